/*
 * Checks that a radar activated for the user's oldest identity starts and stops with the Bluetooth
 * state. The test signs up, saves that identity's id under activated.radar.fid, then sets the
 * shadow adapter and broadcasts ACTION_STATE_CHANGED, waiting each time for
 * PeripheralManager.isRunning() to match.
 */
package com.fenvetia.facetts.account;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ble.PeripheralManager;
import com.fenvetia.facetts.controller.FlowController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void theRadarTheUserTurnedOnFollowsTheBluetoothSwitch() throws Exception {
        AppHost.signUp("bea");
        // commit() writes synchronously, so the preference is stored before the first broadcast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("activated.radar.fid", FlowController.getInstance().getDataAccess().getOldestActiveFacettId()).commit();

        // The adapter's enabled flag is set before the broadcast, so code reading the adapter on
        // receipt sees the same state as the extra.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bluetooth(BluetoothAdapter.STATE_ON);
        AppHost.await("the radar on", PeripheralManager::isRunning);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        bluetooth(BluetoothAdapter.STATE_OFF);
        AppHost.await("the radar off", () -> !PeripheralManager.isRunning());
    }

    /**
     * Sends the state-change broadcast with the new state in EXTRA_STATE.
     */
    private static void bluetooth(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }
}
