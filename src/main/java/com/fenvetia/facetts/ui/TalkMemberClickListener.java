/*
 * Leaves the description screen to talk with the member. It detaches the ok button, shows an
 * indeterminate progress dialog, and finishes with result code 2 and the member's fid under "fid".
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;

class TalkMemberClickListener implements View.OnClickListener {
    final GenericDescriptionActivity activity;

    TalkMemberClickListener(GenericDescriptionActivity gda) {
        activity = gda;
    }

    @Override
    public void onClick(View v) {
        activity.okButton.setOnClickListener(null);

        // The dialog handle is not stored, so nothing in this handler dismisses it.
        ProgressDialog.show(activity, activity.getResources().getString(R.string.talk_member), activity.getResources()
                .getString(R.string.crash_toast_text), true);

        Intent memberTalkIntent = new Intent();
        memberTalkIntent.putExtra("fid", activity.fid);
        activity.setResult(2, memberTalkIntent);
        activity.finish();
    }
}
