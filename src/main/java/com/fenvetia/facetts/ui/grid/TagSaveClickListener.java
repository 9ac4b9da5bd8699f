/*
 * Handles the positive button of the tag dialog. It stores the EditText's text via setTag2 as the
 * tag of the fid held by the TagEditClickListener, then hides the soft keyboard and cancels the
 * dialog.
 */
package com.fenvetia.facetts.ui.grid;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvetia.facetts.controller.FlowController;

class TagSaveClickListener implements DialogInterface.OnClickListener {
    final TagEditClickListener clickListener;
    final EditText input;

    public TagSaveClickListener(final TagEditClickListener clickListener, final EditText input) {
        this.clickListener = clickListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            FlowController.getInstance().getDataAccess().setTag2(clickListener.fid, input.getText().toString());
        } catch (Throwable e1) {
            Log.e("VideoListAdapter", "issue when tag saved");
        }
        InputMethodManager imm = (InputMethodManager) clickListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.cancel();
    }

}
