/*
 * Exercises both directions of QR friending on the hub's "qr" page. A synthetic camera frame
 * carrying carla's code must make the app send carla a friendingReq with the user's fid and the
 * invite part of the code. The app's own QR code, together with a stored random key, must then let
 * bob's request be accepted, after which the user confirms a dialog that names bob and lands in
 * ChatRoomsOthersActivity. frame builds the NV21 picture that the preview callback decodes.
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class QrFriendingTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userScansAQrCodeAndIsAddedByWhoScansHis() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        Peer carla = Peer.create("carla");
        Activity activity = Hub.open("qr");
        View page = Hub.page(activity);

        // the camera sees carla's QR code
        ((CompoundButton) page.findViewById(R.id.sb_ios)).setChecked(true);
        // The switch turns the scanner on, and the first child of framelayout is used as the
        // preview callback, which the test feeds its own frame directly.
        Camera camera = Camera.open();
        ((Camera.PreviewCallback) ((ViewGroup) page.findViewById(R.id.framelayout)).getChildAt(0))
                .onPreviewFrame(frame(camera, "facetts.me/carla?k9Xa2b"), camera);
        JSONObject request = carla.push("friendingReq");
        assertNotNull(request);
        assertEquals(AppHost.me(), request.getString("fid"));
        // From "facetts.me/carla?k9Xa2b", the part after "?" must arrive as inviteCode.
        assertEquals("k9Xa2b", request.getString("inviteCode"));

        // bob scans the code the app shows: his request with its key is accepted, the user confirms and talks
        AppHost.await("the user's QR code", () -> ((ImageView) page.findViewById(R.id.qr_code)).getDrawable() != null
                && PreferenceManager.getDefaultSharedPreferences(activity).contains("random_keys"));
        // Only after both the QR image and the random_keys preference exist is the stored JSON
        // read back here.
        JSONObject keys = new JSONObject(PreferenceManager.getDefaultSharedPreferences(activity).getString("random_keys", "{}"));
        // Only the first key of the stored object is used, and it must map to an entry whose fid
        // is the user's.
        String key = keys.keys().next();
        assertEquals(AppHost.me(), keys.getJSONObject(key).getString("fid"));
        // bob's request carries that key as its inviteCode, and the notification bob gets back
        // must say accept is true.
        bob.request("friendingReq", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("inviteCode", key));
        assertTrue(bob.push("friendingNotif").getBoolean("accept"));
        String said = Hub.confirm(activity);
        assertTrue(said, said.contains("bob"));
        AppHost.follow(activity, ChatRoomsOthersActivity.class);
    }

    /** A camera preview frame (NV21) showing that text as a QR code. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // At 240 by 240 the luma plane takes 57600 bytes, and NV21 appends an interleaved V/U
        // plane of half that size, 28800 bytes, for 86400 bytes in all.
        int size = 240;
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's size, so the buffer has the width and height the
        // camera parameters report.
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] data = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, which keeps the frame grey; the luma bytes are overwritten below.
        java.util.Arrays.fill(data, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luma 0 and light ones 255, which is stored as byte -1;
                // BitMatrix.get takes x before y, while the buffer is filled row by row.
                data[y * size + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return data;
    }
}
