/*
 * Keeps the acronym field normalised. After each edit it trims the text with
 * LinkTextCipher.trimToDisplayLength and uppercases it. It writes the result back only when it
 * differs, then moves the cursor to the end.
 */
package com.fenvetia.facetts.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.fenvetia.facetts.util.LinkTextCipher;

class UppercaseTextWatcher implements TextWatcher {

    final AvatarDetailsAdapter adapter;

    final DetailsViewHolder holder;

    UppercaseTextWatcher( AvatarDetailsAdapter adapter, DetailsViewHolder holder ) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {
    }

    @Override
    public void onTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {
    }

    @Override
    public void afterTextChanged( Editable editable ) {
        String curVal = holder.value.getText().toString();
        String tradVal = LinkTextCipher.trimToDisplayLength( holder.value.getText().toString() ).toUpperCase();
        Log.i( "marttt", "curVal =" + curVal + " tradVal=" + tradVal );
        // For example, if the trimmed text is "ab", tradVal is "AB" and differs, so the field is
        // replaced. When the values already match nothing is set, which ends the cycle.
        if ( !curVal.equals( tradVal ) ) {
            // Here there suppress then restore TextWatcher to avoid endless loop when calling setText
            holder.value.removeTextChangedListener( holder.watcher );
            holder.value.setText( tradVal );
            holder.value.addTextChangedListener( holder.watcher );

            holder.value.setSelection( tradVal.length() );
        }
    }
}
