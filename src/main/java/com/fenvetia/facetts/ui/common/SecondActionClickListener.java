/*
 * Click listener for the second action button; each click calls the fragment's onCameraClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class SecondActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    SecondActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onCameraClicked();
    }
}
