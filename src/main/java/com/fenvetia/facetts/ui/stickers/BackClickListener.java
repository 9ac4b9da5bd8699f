/*
 * Routes a tap on the settings screen's back button to the activity's back handling, which saves
 * pack order.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final StickersSettingActivity activity;
	
	BackClickListener( StickersSettingActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		activity.onBackPressed();
	}

}
