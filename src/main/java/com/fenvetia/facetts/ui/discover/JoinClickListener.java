/*
 * Opens a confirmation dialog when a row's join control is tapped. The dialog takes its title and
 * content from the activity's resources, and its listener is an EngageDialogCallback that receives
 * this listener and the dialog.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinClickListener implements View.OnClickListener
{
    final PeeringSearchAdapter parent;
    /**
     * These fields are not read here; they travel with this listener into EngageDialogCallback.
     */
    final DiscoveryViewHolder callback;
    final Facett contact;

    JoinClickListener(PeeringSearchAdapter parent, DiscoveryViewHolder viewHolder, Facett contact)
    {
        this.parent = parent;
        this.callback = viewHolder;
        this.contact = contact;
    }

    public void onClick(View view)
    {
        FacettsDialog dialog = new FacettsDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", this.parent.activity.getResources().getString(R.string.join_popup_title));
        arguments.putString("content", this.parent.activity.getResources().getString(R.string.join_popup_content));
        dialog.setArguments(arguments);
        dialog.setListener(new EngageDialogCallback(this, dialog));
        dialog.showIn(this.parent.activity.getFragmentManager());
    }
}
