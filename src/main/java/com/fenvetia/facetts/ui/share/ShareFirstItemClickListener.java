/*
 * Click handler that passes the fid and display name of the adapter's first facett to the
 * fragment's listener.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;

import com.fenvetia.facetts.model.Facett;

class ShareFirstItemClickListener implements View.OnClickListener
{
    final ShareMyFacettsChoiceFragment fragment;

    ShareFirstItemClickListener(ShareMyFacettsChoiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Requires at least one row, since getItem(0) returns null on an empty adapter.
        Facett item = fragment.adapter.getItem(0);
        fragment.listener.onFacettChosen(item.getFid(), item.getDisplayName());
    }

}
