/*
 * Leaves avatar edit mode by reversing ShowAvatarMenuRunnable. It slides out the side icons,
 * refills the detail rows as read-only and resizes the list to fit them. It then grows the
 * discovery and preferences panels back to the heights saved when the menu opened.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.ResizeAnimation;

class HideAvatarMenuRunnable implements Runnable {

    final SettingsActivity activity;

    HideAvatarMenuRunnable( SettingsActivity activity ) {
        this.activity = activity;
    }

    public void run() {
        // An empty panel is skipped. The views are removed only in the listeners' onAnimationEnd,
        // after the slide finishes.
        if ( activity.leftLayout.getChildCount() > 0 ) {
            // animate unput the "upload picture" item, from the view hierarchy
            Animation leftOut = AnimationUtils.loadAnimation( activity.getBaseContext(), R.anim.push_left_out );
            leftOut.setAnimationListener( new LeftPanelClearListener( this ) );
            activity.leftLayout.startAnimation( leftOut );
        }

        if ( activity.rightLayout.getChildCount() > 0 ) {
            Animation rightIn = AnimationUtils.loadAnimation( activity.getBaseContext(), R.anim.push_right_in );
            rightIn.setAnimationListener( new RightPanelClearListener( this ) );
            activity.rightLayout.startAnimation( rightIn );
        }

        // DETAILS
        activity.fillRows();
        activity.rowAdapter.setEditable( false );
        activity.rowAdapter.notifyDataSetChanged();
        // Height is rows × item size + (rows − 1) × separator size. For example, 4 rows of 48 px
        // with 1 px separators give 4×48 + 3×1 = 195 px.
        double newHeight = activity.getResources().getDimension( R.dimen.item_details_size ) * activity.rows.size() +
                activity.getResources().getDimension( R.dimen.separator_size ) * ( activity.rows.size() -  1 );
        ResizeAnimation anim = new ResizeAnimation(activity.listView, activity.listView.getMeasuredWidth(),
                activity.listView.getMeasuredHeight(), activity.listView.getMeasuredWidth(), (int) newHeight );
        activity.listView.startAnimation( anim );

        // DISCOVERY
        anim = new ResizeAnimation(activity.discoveryLayout, activity.discoveryLayout.getMeasuredWidth(), (float) 0,
                                    activity.discoveryLayout.getMeasuredWidth(), activity.discoveryLayoutHeight );
        activity.discoveryLayout.startAnimation( anim );

        // EXPERT
        anim = new ResizeAnimation(activity.preferencesLayout, activity.preferencesLayout.getMeasuredWidth(), (float) 0,
                                    activity.preferencesLayout.getMeasuredWidth(), activity.pressedIndex );
        // pressedIndex holds the preferences panel height that ShowAvatarMenuRunnable measured
        // before collapsing it.
        activity.preferencesLayout.startAnimation( anim );

        activity.descriptionEdit.setFocusable( false );
    }
}
