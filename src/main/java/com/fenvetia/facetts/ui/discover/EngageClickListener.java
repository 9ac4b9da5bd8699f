/*
 * Forwards a tap on a search result's engage control to the adapter's engage callback, passing
 * that result's facett id.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.LinearLayout;

import com.fenvetia.facetts.common.model.Facett;

class EngageClickListener implements View.OnClickListener
{
    final PeeringSearchWithHeaderAdapter adapter;
    final LinearLayout layout;
    final Facett result;

    EngageClickListener(PeeringSearchWithHeaderAdapter adapter, LinearLayout layout, Facett result)
    {
        this.adapter = adapter;
        this.layout = layout;
        this.result = result;
    }

    @Override
    public void onClick(View v)
    {
        // Detaches the click listener from the stored row layout before engaging, so further taps
        // on that layout trigger nothing more.
        layout.setOnClickListener(null);
        adapter.listener.engage(result.getFacettId());
    }
}
