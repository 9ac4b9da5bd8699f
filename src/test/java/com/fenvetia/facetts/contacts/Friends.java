package com.fenvetia.facetts.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.AppHost;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.contacts.ContactsFragment;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

/** The app's user, the peers made contacts of, and the contacts screens opened as the contacts tab opens them. */
class Friends {

    /** ContactsOthersActivity in that mode, about that other facett. */
    static Activity open(String mode, String dest) throws Exception {
        // The extras name the user, the other facett and the mode the screen opens in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsOthersActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("dest", dest);
        intent.putExtra("mode_open", mode);
        return AppHost.start(intent);
    }

    /** The main screen's Contacts tab, selected as the user taps it: its list, once it shows that text. */
    static ListView contactsTab(Activity main, String text) throws Exception {
        AppHost.tap(main, "Contacts");
        // One-element array, so the lambda can hand the list back.
        ListView[] list = {null};
        AppHost.await("the contacts tab showing " + text, () -> {
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // The fragment can be attached before its view exists, so those fragments are
                // skipped.
                if (f instanceof ContactsFragment && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.list_view);
                }
            }
            // Waiting for the row too, not only the list, keeps callers from seeing a list that
            // has not been filled yet.
            return list[0] != null && row(list[0], text) != null;
        });
        return list[0];
    }

    /** The texts a view shows. */
    static String texts(View view) {
        if (view instanceof TextView) {
            // The newline keeps the texts of neighbouring views from running together, so contains
            // cannot match across two views.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The list's row that shows that text. */
    static View row(android.widget.AbsListView list, String text) {
        // Only rows currently laid out are searched. A row scrolled out of view, or an absent
        // text, gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
