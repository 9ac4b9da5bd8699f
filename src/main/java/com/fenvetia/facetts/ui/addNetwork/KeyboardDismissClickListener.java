/*
 * Handles taps outside the input fields. When the shared link is shown it cancels the edit;
 * otherwise it checks the focused field and hides the soft keyboard.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardDismissClickListener implements View.OnClickListener {

    final AddNetworkFragment fragment;

    KeyboardDismissClickListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.linkShown) {
            fragment.actions.cancelEdit();
        } else {
            // A check runs only while aliasAvailable is true. Name focus wins over username focus,
            // and with neither field focused nothing is checked.
            if (fragment.nameEdit.hasFocus() && fragment.aliasAvailable) {
                fragment.checkName();
            } else {
                if (fragment.usernameEdit.hasFocus() && fragment.aliasAvailable) {
                    fragment.checkUsername();
                }
            }
            // The keyboard is hidden even when no check ran, using the root view's window token.
            InputMethodManager imm = (InputMethodManager) fragment.
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
        }
    }
}
