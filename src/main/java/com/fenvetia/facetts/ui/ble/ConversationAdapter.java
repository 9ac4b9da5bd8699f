/*
 * Adapter for the conversation list, with one row per DeviceRecord. Each bind fills a recycled
 * ConversationViewHolder in these steps: the name; an avatar from the Realm user store, or a
 * search avatar when no stored user exists; a pulsing unread badge; the newest message text and
 * time; the row divider; and a Bluetooth-mode icon. notifyDataSetChanged sorts the shared list
 * with ConversationComparator before redrawing, so every refresh also reorders the rows.
 */
package com.fenvetia.facetts.ui.ble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;
import com.fenvetia.facetts.ble.conversation.record.SettingsRecord;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SearchAvatarView;

import io.realm.Realm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Adapter for populating DeviceRecords.
 */

public class ConversationAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * This is the caller's own list reference. It is sorted in place on every
     * notifyDataSetChanged, so anyone else holding it also sees the new order.
     */
    private List conversations;
    /**
     * Passed to both avatar views so they can load images off the UI thread.
     */
    private ExecutorService executor;
    Comparator comparator = new ConversationComparator(this);

    public ConversationAdapter(Activity activity, List conversations, ExecutorService executor) {
        this.activity = activity;
        this.conversations = conversations;
        this.executor = executor;
    }

    public int getCount() {
        return conversations.size();
    }

    public Object getItem(int i) {
        return getConversation(i);
    }

    /**
     * An index at or past the end returns null instead of throwing; getView relies on this to find
     * the last row. A negative index is passed straight to List.get.
     */
    public DeviceRecord getConversation(int i) {
        DeviceRecord conversation = null;

        if (i < conversations.size()) {
            conversation = (DeviceRecord) conversations.get(i);
        }

        return conversation;
    }

    /**
     * The id is the position, so a row's id changes whenever sorting moves it.
     */
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ConversationViewHolder holder;

        // Views are inflated and looked up only once. The white background is also set only then
        // and survives recycling.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ConversationViewHolder(this);

            vi = inflater.inflate(R.layout.item_ble_conversation, parent, false);
            holder.displayName = (TextView) vi.findViewById(R.id.display_name);
            holder.messageDate = (TextView) vi.findViewById(R.id.message_date);
            holder.lastMessage = (TextView) vi.findViewById(R.id.last_message);
            holder.searchAvatar = (SearchAvatarView) vi.findViewById(R.id.icon_temp);
            holder.realmAvatar = (NewAvatarView) vi.findViewById(R.id.icon_realm);
            holder.newMessageLayout = (RelativeLayout) vi.findViewById(R.id.newmessage);
            holder.pulseImage = (ImageView) vi.findViewById(R.id.pulse_img);
            holder.divider = vi.findViewById(R.id.divider);
            holder.btModeIcon = (ImageView) vi.findViewById(R.id.bt_mode);

            vi.setTag(holder);
            vi.setBackgroundColor(Color.WHITE);
        } else {
            holder = (ConversationViewHolder) vi.getTag();
        }

        DeviceRecord object = getConversation(position);

        if (object != null) {
            holder.displayName.setText(object.getDescription());

            RealmDataController controller = FlowController.getInstance().getDataAccess();
            // The record's name is the key for the Realm user lookup.
            if (controller.userExists(object.getName())) {
                // If user exists in Realm, hide temporary avatar
                holder.searchAvatar.setVisibility(View.INVISIBLE);
                holder.realmAvatar.setVisibility(View.VISIBLE);
                // A Realm instance is opened on every bind and closed in finally whatever the
                // outcome, so each bind must pair its getRealm with a close.
                Realm realm = controller.getRealm();

                try {
                    Facett user = controller.getFacett(realm, object.getName());

                    if (user != null) {
                        holder.realmAvatar.loadFacett(activity, executor, user, true);
                    }
                } catch (Throwable e) {
                    holder.realmAvatar.setdisplayName(object.getDescription());
                } finally {
                    realm.close();
                }
            } else {
                // If user doesn't exist in Realm, show avatar based on name
                holder.searchAvatar.setVisibility(View.VISIBLE);
                holder.realmAvatar.setVisibility(View.INVISIBLE);
                // The hidden Realm avatar has stop called with this adapter's class, the same key
                // SwipeListener uses.
                holder.realmAvatar.stop(ConversationAdapter.class);

                // With no owner, no image load starts and only the display name is shown.
                if (object.getOwner() != null) {
                    holder.searchAvatar.load(activity, object.getDescription(), object.getOwner().getToken(), executor);
                }

                holder.searchAvatar.setdisplayName(object.getDescription());
            }

            if (ConversationManager.getInstance().countUnreadMessages(object.getName()) > 0) {
                // The pulse starts only when the badge changes from GONE to VISIBLE, so rebinding
                // a row whose badge is already shown does not restart the animation.
                if (holder.newMessageLayout.getVisibility() == View.GONE) {
                    holder.newMessageLayout.setVisibility(View.VISIBLE);

                    // Animation
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pulse);
                    // The animation repeats until the else branch clears it, once the unread count
                    // drops to zero.
                    anim.setRepeatCount(Animation.INFINITE);
                    holder.pulseImage.startAnimation(anim);
                }
            } else {
                holder.newMessageLayout.setVisibility(View.GONE);
                holder.pulseImage.clearAnimation();

            }

            // The last item is taken as the newest message. A conversation with no items shows
            // blank text and the record's own timestamp instead.
            if (object.getItems().size() > 0) {
                SettingsRecord settingsRecord = (SettingsRecord) object.getItems().get(object.getItems().size() - 1);

                // Seconds are converted to milliseconds, as in BleMessageAdapter.
                holder.messageDate.setText(DateUtils.getRelativeTimeSpanString((settingsRecord.getDuration() * 1000L), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
                holder.lastMessage.setText(settingsRecord.getLabel());
            } else {
                holder.lastMessage.setText("");
                holder.messageDate.setText(DateUtils.getRelativeTimeSpanString((object.getTimestamp() * 1000L),
                        System.currentTimeMillis(),
                        DateUtils.DAY_IN_MILLIS));
            }

            // The divider is hidden only under the last row, detected by getConversation returning
            // null for position + 1.
            DeviceRecord nextItem = getConversation(position + 1);

            if (nextItem == null) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The mode icon is chosen by comparing the title with ConnectionMode names. An enabled
            // record whose title matches none of the three modes keeps the icon from the view's
            // previous binding.
            if (object.isEnabled()) {
                if (object.getTitle().equals(ConnectionMode.BOTH.toString())) {
                    holder.btModeIcon.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.bt_both));
                }
                if (object.getTitle().equals(ConnectionMode.PERIPHERAL.toString())) {
                    holder.btModeIcon.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.bt_peripheral));
                }
                if (object.getTitle().equals(ConnectionMode.CENTRAL.toString())) {
                    holder.btModeIcon.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.bt_central));
                }
            } else {
                holder.btModeIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.bt_none));
            }
        }
        return vi;
    }

    /**
     * Sorting happens before the super call, so the ListView redraws in the new order.
     */
    public void notifyDataSetChanged() {
        Collections.sort(conversations, comparator);
        super.notifyDataSetChanged();
    }
}
