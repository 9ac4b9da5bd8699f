/*
 * Lists search results in sections. When the first result is selected, it appears alone under a
 * top pseudo header, followed by an other header and the remaining results; otherwise a single
 * other header precedes all results. getCount, getItemViewType and getItemAt translate list
 * positions to indexes in the backing ArrayAdapter list, and getView relies on the same mapping to
 * bind rows. Header rows are plain inflated layouts. Result rows get text, avatar, a state chosen
 * from the current user's stored Facett via Realm, and network badges, and the divider is hidden
 * on the row just before a header.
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
 * Items are cast to common.model.Facett; the backing list's first element decides whether the top
 * section exists.
 */
public class PeeringSearchWithHeaderAdapter extends ArrayAdapter
{
    Activity activity;
    EngageCallback listener;
    String currentFid;
    private ExecutorService imageExecutor;
    /**
     * Fetched once in the constructor and reused for all three row layouts.
     */
    private LayoutInflater inflater;
    private List networks;

    /**
     * getItemViewType returns 0, 1 or 2, so this count must stay above the largest of them for
     * ListView to recycle rows by type.
     */
    private final int viewTypeCount = 3; // You have three view types

    public PeeringSearchWithHeaderAdapter(Activity a, List facetts, String currentFid,
                                          EngageCallback listener, ExecutorService imageExecutor, List networks)
    {
        super(a, -1, facetts);
        this.currentFid = currentFid;
        this.activity = a;
        this.listener = listener;
        this.imageExecutor = imageExecutor;
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.networks = networks;
    }

    /**
     * True when the backing list is non-empty and its first Facett is selected; only that element
     * can head the top section.
     */
    private boolean hasHeader()
    {
        return super.getCount() > 0 && ((Facett)super.getItem(0)).isSelected();
    }

    /**
     * True when the next position exists and is a header row. For the final position i + 1 equals
     * getCount, so it returns false and the last row keeps its divider. With a header, position 1
     * is followed by the other header at 2, so it returns true.
     */
    private boolean isLastOfSection(int i)
    {
        return i + 1 < getCount() && (getItemViewType(i + 1) == 1 || getItemViewType(i + 1) == 0);
    }

    @Override
    public int getCount()
    {
        // For n backing items: n = 0 gives no rows, and n = 3 gives 4 rows without a header or 5
        // with one. n = 1 is fixed at 2 because the general formula would give 3 with a header,
        // adding an other header with nothing under it.
        if(super.getCount() == 0)
            return 0;
        if(super.getCount() == 1)
            return 2;
        return super.getCount() + 1 + (hasHeader() ? 1 : 0);
    }

    /**
     * Maps a list position to a backing item, or null for the top header and out-of-range
     * positions. With a header, position 1 is item 0 and later positions drop two, so 3 is item 1.
     * Without one, positions drop one, so 0 is null and 1 is item 0. With a header, position 2
     * maps to item 0 although it is the other header; getView returns header rows before reading
     * any item.
     */
    public Facett getItemAt(int position)
    {
        if(hasHeader())
        {
            if(position == 0)
                return null;
            else if(position == 1)
                return (Facett)super.getItem(0);
            position--;
        }
        position--;
        return position >= 0 && super.getCount() > position ? (Facett)super.getItem(position) : null;
    }

