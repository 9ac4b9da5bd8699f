/*
 * Caches one detail row's label and value views, plus the text watcher now attached to the value,
 * so a recycled row can detach it.
 */
package com.fenvetia.facetts.ui.settings;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class DetailsViewHolder {
    TextView label;
    EditText value;

    TextWatcher watcher;

    final AvatarDetailsAdapter adapter;

    public DetailsViewHolder( AvatarDetailsAdapter detailsAdapter ) {
        adapter = detailsAdapter;
    }
}
