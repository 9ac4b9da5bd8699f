/*
 * Item-click handler for the share list that looks up the tapped row's facett and hands its fid
 * and display name to the fragment's listener.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.model.Facett;

class ShareItemClickListener implements AdapterView.OnItemClickListener
{
    final ShareMyFacettsChoiceFragment fragment;

    ShareItemClickListener(ShareMyFacettsChoiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Facett item = fragment.adapter.getItem(position);
        // getItem returns null for positions at or past the result count, so such taps are
        // ignored.
        if (item != null)
        {
            fragment.listener.onFacettChosen(item.getFid(),item.getDisplayName());
        }
    }

}
