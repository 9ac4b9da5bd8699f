/*
 * Binds each search-result Facett into a list_peering_search_item row, reusing rows through a view
 * holder stored in the row's tag. For every row, getView fills the text and the avatar from the
 * item. It then opens a Realm to load the current user's own Facett by currentFid, and uses that
 * Facett's contacts and pending contact queries to choose between the self, contact, waiting and
 * action-button states. Last, it rebuilds the row's network badges by matching each entry of the
 * networks list against the item's npids.
 */
package com.fenvetia.facetts.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.DetailEntry;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.SearchAvatarView;
import com.fenvetia.facetts.ui.common.SizeAdjustingTextView;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.NetworkUtils;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

/**
 * Raw ArrayAdapter whose items are cast to common.model.Facett in getView, so the list passed in
 * must hold only that type.
 */
public class PeeringSearchAdapter extends ArrayAdapter
{
    Activity activity;
    /**
     * Facett id of the current user; it detects the user's own row and is the key used to load the
     * user's stored Facett.
     */
    String currentFid;
    MessageEntryListener listener;
    private ExecutorService imageExecutor;
    /**
     * Each element is cast to String[] and read as npid, display name, fid and style key at
     * indexes 0 to 3.
     */
    private List networks;

    public PeeringSearchAdapter(Activity a, List facetts, String currentFid, MessageEntryListener listener,
                                ExecutorService imageExecutor, List networks)
    {
        // The row resource is -1 because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(a, -1, facetts);
        this.currentFid = currentFid;
        this.activity = a;
        this.listener = listener;
        this.imageExecutor = imageExecutor;
        this.networks = networks;
    }

