package com.fenvetia.facetts.discovery;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

/** The discovery hub of the app's user, opened on one of its pages as the discover tab's buttons open it. */
class Hub {

    static String fid() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    static Activity open(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakedActivity.class);
        intent.putExtra("fid", fid());
        intent.putExtra("action", action);
        Activity activity = AppHost.start(intent);
        AppHost.run(1500);
        return activity;
    }

    /** The view of the page the hub shows. */
    static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (android.support.v4.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        return pager;
    }

    /** Taps the shown view that displays that text. */
    static boolean tap(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Confirms the dialog the activity shows: returns what it said. */
    static String confirm(Activity activity) throws InterruptedException {
        String said = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.ok) != null) {
                TextView content = f.getView().findViewById(R.id.content);
                said = content == null ? "" : content.getText().toString();
                ((Button) f.getView().findViewById(R.id.ok)).performClick();
            }
        }
        AppHost.run(1000);
        return said;
    }
}
