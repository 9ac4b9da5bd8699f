/*
 * Opens the description screen for one avatar when its view is tapped. It passes the owning
 * fragment's memberId and this listener's fid, and waits for a result under request code 12555.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class ChatAvatarClickListener implements View.OnClickListener {

    final FragmentActivity activity;
    final SettingsChatFragment fragment;
    final String fid;

    ChatAvatarClickListener(SettingsChatFragment fragment, FragmentActivity activity, String fid) {
        this.fragment = fragment;
        this.activity = activity;
        this.fid = fid;
    }

    @Override
    public void onClick(View view) {

        Intent freetextIntent = new Intent(activity.getApplicationContext(), GenericDescriptionActivity.class);
        freetextIntent.putExtra("mother_fid", fragment.memberId);
        freetextIntent.putExtra("fid", fid);
        // The type_avatar extra is fixed at 4 for every tap handled by this listener.
        freetextIntent.putExtra("type_avatar", 4);

        activity.startActivityForResult(freetextIntent, 12555);
        // Replaces the default activity transition with the two animation resources; it is called
        // right after the start call so it applies to that transition.
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);

    }
}