    /**
     * Callers get the same shifted mapping instead of raw backing indexes.
     */
    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    /**
     * Type 0 is the top header, 1 the other header and 2 a result row. With a header, positions 0
     * and 1 are fixed and the rest shift by two, so position 2 becomes 0 and yields type 1;
     * without one, position 0 is the other header.
     */
    @Override
    public int getItemViewType(int position)
    {
        if(hasHeader())
        {
            if(position == 0)
                return 0;
            else if(position == 1)
                return 2;
            position -= 2;
        }
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getViewTypeCount()
    {
        return viewTypeCount;
    }


    /**
     * Replaces the badge source; rows on screen change only when they are bound again.
     */
    public void setNetworks(List networks)
    {
        this.networks = networks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The view type is computed first because both inflation and recycling depend on it.
        int viewType = getItemViewType(position);
        SearchResultHolder holder = null;
        // A recycled convertView arrives for the same view type, so a header is returned unchanged
        // and a result row reuses its cached holder.
        if(convertView == null)
        {
            // Header layouts carry no data, so they are returned as soon as they are inflated.
            switch (viewType)
            {
                case 0:
                    convertView = inflater.inflate(R.layout.header_search_pseudo, parent, false);
                    return convertView;
                case 1:
                    convertView = inflater.inflate(R.layout.header_search_other, parent, false);
                    return convertView;
                case 2:
                    convertView = inflater.inflate(R.layout.list_peering_search_item, parent, false);
                    holder = new SearchResultHolder();
                    holder.firstLine = (TextView)convertView.findViewById(R.id.firstLine);
                    holder.secondLine = (TextView)convertView.findViewById(R.id.secondLine);
                    holder.avatar = (SearchAvatarView)convertView.findViewById(R.id.icon);
                    holder.role = (TextView)convertView.findViewById(R.id.role);
                    holder.pseudo = (TextView)convertView.findViewById(R.id.pseudo);
                    holder.engageButton = (LinearLayout)convertView.findViewById(R.id.engage_btn);
                    holder.youLabel = (TextView)convertView.findViewById(R.id.you);
                    holder.friendLabel = (TextView)convertView.findViewById(R.id.friend);
                    // The layout's text for this label is saved in its tag, to be restored after a
                    // network row sets the member string.
                    holder.friendLabel.setTag(holder.friendLabel.getText());
                    holder.waitingLabel = (TextView)convertView.findViewById(R.id.waiting);
                    holder.networks = (LinearLayout)convertView.findViewById(R.id.networks);
                    holder.divider = (View)convertView.findViewById(R.id.divider);
                    holder.engageText = (TextView)convertView.findViewById(R.id.engage_textview);
                    convertView.setTag(holder);
                    break;
            }
        }
        else if(viewType == 2)
            holder = (SearchResultHolder)convertView.getTag();
        else
            return convertView;

        Facett item = (Facett)getItemAt(position);
        // A position that maps to no backing item leaves the row as it was.
        if(item == null)
            return convertView;

        holder.firstLine.setText(item.getDisplayName());

        String title = "";
        // Only the first detail keyed "title" is used; null keys are skipped, and with no match
        // the role label is hidden.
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
            holder.role.setText(title);
            holder.role.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.role.setText("");
            holder.role.setVisibility(View.GONE);
        }
        // An empty or null pseudonym hides the label; otherwise it gets an @ prefix.
        if(item.getPseudonym() != null && item.getPseudonym().length() > 0)
        {
            holder.pseudo.setVisibility(View.VISIBLE);
            holder.pseudo.setText("@" + item.getPseudonym());
        }
        else
        {
            holder.pseudo.setText("");
            holder.pseudo.setVisibility(View.GONE);
        }
        boolean set = false;
        for(DetailEntry detail : item.getDetails())
        {
            if(detail.getKey() != null && detail.getKey().equals("description"))
            {
                holder.secondLine.setText(detail.getValue());
                set = true;
                break;
            }
        }
        if(!set)
            holder.secondLine.setText("");

        set = false;
        // The first IMAGE token feeds the avatar; with none, load receives a null token and the
        // display name.
        for(MediaToken mediaToken : item.getMediaTokens())
        {
            if(mediaToken.getType() == MediaType.IMAGE)
            {
                holder.avatar.load(activity, item.getDisplayName(), mediaToken.getToken(), imageExecutor);
                set = true;
                break;
            }
        }
        if(!set)
            holder.avatar.load(activity, item.getDisplayName(), null, imageExecutor);

        Log.i(this.getClass().getName(), "Refresh " + item.getDisplayName());

        // One Realm instance is opened per bound row and always closed in finally.
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        try
        {
            com.fenvetia.facetts.model.Facett mine = null;
            // Lookup failures are only printed; mine stays null and no state branch runs.
            try
            {
                mine = FlowController.getInstance().getFacett(realm, currentFid);
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
            // Checked in order: the user's own row, an existing contact by fid, a pending query by
            // the linked facett's fid, otherwise the engage or join button.
            if(mine != null)
            {
                if(item.getFacettId().equals(currentFid))
                {
                    holder.engageButton.setVisibility(View.GONE);
                    holder.friendLabel.setVisibility(View.GONE);
                    holder.waitingLabel.setVisibility(View.GONE);
                    holder.youLabel.setVisibility(View.VISIBLE);
                }
                else if(mine.getContacts().where().equalTo("fid", item.getFacettId()).count() > 0)
                {
                    holder.engageButton.setVisibility(View.GONE);
                    holder.friendLabel.setVisibility(View.VISIBLE);
                    if(item.isNetwork())
                        holder.friendLabel.setText(activity.getResources().getString(R.string.member));
                    else
                        holder.friendLabel.setText((CharSequence)holder.friendLabel.getTag());
                    holder.waitingLabel.setVisibility(View.GONE);
                    holder.youLabel.setVisibility(View.GONE);
                }
                else if(mine.getNewContactQueries().where().equalTo("facett.fid", item.getFacettId()).count() > 0)
                {
                    holder.engageButton.setVisibility(View.GONE);
                    holder.friendLabel.setVisibility(View.GONE);
                    holder.waitingLabel.setVisibility(View.VISIBLE);
                    holder.youLabel.setVisibility(View.GONE);
                }
                else
                {
                    holder.engageButton.setVisibility(View.VISIBLE);
                    holder.friendLabel.setVisibility(View.GONE);
                    holder.waitingLabel.setVisibility(View.GONE);
                    holder.youLabel.setVisibility(View.GONE);

                    // The button is captured in a final local and handed to the listener together
                    // with this adapter and the item; each bind replaces the recycled row's
                    // previous listener.
                    final LinearLayout engageButton = holder.engageButton;
                    if(item.isNetwork())
                    {
                        holder.engageText.setText(activity.getResources().getString(R.string.join));
                        engageButton.setOnClickListener(new JoinPopupListener(this, engageButton, item));
                    }
                    else
                    {
                        holder.engageText.setText(activity.getResources().getString(R.string.engage));
                        holder.engageButton.setOnClickListener(new EngageClickListener(this, engageButton, item));
                    }
                }
            }
        }
        finally
        {
            realm.close();
        }

        // Previous badges are cleared so that a recycled row shows only this item's networks.
        holder.networks.removeAllViews();
        JSONArray npids = item.getNpids();
        if(npids != null)
        {
            try
            {
                // Entries are String[] of npid, name, fid and style key. A null list, a bad
                // element or a short array throws, and the catch keeps the badges added so far.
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
                        // mutate separates this badge's drawable state, so its color does not leak
                        // to other network_corner users.
                        GradientDrawable background = (GradientDrawable)activity.getResources().getDrawable(R.drawable.network_corner).mutate();
                        BubbleStyle style = BubbleStyle.fromKey(networkAsArray[3]);
                        background.setColor(activity.getResources().getColor(style.getColorResId()));
                        textView.setBackgroundDrawable(background);
                        holder.networks.addView(textView);
                        // The listener receives the network's fid rather than the row item's id.
                        textView.setOnClickListener(new OpenDescriptionListener(this, fid));
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();;
            }
        }

        // The divider is hidden only when the next row is a header, so each section's last result
        // has no divider before the next heading.
        if(isLastOfSection(position))
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }
}
