/*
 * Links pack row actions to the activity's delete mode, its list and stored pack data.
 */
package com.fenvetia.facetts.ui.stickers;

import android.util.Log;

import com.fenvetia.facetts.common.StickerManager;

class StickersDeleteListener implements PackActionListener {

	final StickersSettingActivity activity;

	StickersDeleteListener( StickersSettingActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClearRequested() {
		// Outside delete mode a clear request resets last-use times; inside delete mode it only
		// leaves that mode.
		if ( !activity.deleteMode ) {
			StickerManager.resetLastUseTimestamps();
		}
		else {
			activity.cancelDeleteMode();
		}
	}

	@Override
	public void onPackMoved(String packId, boolean isArchived, int oldPosition, int newPosition) {
		// A move up drops the entry at oldPosition - 1 and removes the pack from the current
		// packs. A move down swaps it step by step; for example, a move from 2 to 4 swaps indexes
		// 1,2 and then 2,3.
		if (oldPosition > newPosition) {
			Log.i("hophop","onRemoveSticker forReal");
			activity.stickerList.remove(oldPosition-1);

			StickerManager.removeStickerPackFromCurrent(packId);
		} else {
			Log.i("hophop","onRemoveSticker archive");

			for (int i=oldPosition; i<newPosition; i++) {
				activity.dragListView.swapElements(activity.stickerList, i-1, i);
			}
		}

		activity.adapter.notifyDataSetChanged();
		activity.deleteMode = false;
		activity.dragListView.setDeleteIsOn(false);
	}

	@Override
	public boolean canRemove() {

		boolean retVal = true;

		// Works as a toggle: the first call enters delete mode and returns true, and the next call
		// leaves it and returns false.
		if (activity.deleteMode == true) {
			activity.cancelDeleteMode();
			retVal = false;
		}
		else {
			activity.deleteMode = true;
			activity.dragListView.setDeleteIsOn(true);
		}

		return retVal;

	}

}
