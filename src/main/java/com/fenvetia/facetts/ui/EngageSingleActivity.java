/*
 * Hosts a single EngageFragment in R.id.framelayout and handles being opened while the application
 * reports no visible activity. In that case onCreate marks FlowController as sleeping and starts
 * the splash screen. Pressing back later clears the flag and opens HeaderActivity. For a VIEW
 * intent, the pseudo query parameter of its URI is passed to the fragment as an argument.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.engage.EngageFragment;

public class EngageSingleActivity extends FacettActivity implements ActivityActionListener {

    /**
     * Used as the fragment tag for lookup and replacement, not as a log tag.
     */
    private final String TAG = "EngageFragment";

    @Override
    public void onBackPressed() {

        FacettsApplication facettsApplication = (FacettsApplication) getApplication();
        // With a visible activity, back just closes this screen with the slide animation.
        // Otherwise the sleeping flag is cleared and HeaderActivity is opened with CLEAR_TOP
        // before this screen closes.
        if(facettsApplication.isActivityVisible()) {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        } else {
            FlowController.getInstance().setSleeping(false);
            Intent intent = new Intent(this, HeaderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);

        Log.i(getClass().getName(), "create");
        setContentView(R.layout.activity_chat_rooms_others);
        FacettsApplication facettsApplication = (FacettsApplication) getApplication();
        // No fragment is added here; onResume adds it.
        if(!facettsApplication.isActivityVisible()) {
            FlowController.getInstance().setSleeping(true);
            startActivity(new Intent(this, SplashScreenActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment oldFrag = getSupportFragmentManager().findFragmentByTag(TAG);
        if(oldFrag!=null){
            ft.remove(oldFrag);
        }
        Bundle args = new Bundle();
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            args.putString("pseudo", intent.getData().getQueryParameter("pseudo"));
        }

        EngageFragment engageFragment = new EngageFragment();
        engageFragment.setArguments(args);
        ft.add(R.id.framelayout,engageFragment,TAG);
        ft.commit();
    }

    /**
     * Set on the first pause, letting later resumes add the fragment even when the application
     * reports no visible activity.
     */
    private boolean wasPaused = false;

    @Override
    public void onPause() {
        Log.i(getClass().getName(), "pause");
        wasPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(getClass().getName(), "resume");
        super.onResume();

        FacettsApplication facettsApplication = (FacettsApplication) getApplication();
        if (facettsApplication.isActivityVisible() || wasPaused) {
            // The fragment is added only if none exists. When the store is ready but holds no
            // user, the screen closes instead.
            if(getSupportFragmentManager().findFragmentByTag(TAG)==null){
                if(FlowController.getInstance().isStoreReady() && !FlowController.getInstance().getDataAccess().hasAnyUser()) {
                    finish();
                } else {
                    Log.i(getClass().getName(), "here we are");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Bundle args = new Bundle();
                    Intent intent = getIntent();
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        args.putString("pseudo", intent.getData().getQueryParameter("pseudo"));
                    }
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    EngageFragment engageFragment = new EngageFragment();
                    engageFragment.setArguments(args);
                    ft.add(R.id.framelayout, engageFragment, TAG);
                    ft.commit();
                }
            }
        }
    }

    @Override
    public void onAction() {

    }
}
