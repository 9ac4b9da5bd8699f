/*
 * Closes the add-pack dialog when the view it is attached to is clicked.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

class DismissClickListener
    implements android.view.View.OnClickListener
{

    final StickersAddPackDialog dialog;

    DismissClickListener(StickersAddPackDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
