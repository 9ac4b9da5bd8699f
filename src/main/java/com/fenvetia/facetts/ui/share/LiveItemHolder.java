/*
 * View holder caching the widgets of one live chat-room row, plus a reference to the adapter that
 * created it.
 */
package com.fenvetia.facetts.ui.share;

import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class LiveItemHolder
{
    final ShareLiveAdapter adapter;
    NewAvatarView icon;
    NewAvatarView owner;
    TextView liveName;
    TextView liveDescription;
    TextView liveOwnerName;

    LiveItemHolder(ShareLiveAdapter adapter)
    {
        this.adapter = adapter;
    }


}
