/*
 * Base activity that takes a Realm from the flow controller in onCreate and closes it in
 * onDestroy. It marks the application BLE-ready while resumed and calls an onRealmReady hook from
 * onPostCreate. Activity results with untagged request codes are forwarded to every attached
 * fragment.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.FacettsApplication;

import io.realm.Realm;

public class FacettActivity extends FragmentActivity {
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = FlowController.getInstance().getRealm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacettsApplication.markBleReady();
    }

    @Override
    protected void onPause() {
        // Marked not ready before super.onPause, mirroring onResume, where the mark comes after
        // super.
        FacettsApplication.markBleNotReady();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Nulling after close makes getRealm return null from then on.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library tags fragment-started requests in the upper 16 bits; codes with
        // those bits zero come from activity-level calls and are passed to each fragment here. For
        // example, 2854 >> 16 is 0.
        if (requestCode >> 16 == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By onPostCreate, the subclass onCreate has finished, so the hook runs after the
        // subclass's own setup.
        onRealmReady();
    }

    protected void onRealmReady() {
    }

    public Realm getRealm() {
        return realm;
    }

    protected void setupWindow() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
