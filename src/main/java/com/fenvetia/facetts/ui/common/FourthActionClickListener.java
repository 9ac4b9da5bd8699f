/*
 * Click listener for the fourth action button; each click calls the fragment's onContactClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FourthActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    FourthActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onContactClicked();
    }
}
