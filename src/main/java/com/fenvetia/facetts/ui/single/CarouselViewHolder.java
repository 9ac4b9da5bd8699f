package com.fenvetia.facetts.ui.single;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CarouselViewHolder {

    public HeaderAvatarView avatar;
    public int position;
    public LinearLayout rootAvatar;
    TextView nameView;
}
