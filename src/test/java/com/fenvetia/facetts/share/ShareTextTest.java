package com.fenvetia.facetts.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.ShareReceiverActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void textSharedFromAnotherAppReachesTheChosenContact() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo;
        assertEquals(ShareReceiverActivity.class.getName(), target.name);
        send.setClassName(target.packageName, target.name);
        Activity share = AppHost.start(send);
        AppHost.shows(share, "look at this", "bob");
        ListView contacts = (ListView) fragment(share, "contacts_list").findViewById(R.id.list_view);
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        AppHost.await("the identities to send with", () -> ((FragmentActivity) share).getSupportFragmentManager().findFragmentByTag("facetts_list") != null
                && fragment(share, "facetts_list") != null && fragment(share, "facetts_list").isShown());
        fragment(share, "facetts_list").findViewById(R.id.ok).performClick();

        JSONObject sent = bob.push("sendMessage");
        assertEquals(AppHost.me(), sent.getString("fid"));
        assertEquals("look at this", new LinkTextCipher().decrypt(sent.getString("MyEncrMsg")));
    }

    private static View fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
