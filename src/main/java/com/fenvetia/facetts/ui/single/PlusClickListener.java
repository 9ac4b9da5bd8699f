package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;
import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

public class PlusClickListener implements View.OnClickListener {

    final HeaderActivity activity;

    public PlusClickListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int currentTag = activity.preferences.getInt("plus_tag", 0);
        activity.preferences.edit().putInt("plus_tag", ++currentTag).commit();

        Intent intent = new Intent(activity, ShakedActivity.class);
        intent.putExtra("fid", activity.currentFid);
        activity.startActivityForResult(intent, 5842);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
