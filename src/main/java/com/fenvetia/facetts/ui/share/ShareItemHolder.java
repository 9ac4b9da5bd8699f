/*
 * Field-only holder for the widgets of a share row: a main avatar, three more avatars, title,
 * subtitle and status texts, button container, root layout and badge.
 */
package com.fenvetia.facetts.ui.share;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class ShareItemHolder
{
    NewAvatarView avatar;
    TextView title;
    TextView subtitle;
    TextView status;
    LinearLayout buttonContainer;
    NewAvatarView avatarOne;
    NewAvatarView avatarTwo;
    NewAvatarView avatarThree;
    RelativeLayout rootLayout;
    ImageView badge;
}
