/*
 * Holds the child views of one contacts list row, so they are looked up once and then reached
 * through the row layout's tag.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class ContactViewHolder {
    TextView firstLine;
    TextView secondLine;
    View divider;
    TextView role;
    TextView pseudo;


    LinearLayout networksLayout;

    /**
     * The swipe listener stops this avatar when a swipe starts on the row.
     */
    NewAvatarView avatar;

    RelativeLayout networkHeader;
    TextView networkHeaderText;
    RelativeLayout header;
    TextView letter;



    TextView acronym;
}
