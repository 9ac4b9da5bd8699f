/*
 * Click listener for the sixth action button; each click calls the fragment's onGifClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class SixthActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    SixthActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onGifClicked();
    }
}
