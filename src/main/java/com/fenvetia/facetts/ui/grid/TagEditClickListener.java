/*
 * Opens a dialog to edit a contact's tag. The dialog holds an EditText prefilled with the current
 * tag, placed in a full-size LinearLayout with 10 dp side margins, plus OK and cancel buttons. OK
 * hands the input to TagSaveClickListener, which stores the text for the fid given at
 * construction. Cancel goes to TagCancelClickListener. Both buttons hide the keyboard before
 * closing the dialog.
 */
package com.fenvetia.facetts.ui.grid;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class TagEditClickListener implements View.OnClickListener {
    final GridContactAdapter adapter;
    /**
     * tag is only the starting text of the input; fid picks the contact whose tag the save button
     * writes.
     */
    final String tag;
    final String fid;

    public TagEditClickListener(final GridContactAdapter adapter, final String tag, final String fid) {
        this.adapter = adapter;
        this.tag = tag;
        this.fid = fid;
    }

    @Override
    public void onClick(View view) {
        // custom dialog
        final AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.activity);
        dialog.setTitle(adapter.activity.getResources().getString(R.string.title_tag));
        dialog.setMessage(adapter.activity.getResources().getString(R.string.text_tag));
        final LinearLayout layout = new LinearLayout(adapter.activity);
        final EditText input = new EditText(adapter.activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Because the field starts with the current tag, pressing OK without edits writes the same
        // value back.
        input.setText(tag);
        LinearLayout.LayoutParams editParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are converted from dp to pixels, so the inset keeps the same physical size on
        // any screen density.
        editParams.rightMargin = ImageUtils.dpToPx(10);
        editParams.leftMargin = ImageUtils.dpToPx(10);
        input.setLayoutParams(editParams);
        layout.addView(input);
        dialog.setView(layout);

        // if button is clicked, close the custom dialog
        dialog.setPositiveButton(adapter.activity.getResources().getString(R.string.ok), new TagSaveClickListener(this, input));
        dialog.setNegativeButton(adapter.activity.getResources().getString(R.string.cancel), new TagCancelClickListener(this, input));
        dialog.show();
    }

}
