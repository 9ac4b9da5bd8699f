/*
 * Checks that content sent to the app through the share sheet reaches a chosen contact. Plain text
 * arrives encrypted at bob's side, and a real JPEG file shows up as a picture in the chat. A file
 * that is not a picture gives a not-sent toast and leaves the share screen open. The share helper
 * resolves the intent, starts the share screen, picks the first contact and confirms the
 * identities list.
 */
package com.fenvetia.facetts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.messaging.PeerChat;
import com.fenvetia.facetts.ui.ShareReceiverActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void textAndPictureSharedFromAnotherAppReachTheChosenContact() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);

        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"), "look at this", "bob");
        // The sendMessage request pushed to bob carries the user's own fid and the text, which
        // decrypts back with LinkTextCipher.
        JSONObject sent = bob.push("sendMessage");
        assertEquals(AppHost.me(), sent.getString("fid"));
        assertEquals("look at this", new LinkTextCipher().decrypt(sent.getString("MyEncrMsg")));

        // a picture of the gallery app, shared as a file
        File jpeg = File.createTempFile("shared", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // An 8x8 bitmap compressed at JPEG quality 90 gives a file that decodes as a real
            // picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg)), "bob");
        ListView messages = (ListView) PeerChat.open(bob).findViewById(R.id.list_view);
        // The adapter builds the last row afresh, and the wait ends once its picture view holds a
        // decoded bitmap.
        AppHost.await("the shared picture in alice's row", () -> ((BitmapDrawable) ((ImageView) messages.getAdapter()
                .getView(messages.getCount() - 1, null, messages).findViewById(R.id.assetPic)).getDrawable()).getBitmap() != null);

        // a picture file shared by the gallery app that holds no picture: not sent, so not reported sent
        File broken = File.createTempFile("shared", ".jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Plain text bytes under a .jpg name, so decoding fails.
            out.write("not a picture".getBytes("UTF-8"));
        }
        Activity share = share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken)), "bob");
        AppHost.await("the picture reported not sent", () -> "Non envoyé".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the share screen stays open", share.isFinishing());
    }

    /** The app chosen in the share sheet, showing those texts, sending to its first contact with the user's identity. */
    private static Activity share(Intent send, String... shown) throws Exception {
        // Resolving the implicit intent checks that the manifest routes it to
        // ShareReceiverActivity. Setting the class name then makes it explicit for AppHost.start.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo;
        assertEquals(ShareReceiverActivity.class.getName(), target.name);
        send.setClassName(target.packageName, target.name);
        Activity share = AppHost.start(send);
        AppHost.shows(share, shown);
        ListView contacts = (ListView) fragment(share, "contacts_list").findViewById(R.id.list_view);
        // Clicks the first laid-out row, so the first contact is chosen.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        // The tag lookup is checked first because fragment() dereferences it directly and would
        // throw on a missing fragment.
        AppHost.await("the identities to send with", () -> ((FragmentActivity) share).getSupportFragmentManager().findFragmentByTag("facetts_list") != null
                && fragment(share, "facetts_list") != null && fragment(share, "facetts_list").isShown());
        fragment(share, "facetts_list").findViewById(R.id.ok).performClick();
        return share;
    }

    /**
     * Assumes the tagged fragment exists; a missing one makes getView throw NullPointerException.
     */
    private static View fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
