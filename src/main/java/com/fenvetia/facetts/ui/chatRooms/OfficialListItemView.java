/*
 * Row view for an official chat list: the constructor inflates a layout into itself once, then
 * bind fills the member count and a relative date.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;

public class OfficialListItemView extends LinearLayout{

    private TextView membersView;
    private TextView dateView;

    public OfficialListItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the lookups below find
        // them.
        inflater.inflate(R.layout.list_offical_item, this, true);

        membersView = (TextView)this.findViewById(R.id.nbr_members);
        dateView = (TextView)this.findViewById(R.id.message_date);
    }
    public void bind(int nbr, long lastUpdated) {


        membersView.setText(String.valueOf(nbr));
        // lastUpdated is epoch milliseconds compared with the current clock; day resolution means
        // gaps under a day are never shown in hours or minutes.
        dateView.setText(DateUtils.getRelativeTimeSpanString(lastUpdated, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));

    }
}
