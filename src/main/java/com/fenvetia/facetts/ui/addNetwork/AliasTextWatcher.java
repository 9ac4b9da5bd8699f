/*
 * Watches the name field and shows or hides the fragment's shared link after each edit.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.facetts.messaging.R;

class AliasTextWatcher implements TextWatcher {

    final AddNetworkFragment fragment;

    AliasTextWatcher(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        //Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        //Nothing to do
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads nameEdit's text rather than the passed Editable, and an empty name always hides
        // the link.
        if (fragment.nameEdit.getText().toString().length() == 0) {
            fragment.hideSharedLink();
        } else {
            // A non-empty name shows the link again only if the comment line is visible and holds
            // the pseudo_avaible string; otherwise the link is left as it was.
            if (fragment.commentText.getVisibility() == View.VISIBLE &&
                    fragment.commentText.getText().equals(fragment.getActivity().getResources().
                            getString(R.string.pseudo_avaible))) {
                fragment.showSharedLink();
            }
        }
    }
}
