/*
 * Binds Realm chat-room results to the rows of the lives list. Each room falls into one of three
 * view types by ownership and promotion, and the first row of every run of one type shows a
 * section title. Each bind opens a Realm to fetch the owner facett and loads its avatar on the
 * shared executor. notifyDataSetChanged posts to the main looper, while refreshAvatars calls the
 * base class directly.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.DetailLookup;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

/**
 * The lives of a facett: my lives, then the promoted ones, then the others, each section under its title
 */
class LiveListAdapter extends RealmBaseAdapter<ChatRoom> {

    /**
     * Must stay one above the highest value getItemViewType returns (0, 1, 2), since ListView
     * keeps one recycle pool per type.
     */
    private final int viewTypes = 3;
    private Activity activity;
    private ExecutorService executor;
    private Handler handler;
    /**
     * Compared with each room's owner to find my own lives; it must be non-null because equals is
     * called on it.
     */
    private String communityId;

    LiveListAdapter(Activity activity, RealmResults<ChatRoom> realmResults, ExecutorService executor, String communityId) {
        super(activity, realmResults);
        this.activity = activity;
        this.executor = executor;
        this.communityId = communityId;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public ChatRoom getItem(int i) {
        // Out-of-range positions return null instead of throwing, which lets getView probe
        // position + 1 on the last row.
        if (i >= 0 && i < super.getCount()) {
            return super.getItem(i);
        } else {
            return null;
        }
    }

    // 0: my live, 1: another's live, 2: a promoted live
    @Override
    public int getItemViewType(int position) {
        ChatRoom chatRoom = getItem(position);
        if (chatRoom == null || !chatRoom.isValid() || communityId.equals(chatRoom.getOwner())) {
            return 0;
        } else if (chatRoom.isPromoted()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes;
    }

    private boolean startsSection(int position) {
        // Compares only with the previous row, so a title appears at every change of type: with
        // types 0, 0, 2, 1, sections start at rows 0, 2 and 3. If the results are not ordered by
        // type, a title repeats.
        return position == 0 || getItemViewType(position - 1) != getItemViewType(position);
    }

    /**
     * Counts the rows of a live, the section titles and the promoted rows, which are lower
     */
    final int[] getItemCounts() {
        // Index 0 counts non-promoted rows, index 1 section starts and index 2 promoted rows; for
        // types 0, 0, 2, 1 the result is {3, 3, 1}.
        int[] counts = new int[3];
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == 2) {
                counts[2]++;
            } else {
                counts[0]++;
            }
            if (startsSection(i)) {
                counts[1]++;
            }
        }
        return counts;
    }

    final void refreshAvatars() {
        // Calls the base notifyDataSetChanged directly and skips this class's override, which
        // posts to the handler.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_live_item, parent, false);
            holder = new LiveViewHolder(this);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.pictureView = (LivePictureView) convertView.findViewById(R.id.live_picture);
            holder.nameView = (TextView) convertView.findViewById(R.id.live_name);
            holder.avatarView = (NewAvatarView) convertView.findViewById(R.id.owner);
            holder.ownerNameView = (TextView) convertView.findViewById(R.id.live_owner_name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.badgeView = (TextView) convertView.findViewById(R.id.badge);
            holder.dateView = (TextView) convertView.findViewById(R.id.message_date);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }

        ChatRoom chatRoom = getItem(position);
        if (chatRoom != null && chatRoom.isValid()) {
            int type = getItemViewType(position);
            if (startsSection(position)) {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(type == 0 ? R.string.live_section_mine
                        : type == 2 ? R.string.live_section_promoted : R.string.live_section_others);
            } else {
                holder.topLayout.setVisibility(View.GONE);
            }

            holder.nameView.setText(DetailLookup.getName(chatRoom, ""));
            if (chatRoom.getBinaryAsset() != null) {
                holder.pictureView.loadPicture(activity, chatRoom.getGid(), chatRoom.getBinaryAsset().getBinaryKey(),
                        chatRoom.getBinaryAsset().getBinaryToken());
            } else {
                holder.pictureView.setImageDrawable(null);
            }

            // This Realm is opened for one bind and closed in finally even when the lookup throws;
            // failures are only printed.
            Realm realm = FlowController.getInstance().getDataAccess().getRealm();
            try {
                Facett owner = FlowController.getInstance().getFacett(realm, chatRoom.getOwner());
                if (owner != null) {
                    holder.avatarView.loadFacett(activity, executor, owner, false);
                    // The live_of string carries the placeholder xxx, which is replaced by the
                    // owner's display name.
                    holder.ownerNameView.setText(activity.getResources().getString(R.string.live_of).replace("xxx", "" + owner.getDisplayName()));
                } else {
                    holder.ownerNameView.setText("");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                realm.close();
            }

            // A negative member count is shown as 0.
            holder.countView.setText(String.valueOf(Math.max(0, chatRoom.getNbrMembers())));
            // The unread count is a Realm query over the room's messages where read is false; the
            // badge hides at zero.
            long unread = chatRoom.getMessages().where().equalTo("read", false).count();
            holder.badgeView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.badgeView.setText(String.valueOf(unread));
            // Relative time with a one-day minimum resolution.
            holder.dateView.setText(DateUtils.getRelativeTimeSpanString(chatRoom.getLastMessageTimestamp(),
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
            // On the last row the next item is null, so the divider turns INVISIBLE and keeps its
            // space.
            holder.divider.setVisibility(getItem(position + 1) == null ? View.INVISIBLE : View.VISIBLE);
        }
        return convertView;
    }

    // Posts the refresh to the main thread
    @Override
    public void notifyDataSetChanged() {
        handler.post(new AvatarRefreshRunnable(this));
    }
}
