/*
 * When its finished callback fires, takes the settings activity out of delete mode and slides any
 * open rows back.
 */
package com.fenvetia.facetts.ui.stickers;

class CancelDeleteListener implements FinishedCallback {

	final StickersSettingActivity activity;

	CancelDeleteListener( StickersSettingActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.cancelDeleteMode();
	}

}
