/*
 * Click listener for the fifth action button; each click calls the fragment's onShifumiClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FifthActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    FifthActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onShifumiClicked();
    }
}
