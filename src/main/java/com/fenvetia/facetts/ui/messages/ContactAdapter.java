/*
 * Backs a contact picker list with a Realm collection of Facett rows and tracks the picked
 * contacts by fid. Each row view is inflated once and reused through a ContactViewHolder stored in
 * its tag. Every bind colors the row and sets the check box from the selection list, then starts
 * loading the avatar on the supplied executor. toggleSelection changes only the list, so callers
 * follow it with notifyDataSetChanged. This class reroutes that call through a main-looper Handler
 * to notifyChanged.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ContactAdapter extends RealmBaseAdapter {

    /**
     * Fids of the picked contacts. Each fid is held at most once, because toggleSelection removes
     * an existing entry instead of adding it again. getView reads this list, and getSelectedFids
     * returns the same list object.
     */
    public ArrayList selectedFids = new ArrayList();

    private Activity activity;

    private ExecutorService executor;
    private Handler handler;


    public ContactAdapter(Activity activity, OrderedRealmCollection data, ExecutorService executor) {
        super(activity, data);
        this.activity = activity;
        this.executor = executor;
        // Bound to the main looper, so refreshes posted from any thread run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calls the base notifyDataSetChanged directly, bypassing this class's override, which would
     * only post another runnable.
     */
    final void notifyChanged() {
        super.notifyDataSetChanged();
    }

    public ArrayList getSelectedFids() {
        return selectedFids;
    }

    /**
     * The position must be below getCount, because getItem returns null there and getFid would
     * then be called on null. Example: toggling a fid that is absent adds it, and toggling it
     * again removes it.
     */
    public void toggleSelection(int position) {
        String fid = getItem(position).getFid();
        if (selectedFids.contains(fid)) {
            selectedFids.remove(fid);
        } else {
            selectedFids.add(fid);
        }
    }

    public Facett getItem(int position) {

        // Positions at or past getCount return null instead of reaching the base class; getView
        // checks for that null.
        if (position < getCount()) {
            return (Facett) super.getItem(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and cached in the holder.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_message_share_contact_item, parent, false);
            holder = new ContactViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.firstLine);
            holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.global_layout);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // When the contact is null, the row is returned without rebinding, so it keeps whatever
        // content it held before.
        Facett contact = getItem(position);
        if (contact != null) {

            // Both branches set the background and the check box, because a recycled row may still
            // carry another contact's state.
            if (selectedFids.contains(contact.getFid())) {
                holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.active_icon_with_alpha));
                holder.checkBox.setSelected(true);
            } else {
                holder.layout.setBackgroundColor(Color.WHITE);
                holder.checkBox.setSelected(false);
            }

            holder.avatar.loadFacett(activity, executor, contact, false);
            holder.nameText.setText(contact.getDisplayName());
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Posting puts the refresh on the main thread's queue, so the list updates after the
        // current callback returns, even when called on the UI thread.
        handler.post(new ContactRefreshRunnable(this));
    }

}
