/*
 * On every layout pass, estimates the keyboard height from the part of the window that the visible
 * frame leaves uncovered. It then resizes the stickers popup and grid to that height, updates
 * keyboardVisible, notifies the listener, and performs a deferred show.
 */
package com.fenvetia.facetts.ui.stickers;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final StickersPopupWindow popup;
	
	KeyboardLayoutListener( StickersPopupWindow popup ) {
		this.popup = popup;
	}
	
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		popup.anchorView.getWindowVisibleDisplayFrame(r);
		// Before KitKat the frame top and the status bar are subtracted. For example, a reference
		// height of 1800 and a frame bottom of 1000 give 800.
		int heightDiff = popup.getKeyboardHeight() - (r.bottom - ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0 : r.top ) );


		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
			int resourceId = popup.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				heightDiff -= popup.activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		// Differences of 100 or less count as no keyboard.
		if (heightDiff > 100)
		{

			popup.keyboardHeight = heightDiff;
			popup.setSize( ViewGroup.LayoutParams.MATCH_PARENT, popup.keyboardHeight );
			ViewGroup.LayoutParams params = popup.gridView.getLayoutParams();
			// The grid gets the keyboard height minus the bottom menu and 1dp.
			params.height = popup.keyboardHeight - (int) popup.activity.getResources().getDimension(R.dimen.bottom_stikers_menu_height) - ImageUtils.dpToPx(1);
			popup.gridView.setLayoutParams( params );
			// A show is reported only when the keyboard goes from hidden to visible, but a hide is
			// reported on every layout without a keyboard.
			if (popup.keyboardVisible == false && popup.keyboardListener != null) popup.keyboardListener.onKeyboardShown(popup.keyboardHeight);
			popup.keyboardVisible = true;
			
			if (popup.pendingShow) {
				popup.show();
				popup.pendingShow = false;
			}
		} else {
			popup.keyboardVisible = false;
			if (popup.keyboardListener != null) popup.keyboardListener.onKeyboardHidden();
		}
	}
	
}
