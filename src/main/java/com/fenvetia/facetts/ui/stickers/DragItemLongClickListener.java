/*
 * Starts a drag in the pack list on a long press of a row of view type 1. Other view types return
 * false, so the press is not consumed.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;
import android.widget.AdapterView;

class DragItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DynamicListView dragListView;
	
	DragItemLongClickListener( DynamicListView dragListView )
	{
		this.dragListView = dragListView;
	}
	
	@Override
	public boolean onItemLongClick( AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (dragListView.getAdapter().getItemViewType(arg2) == 1) {
			dragListView.totalOffset = 0;

			// The row is found again from the list's touch-down point, not from the callback
			// position. For example, position 7 with 5 as the first visible position gives child
			// 2.
			int position = dragListView.pointToPosition(dragListView.downX, dragListView.downY);
			int itemNum = position - dragListView.getFirstVisiblePosition();

			View selectedView = dragListView.getChildAt(itemNum);
			dragListView.mobileItemId = dragListView.getAdapter().getItemId(position);
			dragListView.hoverCell = dragListView.getDrawingCache(selectedView);

			// The real row is hidden while its drawing-cache copy moves as the hover cell.
			selectedView.setVisibility(View.INVISIBLE);
			dragListView.dragging = true;

			dragListView.updateNeighborViewsForId(dragListView.mobileItemId);
			return true;
		}
		return false;
	}
}
