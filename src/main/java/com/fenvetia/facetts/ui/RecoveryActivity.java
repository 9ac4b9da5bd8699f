/*
 * Hosts the two recovery boarding screens in a frame container built in code: the first fragment
 * is added at creation, and a recovery click or a restore request slides the second in over it.
 * Back pops the second off the back stack, and a support request opens a mail composer with a
 * subject.
 */
package com.fenvetia.facetts.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.recovery.RecoveryBoarding1Fragment;
import com.fenvetia.facetts.ui.recovery.RecoveryBoarding2Fragment;
import com.fenvetia.facetts.ui.recovery.RecoveryListener;

public class RecoveryActivity extends FacettActivity implements RecoveryListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment transactions find this container, and lets the fragment manager
        // restore into it after recreation.
        container.setId(R.id.framelayout);
        setContentView(container);
        // Only on a fresh start: after recreation the manager restores "recovery1" itself, and a
        // second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, new RecoveryBoarding1Fragment(), "recovery1").commit();
        }
    }

    public void onRecoveryClicked() {
        Fragment first = getSupportFragmentManager().findFragmentByTag("recovery1");
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_out, R.anim.push_right_in)
                .hide(first)
                .add(R.id.framelayout, new RecoveryBoarding2Fragment(), "recovery2")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onRestoreRequested() {
        onRecoveryClicked();
    }

    @Override
    public void onSupportRequested() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@chatapp.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recovery_support));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app on this device handles mail links
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.out_from_top);
    }
}
