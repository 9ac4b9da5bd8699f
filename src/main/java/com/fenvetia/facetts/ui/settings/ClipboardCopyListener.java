/*
 * Copies its fixed text to the system clipboard as plain text, then closes the activity's copy
 * popup and shows a confirmation toast through ClipboardToastRunnable.
 */
package com.fenvetia.facetts.ui.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

class ClipboardCopyListener implements View.OnClickListener
{
    final SettingsActivity activity;

    final String text;

    ClipboardCopyListener( SettingsActivity activity, String text ) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick( View v ) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE );
        clipboard.setPrimaryClip( ClipData.newPlainText( "text label", text ) );
        activity.popupWindow.dismiss();
        // With the field cleared, CopyOrDismissClickListener opens a new popup on the next tap
        // instead of dismissing one.
        activity.popupWindow = null;
        activity.runOnUiThread( new ClipboardToastRunnable( this ) );
    }
}
