/*
 * Handles the remove-avatar button in edit mode: it shows the facett's display name in the avatar
 * view and sets avatarRemoved on the activity.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class RemoveAvatarClickListener implements View.OnClickListener
{
    final ShowAvatarMenuRunnable parent;

    RemoveAvatarClickListener(ShowAvatarMenuRunnable parent) { this.parent = parent; }

    @Override
    public void onClick( View v )
    {
        parent.activity.avatarView.setdisplayName( parent.activity.facett.getDisplayName() );
        parent.activity.avatarRemoved = true;
    }
}
