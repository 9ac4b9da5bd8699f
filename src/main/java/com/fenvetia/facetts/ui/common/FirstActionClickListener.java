/*
 * Click listener for the first action button; each click calls the fragment's onSnapClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class FirstActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    FirstActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onSnapClicked();
    }
}
