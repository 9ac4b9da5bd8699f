/*
 * Click listener for the third action button; each click calls the fragment's onGalleryClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class ThirdActionClickListener  implements View.OnClickListener {

    final MessageFragments fragments;

    ThirdActionClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onGalleryClicked();
    }
}
