/*
 * Checks the sticker path both ways. Alice opens the emoji panel in bob's chat and taps its first
 * sticker, and bob's peer must receive a sendMessage whose rich.stick is basics. Bob then sends a
 * rich sticker back, and the Message stored in Realm must keep the image name from sb.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.MessageFragments;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendStickerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userTapsAStickerAndTheContactSendsOneBack() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        chat.findViewById(R.id.smiley_rel).performClick();
        // the panel shows over the device's keyboard, which is not here: lay its grid out as the window would
        PopupWindow panel = null;
        // The sticker PopupWindow is read by reflection from the private stickersPopup field of
        // the attached MessageFragments. If no such fragment is attached, panel stays null and the
        // next line throws a NullPointerException.
        for (Fragment fragment : ((FragmentActivity) chat).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragments) {
                java.lang.reflect.Field field = MessageFragments.class.getDeclaredField("stickersPopup");
                field.setAccessible(true);
                panel = (PopupWindow) field.get(fragment);
            }
        }
        ViewGroup grid = (ViewGroup) panel.getContentView().findViewById(R.id.grid_view);
        // Measuring and laying out the grid at exactly 480 by 400 gives its children real bounds.
        // Without this step getChildAt(0) could be missing or have zero size, and the tap would
        // hit nothing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        View first = grid.getChildAt(0);
        // The tap lands at the centre of the first cell. For example, a cell at x 0 and 120 wide
        // gives x = 0 + 120 / 2 = 60.
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down event, well under the long-press timeout, so the
        // grid handles it as a plain tap on that cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        JSONObject sent = bob.push("sendMessage");
        assertEquals("basics", sent.getJSONObject("rich").getString("stick"));

        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("rich", new JSONObject().put("stick", "basics").put("sb", "heart.png").put("body", "sticker")));
        Message[] received = {null};
        AppHost.await("bob's sticker", () -> (received[0] = FlowController.getInstance().getRealm().where(Message.class)
                .equalTo("sender.fid", bob.fid).findFirst()) != null);
        // The stored Message must keep the sb image name that bob sent, read back through its
        // JSON.
        assertEquals("heart.png", received[0].getJson().getString("sb"));
    }
}
