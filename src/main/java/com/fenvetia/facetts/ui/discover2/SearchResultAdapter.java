/*
 * Binds search results, which are common-model Facett objects, to list rows showing the name,
 * title, pseudonym, matching hashtags, an avatar and a relationship marker. The relationship comes
 * from the user's own Realm-backed Facett, looked up by ownFid in a Realm that is opened and
 * closed for each row, and checked against its contacts and pending contact queries. The tags list
 * given to the constructor decides which hashtags the subtitle shows. Engage taps go through
 * SearchEngageClickListener to the SearchActionListener.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.DetailEntry;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.SearchAvatarView;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class SearchResultAdapter extends ArrayAdapter<com.fenvetia.facetts.common.model.Facett> {

    private String ownFid;
    private List<String> tags;
    private Activity activity;
    private ExecutorService executor;

    SearchActionListener listener;

    /**
     * Each tag is matched in descriptions with a hash put in front of it, so tags are expected
     * without one; the list is kept by reference and read on every bind.
     */
    public SearchResultAdapter(final Activity activity, List<com.fenvetia.facetts.common.model.Facett> objects, String ownFid, SearchActionListener listener, ExecutorService executor, List<String> tags) {
        super(activity, -1, objects);
        this.ownFid = ownFid;
        this.activity = activity;
        this.listener = listener;
        this.executor = executor;
        this.tags = tags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        View rowView = convertView;
        // A new row stores its holder as the tag, and recycled rows reuse it, so the view lookups
        // run once per inflated row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_discover_item, parent, false);

            holder = new SearchViewHolder();
            holder.title = (TextView) rowView.findViewById(R.id.firstLine);
            holder.subtitle = (TextView) rowView.findViewById(R.id.secondLine);
            holder.avatar = (SearchAvatarView) rowView.findViewById(R.id.icon);
            holder.role = (TextView) rowView.findViewById(R.id.role);
            holder.pseudonym = (TextView) rowView.findViewById(R.id.pseudo);
            holder.fid = "";
            holder.engageButton = (LinearLayout) rowView.findViewById(R.id.engage_btn);
            holder.youLabel = (TextView) rowView.findViewById(R.id.you);
            holder.friendLabel = (TextView) rowView.findViewById(R.id.friend);
            holder.waitingLabel = (TextView) rowView.findViewById(R.id.waiting);

            rowView.setTag(holder);
        } else {
            holder = (SearchViewHolder) rowView.getTag();
        }

        com.fenvetia.facetts.common.model.Facett facett = getItem(position);

        String displayName = facett.getDisplayName();
        Log.i(this.getClass().getName(), "Refresh " + displayName);
        holder.title.setText(displayName);

        // The role text comes from the first detail keyed title; without one it is set to empty,
        // so a recycled row drops the old title.
        String title = "";
        for (DetailEntry detail : facett.getDetails()) {
            if (detail.getKey() != null && detail.getKey().equals("title")) {
                title = detail.getValue();
                break;
            }
        }

        if (title.length() > 0) {
            holder.role.setText(title);
            holder.role.setVisibility(View.VISIBLE);
        } else {
            holder.role.setText("");
            holder.role.setVisibility(View.VISIBLE);
        }

        // A blank or missing pseudonym clears the text, so a recycled row shows no old pseudonym.
        if (facett.getPseudonym() != null && facett.getPseudonym().length() > 0) {
            holder.pseudonym.setVisibility(View.VISIBLE);
            holder.pseudonym.setText("@" + facett.getPseudonym());
        } else {
            holder.pseudonym.setText("");
            holder.pseudonym.setVisibility(View.VISIBLE);
        }


        // Only the first description detail is used, and the subtitle lists the search tags found
        // in it rather than the description itself.
        boolean found = false;
        for (DetailEntry detail : facett.getDetails()) {
            if (detail.getKey() != null && detail.getKey().equals("description")) {
                String stringValue = detail.getValue();
                String stringShortenedValue = "";

                // Tags are tested in list order by substring search, and each match is followed by
                // a space. With tags [music, art] and the description "Love #art and #music", the
                // subtitle is "#music #art ", and "#art" would also match inside "#artist".
                for (String tag : tags) {
                    String testTag = "#" + tag;
                    if (stringValue.indexOf(testTag) != -1) {
                        stringShortenedValue += testTag + " ";
                    }
                }

                holder.subtitle.setText(stringShortenedValue);
                found = true;
                break;
            }
        }

        if (!found) {
            holder.subtitle.setText("");
        }

        found = false;
        // The avatar loads from the first image media token; with none, it is loaded with a null
        // token.
        for (MediaToken mediaToken : facett.getMediaTokens()) {
            if (mediaToken.getType() == MediaType.IMAGE) {
                holder
                    .avatar
                    .load(
                        activity,
                        displayName,
                        mediaToken.getToken(),
                        executor
                    );
                found = true;
                break;
            }
        }

        if (!found) {
            holder
                .avatar
                .load(
                    activity,
                    displayName,
                    null,
                    executor
                );
        }

        // Each bind opens a Realm and closes it in the finally block. If the own Facett cannot be
        // loaded the failure is only printed, and the button and labels keep their previous state.
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        try {
            Facett ownFacett = null;
            try {
                ownFacett = FlowController.getInstance().getFacett(realm, ownFid);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (ownFacett != null) {
                // The checks run in order: the row is the user, an existing contact, or a pending
                // contact query; otherwise it gets the engage button with a fresh click listener
                // for this row.
                if (facett.getFacettId().equals(ownFid)) {
                    holder.engageButton.setVisibility(View.INVISIBLE);
                    holder.friendLabel.setVisibility(View.INVISIBLE);
                    holder.waitingLabel.setVisibility(View.INVISIBLE);
                    holder.youLabel.setVisibility(View.VISIBLE);
                } else if (ownFacett.getContacts().where().equalTo("fid", facett.getFacettId()).count() > 0) {
                    holder.engageButton.setVisibility(View.INVISIBLE);
                    holder.friendLabel.setVisibility(View.VISIBLE);
                    holder.waitingLabel.setVisibility(View.INVISIBLE);
                    holder.youLabel.setVisibility(View.INVISIBLE);
                } else if (ownFacett.getNewContactQueries().where().equalTo("facett.fid", facett.getFacettId()).count() > 0) {
                    holder.engageButton.setVisibility(View.INVISIBLE);
                    holder.friendLabel.setVisibility(View.INVISIBLE);
                    holder.waitingLabel.setVisibility(View.VISIBLE);
                    holder.youLabel.setVisibility(View.INVISIBLE);
                } else {
                    holder.engageButton.setVisibility(View.VISIBLE);
                    holder.friendLabel.setVisibility(View.INVISIBLE);
                    holder.waitingLabel.setVisibility(View.INVISIBLE);
                    holder.youLabel.setVisibility(View.INVISIBLE);
                    holder.engageButton.setOnClickListener(new SearchEngageClickListener(this, holder, facett));
                }
            }
        } finally {
            realm.close();
        }

        // Recorded last, after every view has been updated for this item.
        holder.fid = facett.getFacettId();

        return rowView;
    }
}
