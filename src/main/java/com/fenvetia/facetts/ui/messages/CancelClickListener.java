/*
 * Click handler that dismisses the picture preview dialog it was built with and does nothing else.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PicPreviewDialog dialog;

    CancelClickListener(PicPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
