/*
 * Asks the user to confirm before a search result is joined. A tap builds a FacettsDialog whose
 * title and content come from string resources passed as arguments. It then attaches a
 * JoinDialogListener that reads this listener's adapter, layout and result, and shows the dialog
 * through the activity's fragment manager. The engage call itself happens only when the user
 * confirms.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinPopupListener implements View.OnClickListener
{
    final PeeringSearchWithHeaderAdapter adapter;
    final LinearLayout layout;
    final Facett result;

    JoinPopupListener(PeeringSearchWithHeaderAdapter adapter, LinearLayout layout, Facett result)
    {
        this.adapter = adapter;
        this.layout = layout;
        this.result = result;
    }

    @Override
    public void onClick(View v)
    {
        FacettsDialog dialog = new FacettsDialog();
        Bundle args = new Bundle();
        args.putString("title", adapter.activity.getResources().getString(R.string.join_popup_title));
        args.putString("content", adapter.activity.getResources().getString(R.string.join_popup_content));
        dialog.setArguments(args);
        // The dialog listener receives the dialog itself so that each button can dismiss it.
        dialog.setListener(new JoinDialogListener(this, dialog));
        dialog.showIn(adapter.activity.getFragmentManager());
    }
}
