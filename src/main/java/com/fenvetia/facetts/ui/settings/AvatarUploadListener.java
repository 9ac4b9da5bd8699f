/*
 * Reacts to data changes for the avatar and ignores every change that is not of image type. For an
 * image it registers the avatar's image listener in the image store under the entry id, then
 * switches the avatar to the new value on the UI thread. If registering throws, the error is
 * logged and the avatar is left as it was.
 */
package com.fenvetia.facetts.ui.settings;

import android.util.Log;

import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;

class AvatarUploadListener implements DataChangeListener
{
    final HeaderPictureAvatar avatar;

    AvatarUploadListener( HeaderPictureAvatar avatar ) { this.avatar = avatar; }

    @Override
    public void onDataChanged( String entryId, String value, String valueType )
    {
        if ( valueType.equals( MediaType.IMAGE.toString() ) ) {
            try {
                FlowController.getInstance().getImageStore().addListener( entryId, avatar.imageListener );
                avatar.activity.runOnUiThread( new AvatarUpdateRunnable( this, value ) );
            }
            catch ( Exception e ) {
                Log.e( this.getClass().getName(), "" + e.getMessage(), e );
            }
        }
    }
}
