/*
 * Decides what a tap on the avatar action icon opens. If the current facett has at least one
 * official chat room or is a network, it shows a cancelable broadcast action sheet and keeps it in
 * pendingDismissable. Otherwise it opens the camera screen for a result.
 */
package com.fenvetia.facetts.ui.settings;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.CameraScreen;

import app.actionsheet.ActionSheet;

class BroadcastOrCameraClickListener implements View.OnClickListener
{
    final SettingsActivity activity;

    BroadcastOrCameraClickListener ( SettingsActivity settingsActivity ) { activity = settingsActivity; }

    @Override
    public void onClick( View v ) {
        if ( activity.facett != null && ( ( activity.facett.getChatRooms() != null &&
                activity.facett.getChatRooms().where().equalTo( "official", true ).count() > 0 ) ||
                        activity.facett.isNetwork() ) ) {
            // official rooms or a network: show the broadcast menu
            activity.pendingDismissable = new ActionSheet( activity );
            activity.pendingDismissable.setCanceledOnTouchOutside( true );
            activity.pendingDismissable.setCancelable( true );
            activity.pendingDismissable.setMenu( R.menu.popup_menu_setting_broadcast );
            activity.pendingDismissable.setOnItemClickListener( new BroadcastMenuClickListener( this ) );
            activity.pendingDismissable.show();
        }
        else {
            // Clearing the icon's listener stops further taps from starting the camera again.
            activity.actionIcon.setOnClickListener( null );
            Intent intent = new Intent( activity, CameraScreen.class );
            // Request code 1244 identifies this camera request when the result comes back to the
            // activity.
            activity.startActivityForResult( intent, 1244 );
        }
    }
}
