/*
 * Enters avatar edit mode. It slides in a take-picture icon on the left and a remove-avatar icon
 * on the right, drops the pseudo row and makes the details editable. It resizes the list to the
 * remaining rows, collapses the discovery and preferences panels to zero height and lets the
 * description take focus on touch. HideAvatarMenuRunnable undoes this using the heights saved
 * here.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.ResizeAnimation;

class ShowAvatarMenuRunnable implements Runnable {

    final SettingsActivity activity;

    ShowAvatarMenuRunnable(SettingsActivity activity ) {
        this.activity = activity;
    }

    public void run() {
        // animate putting the "upload picture" item there
        activity.actionIcon = new ImageView( activity );
        activity.actionIcon.setImageDrawable( activity.getResources().getDrawable( R.drawable.edit_take_picture ) );
        activity.leftLayout.setGravity( Gravity.CENTER );
        activity.actionIcon.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );
        activity.leftLayout.addView( activity.actionIcon );
        Animation rightOut = AnimationUtils.loadAnimation( activity.getBaseContext(), R.anim.push_right_out );
        activity.leftLayout.startAnimation( rightOut );
        activity.actionIcon.setOnClickListener( activity.avatarClickListener );

        ImageView removeAvatarButton = new ImageView( activity );
        removeAvatarButton.setImageDrawable( activity.getResources().getDrawable( R.drawable.edit_remove_avatar ) );
        activity.rightLayout.setGravity( Gravity.CENTER );
        removeAvatarButton.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );
        activity.rightLayout.addView( removeAvatarButton );
        Animation leftIn = AnimationUtils.loadAnimation( activity.getBaseContext(), R.anim.push_left_in );
        activity.rightLayout.startAnimation( leftIn );
        removeAvatarButton.setOnClickListener( new RemoveAvatarClickListener( this ) );

        // DETAILS
        activity.rows.remove( activity.pseudoRow );
        activity.rowAdapter.setEditable( true );
        activity.rowAdapter.notifyDataSetChanged();
        // For example, 3 remaining rows of 48 px with 1 px separators give 3×48 + 2×1 = 146 px.
        // With no rows left, the separator term is negative.
        double newHeight = activity.getResources().getDimension( R.dimen.item_details_size ) * activity.rows.size() +
                activity.getResources().getDimension( R.dimen.separator_size ) * ( activity.rows.size() -  1 );
        ResizeAnimation anim = new ResizeAnimation( activity.listView, activity.listView.getMeasuredWidth(), activity.listView.getMeasuredHeight(), activity.listView.getMeasuredWidth(), (int) newHeight );
        activity.listView.startAnimation( anim );

        // DISCOVERY
        anim = new ResizeAnimation(activity.discoveryLayout, activity.discoveryLayout.getMeasuredWidth(),
                                    activity.discoveryLayout.getMeasuredHeight(), activity.discoveryLayout.getMeasuredWidth(),
                                    (float) 0 );
        // Heights are recorded before the collapse so HideAvatarMenuRunnable can animate back to
        // them. The preferences height is stored in pressedIndex.
        activity.discoveryLayoutHeight = activity.discoveryLayout.getMeasuredHeight();
        activity.discoveryLayout.startAnimation( anim );

        // EXPERT MODE
        anim = new ResizeAnimation(activity.preferencesLayout, activity.preferencesLayout.getMeasuredWidth(),
                                    activity.preferencesLayout.getMeasuredHeight(), activity.preferencesLayout.getMeasuredWidth(),
                                    (float) 0 );
        activity.pressedIndex = activity.preferencesLayout.getMeasuredHeight();
        activity.preferencesLayout.startAnimation( anim );

        // remove focus from description
        activity.descriptionEdit.setFocusableInTouchMode( true );
        activity.descriptionEdit.clearFocus();
    }


}
