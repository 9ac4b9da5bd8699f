/*
 * Alice creates the network Climbers through AddNetworkActivity. She picks a logo from a fake
 * album, names the network, and chooses manual member adding. The test then searches as bob until
 * the server returns the network together with its logo token. Finally bob sends a join request,
 * which must remain pending because the owner adds members by hand.
 */
package com.fenvetia.facetts.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.AddNetworkActivity;
import com.fenvetia.facetts.ui.addNetwork.AddNetworkDetailsFragment;
import com.fenvetia.facetts.ui.addNetwork.ChooseAutoFriendActivity;

@RunWith(RobolectricTestRunner.class)
public class CreateNetworkTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userNamesANetworkAndTheServerKnowsIt() throws Exception {
        AppHost.signUp("alice");

        // as the networks search's "create" button opens it, network creation being enabled
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNetworkActivity.class);
        intent.putExtra("fid", AppHost.me());
        Activity activity = AppHost.start(intent);
        // the logo, a picture of the phone's album
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 32 by 32 JPEG is written so that the app can decode the album picture it
            // receives.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ViewGroup logo = activity.findViewById(R.id.framelayout);
        logo.performClick();
        // Tapping the logo frame opens a dialog of picture sources, and the test waits for it to
        // be showing before choosing one.
        AppHost.await("the logo's sources", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
        // Robolectric records the album request without running it, so the test answers it by hand
        // with RESULT_OK and the picture's file URI.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The logo counts as set once the frame has one child and the second view inside that
        // child, an ImageView, has a drawable.
        AppHost.await("the album's picture as the logo", () -> logo.getChildCount() == 1
                && ((ImageView) ((ViewGroup) logo.getChildAt(0)).getChildAt(1)).getDrawable() != null);
        EditText name = activity.findViewById(R.id.name);
        name.setText("Climbers");
        // Firing the done action on the keyboard starts the name check, and the done button
        // turning fully opaque is what the test takes as the check passing.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.await("the network's name checked", () -> activity.findViewById(R.id.lin_done_btn).getAlpha() == 1f);
        activity.findViewById(R.id.lin_done_btn).performClick();
        // A one-slot array lets the lambda return the details fragment's view to the steps that
        // follow.
        View[] details = {null};
        AppHost.await("the network's details", () -> {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only a visible AddNetworkDetailsFragment is taken, which skips any such fragment
                // that is attached but hidden.
                if (f instanceof AddNetworkDetailsFragment && f.isVisible()) {
                    details[0] = f.getView();
                }
            }
            return details[0] != null;
        });
        details[0].findViewById(R.id.auto_friend).performClick();
        Activity choices = AppHost.follow(activity, ChooseAutoFriendActivity.class);
        AppHost.shows(choices, "Ajout automatique des membres", "Ajout manuel des membres");
        // Choosing manual adding and then going back must return to AddNetworkActivity, whose
        // details view is still held in details[0].
        AppHost.tap(choices, "Ajout manuel des membres");
        choices.findViewById(R.id.rel_back_button).performClick();
        AppHost.follow(choices, AddNetworkActivity.class);
        details[0].findViewById(R.id.done_btn).performClick();

        // The search is made as a separate peer, bob, so the result comes from the server and not
        // from alice's local data.
        Peer bob = Peer.create("bob");
        JSONArray[] found = {null};
        // The search is repeated until a result has avatarBinaryToken in its details, which shows
        // the logo upload has also reached the server.
        AppHost.await("the network and its logo on the server", () -> (found[0] = bob.request("networkSearch", new JSONObject()
                .put("andKeywords", new JSONArray().put("Climbers")).put("limit", 30)).getJSONObject("networkSearch").getJSONArray("results")).length() > 0
                && found[0].getJSONObject(0).getJSONObject("details").has("avatarBinaryToken"));
        assertEquals(found[0].toString(), 1, found[0].length());
        // Exactly one match is required, and its xdetails must mark it as a network.
        assertTrue(found[0].toString(), found[0].getJSONObject(0).getJSONObject("xdetails").getBoolean("network"));
        AppHost.await("the screen to close", activity::isFinishing);
        // the members are added by hand: bob's request waits for the owner
        String network = found[0].getJSONObject(0).getString("_id");
        bob.request("friendingReq", new JSONObject().put("fid", bob.fid).put("dest", network));
        JSONObject lists = bob.request("friendingList", new JSONObject().put("fid", bob.fid)).getJSONObject("friendingList");
        // optString(0) returns an empty string when the pending list is empty, so a missing
        // request fails the comparison instead of throwing.
        assertEquals(lists.toString(), network, lists.getJSONArray("pendingFriendingList").optString(0));
    }
}
