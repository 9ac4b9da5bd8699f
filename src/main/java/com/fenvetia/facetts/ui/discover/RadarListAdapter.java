/*
 * Adapts Realm results of facetts crossed on the radar into list rows, one per item, built and
 * recycled in getView through a RadarViewHolder. Each row shows name, pseudonym, description,
 * avatar, the relation to the current user's own facett (self, contact, pending query or
 * engage/join button), a relative crossing time, network badges, and a "today"/"before" header
 * that getSectionHeader derives by comparing adjacent items. notifyDataSetChanged is overridden to
 * post an AdapterRefreshTask to the main looper, while refresh() calls the base notification
 * directly.
 */
package com.fenvetia.facetts.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.ui.common.SizeAdjustingTextView;
import com.fenvetia.facetts.ui.settings.HeaderPictureAvatar;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Realm-backed adapter for the facetts crossed on the radar.
 */
public  class RadarListAdapter extends RealmBaseAdapter {

    Activity activity;
    /**
     * The current user's fid; each entry is compared with it and it is used to load the user's own
     * facett for the relationship checks.
     */
    String fid;
    EngageListener engageListener;
    private ExecutorService executor;
    private Handler handler;
    /**
     * Raw list read as List<String[]>, each array holding network fid, name, id and color name at
     * indices 0 to 3; it can be swapped later through setNetworkList.
     */
    private List networkList;

    public RadarListAdapter(Activity activity, RealmResults realmResults, String fid, EngageListener engageListener, ExecutorService executor, List networkList) {
        super(activity, realmResults);
        this.fid = fid;
        this.activity = activity;
        this.engageListener = engageListener;
        this.executor = executor;
        // Bound to the main looper so data-change notifications posted from any thread run on the
        // UI thread.
        this.handler =  new Handler(Looper.getMainLooper());
        this.networkList = networkList;
    }

    /**
     * Goes straight to the base notification, bypassing the override below, which would only post
     * another task.
     */
    final void refresh(){
        super.notifyDataSetChanged();
    }

    /**
     * A rolling 86,400,000 ms (24 hour) window, not a calendar day: an item crossed 23 hours ago
     * at yesterday's evening still counts as today, and a future timestamp gives a negative
     * difference and also counts as today.
     */
    private boolean isToday(Facett g){
        long now = System.currentTimeMillis();
        if(now - g.getCrossedTimestamp() > 86400000){
            return false;
        }
        return true;
    }

    private String headerLabelFor(Facett g){
        if(isToday(g)){
            return activity.getResources().getString(R.string.radar_today);
        }else{
            return activity.getResources().getString(R.string.radar_before);
        }
    }

