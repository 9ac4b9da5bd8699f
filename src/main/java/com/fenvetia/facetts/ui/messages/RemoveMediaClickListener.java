/*
 * Asks for confirmation before deleting the selected media; with nothing selected, a tap does
 * nothing. The dialog content replaces the xxx placeholder with the selection size, so three
 * selected items put 3 in the text. RemoveMediaDialogCallback then carries out the deletion.
 */
package com.fenvetia.facetts.ui.messages;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class RemoveMediaClickListener implements View.OnClickListener {

    final SettingsMediasFragment fragment;

    RemoveMediaClickListener(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedMedias.size() > 0) {
            FacettsDialog dialog = new FacettsDialog();
            Bundle args = new Bundle();
            args.putString("title", fragment.getResources().getString(R.string.remove_media_title));
            args.putString("content", fragment.getResources().getString(R.string.remove_media_content).replace("xxx", String.valueOf(fragment.selectedMedias.size())));
            dialog.setArguments(args);
            dialog.setListener(new RemoveMediaDialogCallback(this, dialog));
            dialog.showIn(fragment.getActivity().getFragmentManager());
        }
    }
}
