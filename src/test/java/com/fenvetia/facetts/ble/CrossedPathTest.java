/*
 * Drives the background BLE radar through Robolectric shadows. With Bluetooth on and the radar
 * preference naming the user's facett, it feeds a scan result to the app's scan callback and plays
 * the other phone's GATT server. The fake server exposes kim's fid in a readable characteristic
 * and offers a writable one that should receive the user's fid. The server helper must then hold
 * exactly one hit report, made by the user and listing kim.
 */
package com.fenvetia.facetts.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Job 61: the background scan finds a Facetts phone, reads its facett over GATT, records the crossing and reports it. */
@RunWith(RobolectricTestRunner.class)
public class CrossedPathTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void aPhoneFoundByTheScanIsRecordedAsCrossedAndReportedToTheServer() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        AppHost.signUp("jane");
        String me = FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
        // commit writes synchronously, so the preference is already stored when initBle(false)
        // sets up BLE.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("activated.radar.fid", me).commit();
        ((FacettsApplication) RuntimeEnvironment.getApplication()).initBle(false);

        Peer kim = Peer.create("kim");
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // Uses the first scan callback the app registered; if initBle started no scan, the
        // iterator throws. The result has no scan record, an RSSI of -60 and a zero timestamp.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(phone, null, -60, 0));
        // The app must connect by itself once the scan reports the device; the shadow records that
        // GATT connection.
        AppHost.await("a connection to the phone", () -> !shadowOf(phone).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(phone).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(GattUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic text = new BluetoothGattCharacteristic(GattUuids.textChar,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // getBytes uses the default charset, which new String uses again when the written bytes
        // are compared below.
        text.setValue(kim.fid.getBytes());
        service.addCharacteristic(text);
        service.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.oldChar,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // The services are added before the connection is reported, so they are already present
        // when the app looks for them after connecting.
        shadowOf(gatt).notifyConnection(phone.getAddress());
        // All three effects are awaited together because they arrive asynchronously: the stored
        // crossing, the write back to the phone and the report to the server.
        AppHost.await("kim crossed, the identity written and the hit reported", () -> FlowController.getInstance().getDataAccess().hasCrossedFacett(me, kim.fid)
                && shadowOf(gatt).getLatestWrittenBytes() != null && !AppHost.server().hits().isEmpty());

        // The bytes the app wrote to the writable characteristic must be exactly the user's own
        // fid.
        assertEquals(me, new String(shadowOf(gatt).getLatestWrittenBytes()));
        List<Object> hits = AppHost.server().hits();
        assertEquals(hits.toString(), 1, hits.size());
        Map<?, ?> hit = (Map<?, ?>) hits.get(0);
        assertEquals(me, hit.get("fid"));
        assertTrue(hit.toString(), hit.get("hits").toString().contains(kim.fid));
    }
}
