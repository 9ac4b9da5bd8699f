/*
 * A base fragment for one page, with empty hooks for subclasses to override. When the Realm is
 * ready, it calls initializeAdapter. When the visibility hint flips while the fragment is resumed,
 * it calls onPageShown and then startVideos, or stopVideos and then onPageHidden. lockSelection
 * and unlockSelection block and restore touch input on the whole activity window.
 */
package com.fenvetia.facetts.ui.common;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.facetts.messaging.R;

import io.realm.Realm;

public class SingleFacettFragment extends FacettFragment {
    public Handler handler;

    public void refresh() {
        refreshData();
    }

    public void refresh(String fid) {
        setFacettId(fid);
    }

    public void setFacettId(String fid) {
    }

    public void clearAdapter() {
    }

    @Override
    protected void onRealmReady(Realm realm) {
        initializeAdapter(realm);
    }

    protected void initializeAdapter(Realm realm) {
    }

    protected void onPageShown() {
    }

    protected void onPageHidden() {
    }

    // a tab that is created finds the shared header of the main screen unrolled
    protected void initHeader() {
        View headerRoll = getActivity().findViewById(R.id.header_roll);
        if (headerRoll != null) {
            headerRoll.setY(0);
        }
    }

    protected void startVideos() {
    }

    protected void stopVideos() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is measured before super updates the hint, so repeated calls with the same
        // value trigger nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, only the hint is stored and no hooks run.
        if (changed && isResumed()) {
            if (isVisibleToUser) {
                onPageShown();
                startVideos();
            } else {
                stopVideos();
                onPageHidden();
            }
        }
    }

    public void lockSelection() {
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void unlockSelection() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
