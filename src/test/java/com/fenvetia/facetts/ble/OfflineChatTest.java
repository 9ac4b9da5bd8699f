/*
 * Plays a nearby phone against the app's GATT server. The phone writes encoded packets to the
 * write characteristic and reads the app's outgoing packets from the notify characteristic, one
 * per read request. The exchange runs in this order: a name list introducing hugo, a chat message
 * from him and its notification. Then comes a reply typed in the BLE chat screen, two reads
 * returning the app's acknowledgement and then the reply, and finally the phone's acknowledgement,
 * after which the reply shows as received. Request ids run from 1 to 5 in that order.
 */
package com.fenvetia.facetts.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ble.json.JsonMessages;
import com.fenvetia.facetts.codec.MessageDecoder;
import com.fenvetia.facetts.codec.MessageEncoder;
import com.fenvetia.facetts.codec.Packet;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.ui.ble.MessagesBleActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

/** Job 60: an offline chat with a phone nearby, through the app's GATT server (the phone plays the central). */
@RunWith(RobolectricTestRunner.class)
public class OfflineChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void messagesGoBothWaysOverBle() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppHost.signUp("gina");
        String me = FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
        // The radar preference must name the user's facett before initBle(false) runs; commit
        // stores it synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("activated.radar.fid", me).commit();
        ((FacettsApplication) RuntimeEnvironment.getApplication()).initBle(false);

        Peer hugo = Peer.create("hugo");
        // The peripheral lives in PeripheralManager's private static instance field. It is read by
        // reflection with a null target because the field is static, so initBle must already have
        // created it.
        Field instance = PeripheralManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BluetoothGattServer server = ((PeripheralManager) instance.get(null)).gattServer;
        ReflectionHelpers.setField(server, "mServerIf", 1); // registered with the Bluetooth stack, as on a phone
        ShadowBluetoothGattServer gatt = shadowOf(server);
        BluetoothGattServerCallback callback = gatt.getGattServerCallback();
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GattUuids.writeChar,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The phone connects before writing. Each write passes a request id, not a prepared write,
        // a response needed and offset 0.
        gatt.notifyConnection(phone);
        gatt.notifyOnCharacteristicWriteRequest(phone, 1, write, false, true, 0,
                MessageEncoder.encode(0, JsonMessages.buildNamedListMessage(hugo.fid, "Hugo", 0)));
        gatt.notifyOnCharacteristicWriteRequest(phone, 2, write, false, true, 0,
                MessageEncoder.encode(2, JsonMessages.buildStatusMessage(0, 0, 4242, "anyone around?", System.currentTimeMillis() / 1000)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification extras are compared as text, so any notification whose extras contain the
        // message body satisfies the wait.
        AppHost.await("the message notified, its chat closed", () -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(notification -> String.valueOf(notification.extras).contains("anyone around?")));

        // The extras open the conversation with hugo, as the user's facett, under the name Hugo.
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MessagesBleActivity.class)
                .putExtra("conversation_fid", hugo.fid).putExtra("my_fid", me).putExtra("conversation_name", "Hugo"));
        ((EditText) chat.findViewById(R.id.txtChat)).setText("yes, at the bar");
        chat.findViewById(R.id.rel_send_btn).performClick();
        // En cours d'envoi marks the reply as pending, and it must stay that way until the phone
        // acknowledges it.
        AppHost.shows(chat, "anyone around?", "yes, at the bar", "En cours d'envoi");

        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.notifyChar,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // The first read must return the acknowledgement of hugo's message, type 3 with mID 4242,
        // and only the second read the reply itself.
        callback.onCharacteristicReadRequest(phone, 3, 0, notify);
        Packet ack = MessageDecoder.decode(last(gatt.getResponses()));
        assertEquals(3, ack.type);
        assertEquals(4242, ack.body.getInt("mID"));
        callback.onCharacteristicReadRequest(phone, 4, 0, notify);
        Packet sent = MessageDecoder.decode(last(gatt.getResponses()));
        assertEquals(2, sent.type);
        assertEquals("yes, at the bar", sent.body.getString("MyMsg"));
        // The phone acknowledges with a type 3 index packet carrying the reply's own mID, taken
        // from the decoded packet rather than a fixed value.
        gatt.notifyOnCharacteristicWriteRequest(phone, 5, write, false, true, 0,
                MessageEncoder.encode(3, JsonMessages.buildIndexMessage(sent.body.getInt("mID"))));
        // Received means Reçu is shown and the pending label is gone from the screen.
        AppHost.await("the message received", () -> AppHost.screen(chat).contains("Reçu") && !AppHost.screen(chat).contains("En cours d'envoi"));
    }

    /**
     * Returns the newest response the shadow recorded, which is the answer to the read just made;
     * an empty list makes get(-1) throw.
     */
    private static byte[] last(List<byte[]> responses) {
        return responses.get(responses.size() - 1);
    }
}
