/*
 * Long-press listener for the GIF grid that does nothing except return true, which marks the long
 * press as handled.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {

  final MessagesListUpdater owner;

  ItemLongClickHandler(MessagesListUpdater owner) {
    this.owner = owner;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    return true;
  }
}
