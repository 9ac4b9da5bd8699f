/*
 * Reloads the avatar after stopping any playing media. A picture and a video are loaded together,
 * a picture alone is shown as an image, and with neither the display name is shown. The pending
 * picture and video filenames are then cleared.
 */
package com.fenvetia.facetts.ui.settings;

class SettingsReloadRunnable implements Runnable  {

    final SettingsActivity activity;

    SettingsReloadRunnable( SettingsActivity activity ) {
        this.activity = activity;
    }

    public void run() {
        activity.stopMedia();
        if ( activity.avatarUrl != null && activity.videoUrl != null ) {
            activity.avatarView.loadMedia( this.getClass(), activity, activity.avatarUrl, activity.videoUrl );
        }
        else if ( activity.avatarUrl != null ) {
            activity.avatarView.showPicture( activity.avatarUrl );
        }
        else {
            activity.avatarView.setdisplayName( activity.facett.getDisplayName() );
        }
        activity.pictureFilename = null;
        activity.videoFilename = null;
    }
}