    /**
     * Replaces the badge source; rows already on screen keep their old badges until getView runs
     * for them again.
     */
    public void setNetworks(List networks)
    {
        this.networks = networks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DiscoveryViewHolder holder = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // child views are looked up once and cached in a holder set as the view's tag.
        if(convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.list_peering_search_item, parent, false);

            holder = new DiscoveryViewHolder();
            holder.titleText = (TextView)convertView.findViewById(R.id.firstLine);
            holder.subtitleText = (TextView)convertView.findViewById(R.id.secondLine);
            holder.avatarView = (SearchAvatarView)convertView.findViewById(R.id.icon);
            holder.statusText = (TextView)convertView.findViewById(R.id.role);
            holder.detailText = (TextView)convertView.findViewById(R.id.pseudo);
            holder.friendId = "";
            holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.engage_btn);
            holder.nameText = (TextView)convertView.findViewById(R.id.you);
            holder.timeText = (TextView)convertView.findViewById(R.id.friend);
            // The label's text from the layout is saved in its tag, so it can be restored after a
            // network row has overwritten it with the member string.
            holder.timeText.setTag(holder.timeText.getText());
            holder.countText = (TextView)convertView.findViewById(R.id.waiting);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.networks);
            holder.labelText = (TextView)convertView.findViewById(R.id.engage_textview);

            convertView.setTag(holder);
        }
        else
        {
            // Rows are recycled, so every field below is either set or cleared to keep the
            // previous item's values from showing.
            holder = (DiscoveryViewHolder)convertView.getTag();
        }

        Facett item = (Facett)getItem(position);

        holder.titleText.setText(item.getDisplayName());
        String title = "";
        // Only the first detail whose key is "title" is used; entries with a null key are skipped,
        // and with no match the status label is hidden.
        for(DetailEntry detail : item.getDetails())
        {
            if(detail.getKey() != null && detail.getKey().equals("title"))
            {
                title = detail.getValue();
                break;
            }
        }
        if(title.length() > 0)
        {
            holder.statusText.setText(title);
            holder.statusText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.statusText.setText("");
            holder.statusText.setVisibility(View.GONE);
        }
        // A missing or empty pseudonym hides the label; otherwise it is shown with an @ prefix,
        // e.g. "ann" becomes "@ann".
        if(item.getPseudonym() != null && item.getPseudonym().length() > 0)
        {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText("@" + item.getPseudonym());
        }
        else
        {
            holder.detailText.setText("");
            holder.detailText.setVisibility(View.GONE);
        }
        boolean set = false;
        for(DetailEntry detail : item.getDetails())
        {
            if(detail.getKey() != null && detail.getKey().equals("description"))
            {
                holder.subtitleText.setText(detail.getValue());
                set = true;
                break;
            }
        }
        if(!set)
            holder.subtitleText.setText("");

        set = false;
        // The first IMAGE media token supplies the avatar; with none, load gets a null token along
        // with the display name.
        for(MediaToken mediaToken : item.getMediaTokens())
        {
            if(mediaToken.getType() == MediaType.IMAGE)
            {
                holder.avatarView.load(activity, item.getDisplayName(), mediaToken.getToken(), imageExecutor);
                set = true;
                break;
            }
        }
        if(!set)
            holder.avatarView.load(activity, item.getDisplayName(), null, imageExecutor);
        Log.i(this.getClass().getName(), "Refresh " + item.getDisplayName());

        // A Realm instance is opened for each bound row and closed in the finally block, even when
        // a lookup throws.
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        try
        {
            com.fenvetia.facetts.model.Facett mine = null;
            // Failures while loading the user's own Facett are only printed; mine then stays null
            // and the state branches below are skipped.
            try
            {
                mine = FlowController.getInstance().getFacett(realm, currentFid);
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
            // One branch applies, checked in order: the user's own row, an existing contact
            // matched on fid, a pending contact query matched on the linked facett's fid, or none
            // of these, which shows the action button.
            if(mine != null)
            {
                if(item.getFacettId().equals(currentFid))
                {
                    holder.actionLayout.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
                else if(mine.getContacts().where().equalTo("fid", item.getFacettId()).count() > 0)
                {
                    holder.actionLayout.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    // Network items show the member string; other contacts get back the label text
                    // saved in the tag at inflation.
                    if(item.isNetwork())
                        holder.timeText.setText(activity.getResources().getString(R.string.member));
                    else
                        holder.timeText.setText((CharSequence)holder.timeText.getTag());
                    holder.countText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                }
                else if(mine.getNewContactQueries().where().equalTo("facett.fid", item.getFacettId()).count() > 0)
                {
                    holder.actionLayout.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.GONE);
                }
                else
                {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);

                    // A fresh listener is set on each bind so that a click acts on the item this
                    // recycled row now shows.
                    if(item.isNetwork())
                    {
                        holder.labelText.setText(activity.getResources().getString(R.string.join));
                        holder.actionLayout.setOnClickListener(new JoinClickListener(this, holder, item));
                    }
                    else
                    {
                        holder.labelText.setText(activity.getResources().getString(R.string.engage));
                        holder.actionLayout.setOnClickListener(new AddFriendClickListener(this, holder, item));
                    }
                }
            }
        }
        finally
        {
            realm.close();
        }
        holder.friendId = item.getFacettId();

        // Old badges are removed first; otherwise a recycled row would keep the previous item's
        // badges.
        holder.contentLayout.removeAllViews();
        JSONArray npids = item.getNpids();
        if(npids != null)
        {
            try
            {
                // Badges follow the order of the networks list, not the order of the item's npids.
                // A null list, a non-String[] element, or one with fewer than four entries throws,
                // and the catch below keeps whatever badges were added before the failure.
                for(Object networkAsObj : networks)
                {
                    String[] networkAsArray = (String[])networkAsObj;
                    String npid = networkAsArray[0];
                    String name = networkAsArray[1];
                    String fid = networkAsArray[2];

                    if(NetworkUtils.hasNetwork(npids, npid))
                    {
                        SizeAdjustingTextView textView = new SizeAdjustingTextView(activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
                        layoutParams.gravity = Gravity.CENTER;
                        textView.setLayoutParams(layoutParams);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(name);
                        textView.setTextColor(Color.WHITE);
                        textView.setLines(1);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // mutate gives this badge its own drawable state, so setting its color
                        // does not recolor other views that use the same network_corner drawable.
                        GradientDrawable background = (GradientDrawable)activity.getResources().getDrawable(R.drawable.network_corner).mutate();
                        // The fourth entry picks the BubbleStyle whose color resource fills the
                        // badge.
                        BubbleStyle style = BubbleStyle.fromKey(networkAsArray[3]);
                        background.setColor(activity.getResources().getColor(style.getColorResId()));
                        textView.setBackgroundDrawable(background);
                        holder.contentLayout.addView(textView);
                        // A badge click passes that network's fid, not the row item's id, to the
                        // listener.
                        textView.setOnClickListener(new OpenProfileClickListener(this, fid));
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
        }

        return convertView;
    }
}
