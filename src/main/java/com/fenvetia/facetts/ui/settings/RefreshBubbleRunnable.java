/*
 * Re-applies the profile's current bubble style on the UI thread. It tints the bubble_chooser
 * drawable with the style's color for the color swatch, sets the title bar background from the
 * style, and then rebinds the header from the activity's Realm.
 */
package com.fenvetia.facetts.ui.settings;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.profile.ProfileUtils;

class RefreshBubbleRunnable implements Runnable {
    final SettingsUpdateListener listener;

    RefreshBubbleRunnable(SettingsUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(listener.activity.facett);

        Drawable draw = listener.activity.getResources().getDrawable(R.drawable.bubble_chooser);
        draw.setColorFilter(new PorterDuffColorFilter(listener.activity.getResources().getColor(bubbleStyle.getColorRes()), PorterDuff.Mode.SRC_IN));

        listener.activity.bubbleColorLayout.setBackgroundDrawable(draw);
        listener.activity.titleBar.setBackgroundDrawable(listener.activity.getResources().getDrawable(bubbleStyle.getBackgroundRes()));

        // Rebinding runs last and reloads the Facett, so the header name, pseudonym and avatar
        // follow the same update.
        listener.activity.bindFacett(listener.activity.getRealm());
    }
}
