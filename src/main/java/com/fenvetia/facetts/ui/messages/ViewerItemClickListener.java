/*
 * Opens ViewerActivity on the tapped media, passing the adapter's group, friend and chat ids and
 * the cell's mid.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.ui.viewer.ViewerActivity;

class ViewerItemClickListener implements AdapterView.OnItemClickListener {

    final SectionGridAdapter adapter;

    ViewerItemClickListener(SectionGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        MediaViewHolder holder = (MediaViewHolder) view.getTag();

        Intent viewerIntent = new Intent(adapter.activity, ViewerActivity.class);
        viewerIntent.putExtra("gid", adapter.groupId);
        viewerIntent.putExtra("fid", adapter.friendId);
        viewerIntent.putExtra("cid", adapter.chatId);
        viewerIntent.putExtra("mid", holder.mid);
        // Reports selection mode as activated before starting the viewer; the transition is then
        // overridden with 0 and 0, meaning no animation.
        adapter.listener.onSelectionModeChanged(true);
        adapter.activity.startActivity(viewerIntent);
        adapter.activity.overridePendingTransition(0, 0);
    }
}
