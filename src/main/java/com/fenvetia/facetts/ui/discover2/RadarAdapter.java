/*
 * Shows at most three Facett rows from a Realm result list. Each row gets the name, an optional
 * pseudonym, the description, the newest avatar, a relationship marker and the crossing time. The
 * relationship is worked out per row by opening a Realm, loading the user's own Facett by ownFid
 * and checking its contacts and pending contact queries. Engage taps go through
 * RadarEngageClickListener to the ContactRequestListener. Calls to notifyDataSetChanged are posted
 * to the main looper and come back through RadarRefreshRunnable into notifyChanged.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.settings.HeaderPictureAvatar;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class RadarAdapter extends RealmBaseAdapter<Facett> {

    private String ownFid;
    private Handler handler;
    private Activity activity;
    private ExecutorService executor;

    ContactRequestListener listener;

    public RadarAdapter(final Activity activity, RealmResults<Facett> realmResults, String ownFid, ContactRequestListener listener, ExecutorService executor) {
        super(activity, realmResults);
        this.ownFid = ownFid;
        this.activity = activity;
        this.listener = listener;
        this.executor = executor;

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lets RadarRefreshRunnable reach the superclass notification; calling the overridden
     * notifyDataSetChanged from there would only post another runnable instead of refreshing.
     */
    final void notifyChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Facett getItem(int i) {
        // Checks against the uncapped superclass count, so an index at or past the end of the
        // results returns null without calling the superclass.
        if (super.getCount() > i) {
            return super.getItem(i);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // Caps the list at three rows: with five results the list shows three, and with two it
        // shows two.
        return Math.min(super.getCount(), 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadarViewHolder holder;
        View rowView = convertView;
        // A new row stores its holder as the tag, and recycled rows reuse it, so the view lookups
        // run once per inflated row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_discover_radar_item, parent, false);

            holder = new RadarViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.firstLine);
            holder.subtitle = (TextView) rowView.findViewById(R.id.secondLine);
            holder.avatar = (HeaderPictureAvatar) rowView.findViewById(R.id.icon);
            holder.pseudonym = (TextView) rowView.findViewById(R.id.pseudo);
            holder.fid = "";
            holder.engageButton = (LinearLayout) rowView.findViewById(R.id.engage_btn);
            holder.youLabel = (TextView) rowView.findViewById(R.id.you);
            holder.friendLabel = (TextView) rowView.findViewById(R.id.friend);
            holder.waitingLabel = (TextView) rowView.findViewById(R.id.waiting);
            holder.timestamp = (TextView) rowView.findViewById(R.id.timestamp);
            holder.header = (RelativeLayout) rowView.findViewById(R.id.header);
            holder.divider = rowView.findViewById(R.id.divider);

            rowView.setTag(holder);
        } else {
            holder = (RadarViewHolder) rowView.getTag();
        }

        Facett facett = getItem(position);
        if (facett != null) {
            String displayName = facett.getDisplayName();
            holder.title.setText(displayName);
            if (facett.getPseudonym() != null && facett.getPseudonym().length() > 0) {
                holder.pseudonym.setVisibility(View.VISIBLE);
                holder.pseudonym.setText("@" + facett.getPseudonym());
            } else {
                holder.pseudonym.setText("");
                holder.pseudonym.setVisibility(View.GONE);
            }


            // The subtitle takes the value of the first detail named description and is cleared
            // otherwise, so a recycled row never keeps an old description.
            boolean found = false;
            for (RawDetail detail : facett.getDetails()) {
                if (detail.getName() != null && detail.getName().equals("description")) {
                    holder.subtitle.setText(detail.getValue());
                    found = true;
                    break;
                }
            }

            if (!found) {
                holder.subtitle.setText("");
            }

            // Only avatar-type assets are considered, newest timestamp first, so the first one is
            // the most recent avatar; with none, the avatar falls back to the display name when
            // there is one.
            RealmResults<BinaryAsset> assets = facett.getBinaryAssets().where().equalTo("binaryType", BinaryType.AVATAR.toString()).findAllSorted("timestamp", Sort.DESCENDING);
            if (assets.size() > 0) {
                BinaryAsset currentAsset = assets.first();
                Log.i(this.getClass().getName(), "setAsyncFacettsPicture:" + displayName);
                holder.avatar.bind(activity, executor, facett.getFid(), displayName, currentAsset.getBinaryKey(), currentAsset.getBinaryToken());
            } else if (displayName != null) {
                Log.i(this.getClass().getName(), "setdisplayName:" + displayName);
                holder.avatar.setdisplayName(displayName);
            }

            Log.i(this.getClass().getName(), "Refresh " + displayName);

            // A Realm is opened for each bound row and closed in the finally block. A failure to
            // load the own Facett is only printed, and without an own Facett the button and labels
            // keep their previous state.
            Realm realm = FlowController.getInstance().getDataAccess().getRealm();
            try {
                Facett ownFacett = null;
                try {
                    ownFacett = FlowController.getInstance().getFacett(realm, ownFid);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (ownFacett != null) {
                    // The checks run in order: the row is the user, an existing contact, or a
                    // pending contact query; otherwise it gets the engage button with a fresh
                    // click listener bound to this row's Facett.
                    if (facett.getFid().equals(ownFid)) {
                        holder.engageButton.setVisibility(View.INVISIBLE);
                        holder.friendLabel.setVisibility(View.INVISIBLE);
                        holder.waitingLabel.setVisibility(View.INVISIBLE);
                        holder.youLabel.setVisibility(View.VISIBLE);
                    } else if (ownFacett.getContacts().where().equalTo("fid", facett.getFid()).count() > 0) {
                        holder.engageButton.setVisibility(View.INVISIBLE);
                        holder.friendLabel.setVisibility(View.VISIBLE);
                        holder.waitingLabel.setVisibility(View.INVISIBLE);
                        holder.youLabel.setVisibility(View.INVISIBLE);
                    } else if (ownFacett.getNewContactQueries().where().equalTo("facett.fid", facett.getFid()).count() > 0) {
                        holder.engageButton.setVisibility(View.INVISIBLE);
                        holder.friendLabel.setVisibility(View.INVISIBLE);
                        holder.waitingLabel.setVisibility(View.VISIBLE);
                        holder.youLabel.setVisibility(View.INVISIBLE);
                    } else {
                        holder.engageButton.setVisibility(View.VISIBLE);
                        holder.friendLabel.setVisibility(View.INVISIBLE);
                        holder.waitingLabel.setVisibility(View.INVISIBLE);
                        holder.youLabel.setVisibility(View.INVISIBLE);
                        holder.engageButton.setOnClickListener(new RadarEngageClickListener(this, holder, facett));
                    }
                }
            } finally {
                realm.close();
            }

            // The relative day text from DateUtils is followed by the clock time, so a crossing
            // yesterday at 14:05 reads like "Yesterday 14:05".
            String crossedTime = DateUtils.getRelativeTimeSpanString(facett.getCrossedTimestamp(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS) + " ";
            Date date = new Date(facett.getCrossedTimestamp());
            String timeText = new SimpleDateFormat("HH:mm").format(date);

            holder.timestamp.setText(crossedTime + timeText);
            holder.fid = facett.getFid();

            // Hides the divider under the last displayed row, which is position 2 when there are
            // three or more results.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Posting to the main looper delivers the refresh on the UI thread whichever thread calls
        // this, and even a call made on that thread is deferred until the current message
        // finishes.
        handler.post(new RadarRefreshRunnable(this));
    }
}
