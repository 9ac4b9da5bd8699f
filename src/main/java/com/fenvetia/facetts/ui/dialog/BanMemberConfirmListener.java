/*
 * Positive-button handler for the ban-member dialog. It packs the three identifiers passed in by
 * BanMemberDialogFragment into a list and asks FlowController to run CommunityBanMemberTask with
 * them.
 */
package com.fenvetia.facetts.ui.dialog;

import android.content.DialogInterface;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityBanMemberTask;

import java.util.ArrayList;
import java.util.List;

class BanMemberConfirmListener implements DialogInterface.OnClickListener {

	final BanMemberDialogFragment fragment;

	final String motherFid;
	final String contactFid;
	final String cid;

	BanMemberConfirmListener(BanMemberDialogFragment fragment,
			String motherFid, String contactFid, String cid) {
		this.fragment = fragment;
		this.motherFid = motherFid;
		this.contactFid = contactFid;
		this.cid = cid;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The task receives the values by position: motherFid at 0, contactFid at 1 and cid at 2.
		List<String> params = new ArrayList<String>();
		params.add(motherFid);
		params.add(contactFid);
		params.add(cid);

		FlowController.getInstance().startAsyncTask(
				CommunityBanMemberTask.class, params);
	}

}
