/*
 * Holds references to the views of one live list row, along with its owning adapter, so a recycled
 * row can be refilled without searching the view tree again.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class LiveViewHolder {
    /**
     * The owning adapter, fixed at construction; every other field starts null until assigned.
     */
    final LiveListAdapter owner;
    LinearLayout topLayout;
    RelativeLayout mainLayout;
    LivePictureView pictureView;
    TextView nameView;
    NewAvatarView avatarView;
    TextView badgeView;
    TextView ownerNameView;
    TextView statusView;
    TextView dateView;
    TextView countView;
    TextView infoView;
    ImageView arrowView;
    LinearLayout actionLayout;
    ImageView actionIcon;
    TextView actionText;
    LinearLayout bottomLayout;
    ImageView iconView;
    TextView titleView;
    View divider;

    LiveViewHolder(LiveListAdapter adapter) {
        owner = adapter;
    }

}
