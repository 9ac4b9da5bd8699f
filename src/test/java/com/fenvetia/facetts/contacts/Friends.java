package com.fenvetia.facetts.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.contacts.ContactsFragment;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

/** The app's user, the peers made contacts of, and the contacts screens opened as the contacts tab opens them. */
class Friends {

    static String me() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    /** The app's user asks the peer to be a contact, and the peer accepts. */
    static void befriend(Peer peer) throws Exception {
        peer.pushes.clear();
        FlowController.getInstance().getDataAccess().addSentFriendingRequest(me(), peer.fid);
        List<Object> params = new ArrayList<>();
        params.add(me());
        params.add(peer.fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        for (int wait = 0; wait < 6 && peer.push("friendingReq") == null; wait++) {
            // a busy host sends it late
        }
        peer.request("friendingAck", new JSONObject().put("fid", peer.fid).put("dest", me()).put("accept", true));
        AppHost.run(1000);
    }

    /** ContactsOthersActivity in that mode, about that other facett. */
    static Activity open(String mode, String dest) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsOthersActivity.class);
        intent.putExtra("fid", me());
        intent.putExtra("dest", dest);
        intent.putExtra("mode_open", mode);
        Activity activity = AppHost.start(intent);
        AppHost.run(1000);
        return activity;
    }

    /** The main screen's Contacts tab, selected as the user taps it: its list. */
    static ListView contactsTab(Activity main) throws Exception {
        AppHost.tap(main, "Contacts");
        AppHost.run(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The texts a view shows. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The list's row that shows that text. */
    static View row(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
