/*
 * Holds references to one result row's text, avatar and layout views, together with the friend id
 * shown in that row; it has no behavior of its own.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.SearchAvatarView;

class DiscoveryViewHolder {
	
	String friendId;
	TextView nameText;
	TextView titleText;
	SearchAvatarView avatarView;
	
	TextView subtitleText;
	
	TextView labelText;
	TextView detailText;
	TextView statusText;
	
	TextView timeText;
	TextView countText;
	
	LinearLayout actionLayout;
	LinearLayout contentLayout;
}
