package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;
import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.MyFacetts;

public class MyFacettsClickListener implements View.OnClickListener {

    final HeaderActivity activity;

    public MyFacettsClickListener(HeaderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        int currentTag = activity.preferences.getInt("my_facetts_tag", 0);
        activity.preferences.edit().putInt("my_facetts_tag", ++currentTag).commit();

        Intent intent = new Intent(activity, MyFacetts.class);
        activity.startActivityForResult(intent, 5843);
        activity.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }
}
