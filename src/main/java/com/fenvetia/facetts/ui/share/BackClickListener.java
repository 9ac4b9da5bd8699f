/*
 * Click handler that triggers the hosting activity's back-press handling, reached through the
 * fragment it was built with.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final ShareMyFacettsChoiceFragment fragment;

    BackClickListener(ShareMyFacettsChoiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().onBackPressed();
    }

}
