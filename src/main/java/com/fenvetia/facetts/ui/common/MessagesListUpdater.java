/*
 * Runs on the UI thread with the loaded JSON. It always restores the send button. When the gif
 * panel is open, it also parses the "data" array into GifImage items and rebuilds the gif grid
 * with a new adapter and new click handlers.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MessagesListUpdater implements Runnable {

  final LoadMessagesCallback parent;
  final String json;

  MessagesListUpdater(LoadMessagesCallback parent, String json) {
    this.parent = parent;
    this.json = json;
  }

  @Override
  public void run() {
    try {
      parent.fragments.sendProgressBar.setVisibility(View.INVISIBLE);
      parent.fragments.sendTextView.setVisibility(View.VISIBLE);
      parent.fragments.sendButtonLayout.setOnClickListener(parent.fragments.sendClickListener);
      // When the gif panel is closed, the JSON is not parsed at all.
      if (parent.fragments.isGifOpen) {
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-array "data" key throws a JSONException, which the catch below
        // swallows, so the grid stays unchanged and hidden.
        JSONArray data = jsonObject.getJSONArray("data");
        List<GifImage> gifImages = GifImage.parseList(data);
        parent.fragments.gifLayout.setVisibility(View.VISIBLE);
        GifGridAdapter gifGridAdapter = new GifGridAdapter(parent.fragments.getActivity(), parent.fragments.searchExecutor, gifImages);
        parent.fragments.gifGrid.setAdapter(gifGridAdapter);
        // The handlers get this updater so they can reach the fragment through parent.
        parent.fragments.gifGrid.setOnItemClickListener(new ItemClickHandler(this, gifGridAdapter));
        parent.fragments.gifGrid.setOnItemLongClickListener(new ItemLongClickHandler(this));
      }
    } catch (Exception e) {
      // nop
    }
  }

}
