/*
 * Opens a ReportDialogFragment about a facett. The activity's motherFid is passed as "fid", and
 * its fid as both "reportedSender" and "cid". The clicked facet id, with a fixed site prefix, goes
 * in "markedID", and "facett" is set to true.
 */
package com.fenvetia.facetts.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.fenvetia.facetts.ui.dialog.ReportDialogFragment;

class ReportClickListener implements View.OnClickListener {
    final GenericDescriptionActivity activity;
    final String facetId;

    ReportClickListener(GenericDescriptionActivity gda, String fid) {
        activity = gda;
        facetId = fid;
    }

    @Override
    public void onClick(View view) {
        DialogFragment reportDialog = new ReportDialogFragment();

        Bundle args = new Bundle();

        args.putString("fid", activity.motherFid);
        args.putString("reportedSender", activity.fid);
        args.putString("markedID", "facetts.me/" + facetId);
        args.putBoolean("facett", true);
        args.putString("cid", activity.fid);

        reportDialog.setArguments(args);
        reportDialog.show(activity.getFragmentManager(), "dialog");
    }
}
