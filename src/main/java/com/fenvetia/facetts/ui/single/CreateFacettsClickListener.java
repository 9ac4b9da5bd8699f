package com.fenvetia.facetts.ui.single;

import android.view.View;

class CreateFacettsClickListener implements View.OnClickListener {

    final CreateFacettsFragment fragment;

    CreateFacettsClickListener(CreateFacettsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.headerListener.refresh();
    }
}
