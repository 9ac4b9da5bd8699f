/*
 * Test helpers for the discovery hub. open starts ShakedActivity for the signed-up user, with an
 * action that names the page, and waits until page finds a visible fragment view. page, tap and
 * confirm then work on that activity. tap walks a view tree looking for a shown text, and confirm
 * waits for a dialog fragment that holds an ok button, clicks it and returns the dialog's text.
 */
package com.fenvetia.facetts.discovery;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

/** The discovery hub of the app's user, opened on one of its pages as the discover tab's buttons open it. */
class Hub {

    static Activity open(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakedActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("action", action);
        Activity activity = AppHost.start(intent);
        // page falls back to the pager itself while no fragment is visible, so the comparison with
        // the pager waits until some page has its own view.
        AppHost.await("the hub's page", () -> page(activity) != activity.findViewById(R.id.pager));
        return activity;
    }

    /** The view of the page the hub shows. */
    static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The first support fragment wins if it is non-null, marked visible to the user and has a
        // view; null entries in the list are skipped.
        for (android.support.v4.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        return pager;
    }

    /** Taps the shown view that displays that text. */
    static boolean tap(View view, String text) {
        // Only shown TextViews count, and buttons count too because they extend TextView;
        // performClick returns false when the view has no click listener, and the search then goes
        // on to later views.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // The search is depth first: children are tried in order, and the first one that accepts
        // the click ends the walk.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Confirms the dialog the activity shows, once it shows: returns what it said. */
    static String confirm(Activity activity) throws Exception {
        // A one-slot array lets the lambda store the view it finds, because a captured local must
        // be effectively final.
        View[] dialog = {null};
        AppHost.await("a dialog to confirm", () -> {
            // These are framework fragments, not the support ones that page reads; if several hold
            // an ok button, the last one found is kept.
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().findViewById(R.id.ok) != null) {
                    dialog[0] = f.getView();
                }
            }
            return dialog[0] != null;
        });
        TextView content = dialog[0].findViewById(R.id.content);
        dialog[0].findViewById(R.id.ok).performClick();
        // A dialog without a content view yields an empty string, so a caller that checks contains
        // gets false instead of a null dereference.
        return content == null ? "" : content.getText().toString();
    }
}
