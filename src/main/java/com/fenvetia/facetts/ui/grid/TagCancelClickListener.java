/*
 * Handles the negative button of the tag dialog built by TagEditClickListener. It hides the soft
 * keyboard from the input field's window, using the adapter's activity to reach the
 * InputMethodManager, then cancels the dialog without saving anything.
 */
package com.fenvetia.facetts.ui.grid;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class TagCancelClickListener implements DialogInterface.OnClickListener {
    final TagEditClickListener clickListener;
    final EditText input;

    public TagCancelClickListener(final TagEditClickListener clickListener, final EditText input) {
        this.clickListener = clickListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) clickListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.cancel();
    }

}
