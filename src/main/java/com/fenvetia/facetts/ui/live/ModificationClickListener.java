/*
 * Click handler that clears the picture on LiveModificationFragment, whichever view was clicked.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class ModificationClickListener implements View.OnClickListener {
final LiveModificationFragment fragment;
ModificationClickListener(LiveModificationFragment fragment){
    this.fragment = fragment;
}
@Override
public void onClick(View v) {
    fragment.clearPicture();
}
    }
