/*
 * GIF grid listener that sends the tapped image's original URL as a text message and then hides
 * the keyboard.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {

  final MessagesListUpdater owner;
  final GifGridAdapter adapter;

  ItemClickHandler(MessagesListUpdater owner, GifGridAdapter adapter) {
    this.owner = owner;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Taps are ignored when the cell has no view holder tag or its holder does not yet report the
    // image as loaded.
    GifViewHolder holder = (GifViewHolder) view.getTag();
    if (holder != null && holder.loaded) {
      final GifImage gifImage = adapter.getGifImage(position);
      String url = gifImage.getOriginalUrl();
      owner.parent.fragments.sendTextMessage(url);
      owner.parent.fragments.hideKeyboard(owner.parent.fragments.getView());
    }
  }
}
