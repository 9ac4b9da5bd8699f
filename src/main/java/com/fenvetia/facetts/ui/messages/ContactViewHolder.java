/*
 * Caches the child views of one contact row, stored in the row's tag so getView can rebind without
 * repeating the lookups.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class ContactViewHolder {

    TextView nameText;

   NewAvatarView avatar;
    LinearLayout layout;
    ImageView checkBox;

}
