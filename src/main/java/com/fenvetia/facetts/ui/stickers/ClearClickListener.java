/*
 * Forwards a click to the adapter's PackActionListener as a clear request.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{

    final StickerPackAdapter adapter;

    ClearClickListener(StickerPackAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onClick(View view)
    {
        adapter.actions.onClearRequested();
    }
}
