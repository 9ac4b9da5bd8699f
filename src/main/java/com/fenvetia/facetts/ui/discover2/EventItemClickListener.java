/*
 * Opens the description screen in event mode for a tapped row of the fragment's event adapter. The
 * Intent carries the item's ids, display name, text fields and primary image token.
 */
package com.fenvetia.facetts.ui.discover2;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.discover2.items.DiscoverItem;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment fragment;

    EventItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiscoverItem f = (DiscoverItem) fragment.eventAdapter.getItem(position);
        // Null items and rows without a display name are ignored.
        if (f != null && f.getDisplayName() != null) {
            FragmentActivity ctx = fragment.getActivity();
            Intent intent = new Intent(ctx, GenericDescriptionActivity.class);
            intent.putExtra("mother_fid", fragment.fid);
            intent.putExtra("fid", f.getFacettId());
            intent.putExtra("displayName", f.getDisplayName());
            intent.putExtra("network", f.isNetwork());
            intent.putExtra("type_avatar", 1);

            // The title extra is filled from the icon URL; null values for either field become
            // empty strings.
            final String title = f.getIconUrl() != null ? f.getIconUrl() : "";
            final String description = f.getDescription() != null ? f.getDescription() : "";
            String binaryToken = null;
            // binaryToken is set only when both the primary image and its token are non-null.
            MediaToken t = f.getPrimaryImage();
            if (t != null) {
                String b = t.getToken();
                if (b != null) {
                    binaryToken = b;
                }
            }
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            // eventMode is set only on this path; the search and arroundAdapter listeners do not
            // put it.
            intent.putExtra("eventMode", true);
            // With no token the extra is left out entirely instead of being sent as null.
            if (binaryToken != null) {
                intent.putExtra("binaryToken", binaryToken);
            }
            ctx.startActivityForResult(intent, 12555);
            ctx.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
        }
    }
}
