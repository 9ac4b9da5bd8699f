/*
 * Base fragment that ties a Realm from the flow controller to the view lifecycle and offers shared
 * helpers for the keyboard, gallery and camera intents, and for reading a picked image and its
 * orientation. onActivityCreated opens the Realm and calls onRealmReady once; refreshData calls it
 * again while the Realm is open. onDestroyView closes the Realm and clears the flag, so a rebuilt
 * view opens it again. Data listeners are attached in onResume and detached in onPause.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.snap.SnapContent;
import com.fenvetia.facetts.util.FileUtils;

import io.realm.Realm;

public class FacettFragment extends Fragment {
    private Realm realm;
    /**
     * True between openRealm and closeRealm; it stops onRealmReady from running twice per open and
     * tells refreshData whether the Realm is open.
     */
    private boolean realmReady;

    public Realm getRealm() {
        // Lazy: the Realm is fetched on first use, and again after closeRealm has set it to null.
        if (realm == null) {
            realm = FlowController.getInstance().getRealm();
        }
        return realm;
    }

    public void openRealm() {
        // Repeated calls while open do nothing, so subclasses get one onRealmReady per open.
        if (!realmReady) {
            realmReady = true;
            onRealmReady(getRealm());
        }
    }

    public void closeRealm() {
        // The flag is cleared first, so refreshData stops rerunning the hook even when no Realm
        // was ever fetched.
        realmReady = false;
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    protected void onRealmReady(Realm realm) {
    }

    protected void addDataListener() {
    }

    protected void removeDataListener() {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    public void refreshData() {
        if (realmReady) {
            onRealmReady(getRealm());
        }
    }

    protected void initView(View rootView) {
        // A clickable root consumes touches, so they do not fall through to views behind the
        // fragment.
        rootView.setClickable(true);
    }

    public void hideKeyboard(View view) {
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started from the activity, not the fragment, so the request code stays untagged;
        // FacettActivity then forwards the result to every fragment.
        getActivity().startActivityForResult(intent, 2854);
    }

    /**
     * Returns the file URI before the photo exists; the caller keeps it to read the picture when
     * the result with code 1645 arrives.
     */
    public static Uri createCameraImageUri(Activity activity) {
        Uri uri = Uri.fromFile(FileUtils.createPictureFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 1645);
        return uri;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        openRealm();
    }

    @Override
    public void onResume() {
        super.onResume();
        addDataListener();
    }

    @Override
    public void onPause() {
        removeDataListener();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The show and hide hooks follow fragment hide and show transactions, not pause and
        // resume.
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    @Override
    public void onDestroyView() {
        closeRealm();
        super.onDestroyView();
    }

    public static SnapContent loadSnapFromIntent(Activity activity, Intent intent) {
        SnapContent snap = new SnapContent();
        if (intent != null && intent.getData() != null) {
            snap.uri = intent.getData();
            try {
                // If decoding fails, bitmap is left unset while uri stays set; a null intent or
                // null data leaves the snap as newly constructed.
                snap.bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), snap.uri);
            } catch (Exception e) {
                Log.e(FacettFragment.class.getName(), "" + e.getMessage(), e);
            }
        }
        return snap;
    }

    public static int getSnapRotation(Activity activity, SnapContent snap) {
        int rotation = 0;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(snap.uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // Reads the orientation in degrees from the first row only. The result stays 0 when
            // the query throws or returns no row, and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                rotation = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(FacettFragment.class.getName(), "" + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rotation;
    }
}
