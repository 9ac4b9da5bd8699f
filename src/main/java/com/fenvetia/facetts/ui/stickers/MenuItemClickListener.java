/*
 * Handles taps on the popup's bottom menu by view type. Type 0 scrolls the grid to the top, type 2
 * opens the settings screen for the current pack, and any other type scrolls to the tapped
 * sticker's pack.
 */
package com.fenvetia.facetts.ui.stickers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Sticker;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final StickersPopupWindow popup;
	
	MenuItemClickListener( StickersPopupWindow popup ) {
		this.popup = popup;
		
	}

	
	@Override public void onItemClick( AdapterView<?> parent, View view, final int position, long id ) {

		if ( popup.menuAdapter.getItemViewType(position) == 0) {
			// Scrolling is posted, so it runs after the current event on the UI thread.
			popup.gridView.post(new ScrollToTopRunnable( this ));
		} else if (popup.menuAdapter.getItemViewType(position) == 2) {

			Intent intent = new Intent( popup.activity, StickersSettingActivity.class );
			intent.putExtra( "fid", popup.packId );
			// The fragment is flagged for restart before the settings screen opens.
			popup.fragment.setRestartPending( true );
			popup.activity.startActivity( intent );
			popup.activity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );			
		}
		else {
			Sticker item = popup.menuAdapter.getStickerAt( position );
			int viewPosition = popup.gridAdapter.getPackPosition( item.getPackID() );
			// A negative position means the grid has no such pack, so nothing scrolls.
			if ( viewPosition >= 0 ) {
				popup.gridView.post(new ScrollToPackRunnable( this, viewPosition, item) );
			}
		}
	}
	
}
