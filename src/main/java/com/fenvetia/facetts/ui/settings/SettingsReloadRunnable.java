package com.fenvetia.facetts.ui.settings;

class SettingsReloadRunnable implements Runnable  {

    final SettingsActivity activity;

    SettingsReloadRunnable( SettingsActivity activity ) {
        this.activity = activity;
    }

    public void run() {
        activity.stopMedia();
        if ( activity.avatarUrl != null && activity.videoUrl != null ) {
            activity.avatarView.setMedia( this.getClass(), activity, activity.avatarUrl, activity.videoUrl );
        }
        else if ( activity.avatarUrl != null ) {
            activity.avatarView.setImage( activity.avatarUrl );
        }
        else {
            activity.avatarView.setDisplayName( activity.facett.getDisplayName() );
        }
        activity.pictureFilename = null;
        activity.videoFilename = null;
    }
}