    /**
     * Returns true for the final row, for a negative position, and for any row whose following row
     * gets no header from getSectionHeader; getView uses it to decide whether the divider shows.
     */
    private  boolean isLastOfSection(int position){

        boolean ret = false;
        if(position == getCount() -1){
            ret = true;
        }else{
            if(position >= 0){
                String header;
                header = getSectionHeader(position+1);
                if(header == null){
                    ret = true;
                }
            }else{
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns null when i is at or past the count, which getSectionHeader and getView rely on
     * instead of catching an index error; a negative i is not checked here.
     */
    public Facett getItem(int i){
        return (super.getCount() > i) ? (Facett)super.getItem(i) : null;
    }

    public void setNetworkList(List networkList) {
        this.networkList = networkList;
    }

    /**
     * Position 0 gets a label if its item is valid; a later position gets one only when isToday
     * differs between it and the item before. Example: items crossed 1 h, 5 h and 30 h ago give
     * "today" at 0, null at 1 and "before" at 2. Any exception yields null.
     */
    protected String getSectionHeader(int position) {
        String ret = null;

        Facett curGroup;
        Facett preGroup;
        try{
            if(position == 0){
                curGroup = getItem(position);
                if(curGroup != null && curGroup.isValid()){
                    ret = headerLabelFor(curGroup);
                }
            }else if(position > 0){
                preGroup = getItem(position -1);
                curGroup = getItem(position);
                if(preGroup != null && curGroup != null){
                    if(isToday(preGroup) != isToday(curGroup) ){
                        ret = headerLabelFor(curGroup);
                    }
                }
            }
        }catch(Exception e){
           //catch any index out of bound
        }
        return ret;
    }

    @Override
    public View getView(int i, View recycledView, ViewGroup viewGroup) {

        View rowView = recycledView;
        RadarViewHolder holder;


        // A new row is inflated and its views looked up once; recycled rows reuse the holder kept
        // in the view tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_radar_item, viewGroup, false);

            holder = new RadarViewHolder();
            holder.firstLine = (TextView) rowView.findViewById(R.id.firstLine);
            holder.secondLine = (TextView) rowView.findViewById(R.id.secondLine);
            holder.avatar = (HeaderPictureAvatar) rowView.findViewById(R.id.icon);
            holder.pseudo = (TextView) rowView.findViewById(R.id.pseudo);
            holder.fid = "";
            holder.engageButton = (LinearLayout) rowView.findViewById(R.id.engage_btn);
            holder.youLabel = (TextView)rowView.findViewById(R.id.you);
            holder.friendLabel = (TextView)rowView.findViewById(R.id.friend);
            // Keeps the layout's original friend text in the tag so it can be restored after a
            // network row has overwritten it with the member string.
            holder.friendLabel.setTag(holder.friendLabel.getText());
            holder.waitingLabel = (TextView)rowView.findViewById(R.id.waiting);
            holder.timestamp = (TextView)rowView.findViewById(R.id.timestamp);
            holder.header = (RelativeLayout)rowView.findViewById(R.id.header);
            holder.letter = (TextView)rowView.findViewById(R.id.letter);
            holder.divider = rowView.findViewById(R.id.divider);
            holder.networks = (LinearLayout)rowView.findViewById(R.id.networks);
            holder.engageText = (TextView) rowView.findViewById(R.id.engage_textview);
            rowView.setTag(holder);
        } else {
            holder = (RadarViewHolder) rowView.getTag();
        }

        final Facett entry = getItem(i);
        if(entry != null) {
            holder.firstLine.setText(entry.getDisplayName());
            if (entry.getPseudonym() != null && entry.getPseudonym().length() > 0) {
                holder.pseudo.setVisibility(View.VISIBLE);
                holder.pseudo.setText("@" + entry.getPseudonym());
            } else {
                holder.pseudo.setText("");
                holder.pseudo.setVisibility(View.GONE);
            }

            // Takes the value of the first detail named "description"; otherwise the text is
            // cleared so a recycled row does not keep the previous entry's description.
            boolean descriptionFound = false;
            for (RawDetail rd : entry.getDetails()){
                if(rd.getName() != null){
                    if (rd.getName().equals("description")) {
                        holder.secondLine.setText(rd.getValue());
                        descriptionFound = true;
                        break;
                    }
                }
            }
            if(!descriptionFound){
                holder.secondLine.setText("");
            }

            // find avatar to display
            final RealmResults<BinaryAsset> binaries = entry.getBinaryAssets()
                    .where()
                    .equalTo("binaryType", BinaryType.AVATAR.toString())
                    .findAllSorted("timestamp", Sort.DESCENDING);
            // Binaries are sorted by timestamp descending, so first() is the newest avatar asset.
            if (binaries.size() > 0) {
                final BinaryAsset binaryAsset = binaries.first();
                Log.i(getClass().getName(),"setAsyncFacettsPicture:"+entry.getDisplayName());
                holder.avatar.bind(activity, executor,entry.getFid(), entry.getDisplayName(), binaryAsset.getBinaryKey(), binaryAsset.getBinaryToken());
            }else{
                if (entry.getDisplayName() != null){
                    Log.i(getClass().getName(),"setdisplayName:"+ entry.getDisplayName());
                    holder.avatar.setdisplayName(entry.getDisplayName());
                }
            }

            Log.i(getClass().getName(), "Refresh "+entry.getDisplayName());
            // A Realm is taken for this row only and closed in the finally block, so the own
            // facett and its contact lists are read only inside the try.
            final Realm realm = FlowController.getInstance().getDataAccess().getRealm();

            try{
                // check if we have a contact and which state it is in
                Facett f = null;
                try {
                    f = FlowController.getInstance().getFacett(realm, fid);
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                // Checks run in a fixed order: self, existing contact, pending contact query,
                // otherwise the engage or join button; exactly one of the four views is made
                // visible.
                if (f != null) {

                    // we are our self
                    if (entry.getFid().equals(fid)) {
                        holder.engageButton.setVisibility(View.GONE);
                        holder.friendLabel.setVisibility(View.GONE);
                        holder.waitingLabel.setVisibility(View.GONE);
                        holder.youLabel.setVisibility(View.VISIBLE);

                    // we are already engaged with the contact
                    } else if (f.getContacts().where().equalTo("fid", entry.getFid()).count() > 0) {
                        holder.engageButton.setVisibility(View.GONE);
                        holder.friendLabel.setVisibility(View.VISIBLE);
                        if (entry.isNetwork()) {
                            holder.friendLabel.setText(activity.getResources().getString(R.string.member));
                        } else {
                            holder.friendLabel.setText((CharSequence) holder.friendLabel.getTag());
                        }
                        holder.waitingLabel.setVisibility(View.GONE);
                        holder.youLabel.setVisibility(View.GONE);

                    } else if (f.getNewContactQueries().where().equalTo("facett.fid", entry.getFid()).count() > 0) {
                        holder.engageButton.setVisibility(View.GONE);
                        holder.friendLabel.setVisibility(View.GONE);
                        holder.waitingLabel.setVisibility(View.VISIBLE);
                        holder.youLabel.setVisibility(View.GONE);

                    } else {
                        holder.engageButton.setVisibility(View.VISIBLE);
                        holder.friendLabel.setVisibility(View.GONE);
                        holder.waitingLabel.setVisibility(View.GONE);
                        holder.youLabel.setVisibility(View.GONE);
                        if (entry.isNetwork()) {
                            holder.engageText.setText(activity.getResources().getString(R.string.join));
                            // The listener is set on every bind, replacing the one left by
                            // whatever entry this recycled row showed before.
                            holder.engageButton.setOnClickListener(new JoinClickListener2(this, holder, entry));
                        } else {
                            holder.engageText.setText(activity.getResources().getString(R.string.engage));
                            holder.engageButton.setOnClickListener(new EngageClickListener2(this, holder, entry));
                        }
                    }
                }
            }finally{
                realm.close();
            }

            Date date = new Date(entry.getCrossedTimestamp());
            // Relative span at day resolution followed by the clock time in the default time zone,
            // giving something like "2 days ago 14:05".
            holder.timestamp.setText(DateUtils.getRelativeTimeSpanString(entry.getCrossedTimestamp(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
                    + " " +new SimpleDateFormat("HH:mm").format(date));
            holder.fid = entry.getFid();

            final String sectionHeader = getSectionHeader(i);

            if(sectionHeader != null){
                holder.header.setVisibility(View.VISIBLE);
                holder.letter.setText(sectionHeader);
            }else{
                holder.header.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the divider's space in the layout, so row heights stay the same
            // whether or not it shows.
            if(!isLastOfSection(i)){
                holder.divider.setVisibility(View.INVISIBLE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }


            // Badges are rebuilt from scratch on each bind because a recycled row still holds the
            // previous entry's badges.
            holder.networks.removeAllViews();
            if (entry.getNPIDList() != null) {
                try {
                    for (String[] n : (List<String[]>)networkList) {
                        String networkFid = n[0];
                        String networkName = n[1];
                        String networkId = n[2];
                        String color = n[3];
                        // The network fid is looked for wrapped in double quotes, e.g. fid n1 is
                        // searched as "n1" with the quote characters included.
                        if (entry.getNPIDList().contains("\"" + networkFid + "\"")) {
                            SizeAdjustingTextView cont = new SizeAdjustingTextView(activity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
                            params.gravity = Gravity.CENTER;
                            cont.setLayoutParams(params);
                            cont.setGravity(Gravity.CENTER);
                            cont.setText(networkName);
                            cont.setTextColor(0xFFFFFFFF);
                            cont.setLines(1);
                            cont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            // mutate() gives this badge its own drawable state, so setting the
                            // color does not recolor other views sharing the same resource.
                            GradientDrawable drawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.network_corner).mutate();
                            BubbleStyle style = BubbleStyle.fromName(color);
                            drawable.setColor(activity.getResources().getColor(style.getColorRes()));
                            cont.setBackgroundDrawable(drawable);
                            holder.networks.addView(cont);

                            cont.setOnClickListener(new NetworkMembersClickListener(this, networkId));
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        return rowView;
    }

    /**
     * Every call posts a new AdapterRefreshTask instead of notifying at once, so callers on
     * background threads do not touch the list directly.
     */
    @Override
    public void notifyDataSetChanged() {
        handler.post( new AdapterRefreshTask(this) );


    }



}
