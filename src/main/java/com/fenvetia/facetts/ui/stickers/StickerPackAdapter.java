/*
 * Adapts a list of sticker packs for a list view that shows a header row first and a footer row
 * last, with one row per pack between them. Row positions are one ahead of the backing list, and
 * getItemViewType picks one of four layouts from the position and whether a pack sits there. Each
 * pack gets a numeric id from its index at construction, and getItemId returns that id so rows
 * keep their ids while packs are reordered. Listeners built in getView get the adapter and the row
 * index.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Sticker;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.util.ImageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class StickerPackAdapter extends ArrayAdapter
{

    Activity activity;
    List packs;
    PackActionListener actions;
    /**
     * Maps each pack to the index it had when the adapter was built; the ids do not follow later
     * reordering, which is what lets hasStableIds return true.
     */
    HashMap idByPack;
    final int pendingIndex = -1;
    DynamicListView listView;
    private ExecutorService executor;

    public StickerPackAdapter(Activity activity, DynamicListView listView, List packs,
                              ExecutorService executor, PackActionListener actions)
    {
        super(activity, R.layout.sticker_pack_item, packs);
        idByPack = new HashMap();
        this.executor = executor;
        this.activity = activity;
        this.actions = actions;
        this.packs = packs;
        this.listView = listView;

        // Packs at indexes 0..n-1 get ids 0..n-1; two packs that are equal as map keys share one
        // entry, holding the later index.
        for (int index = 0; index < packs.size(); index++)
        {
            idByPack.put(packs.get(index), Integer.valueOf(index));
        }

    }

    /**
     * Scans only the pack rows, skipping the header and footer; with 3 packs getCount is 5, so
     * positions 1 to 3 are checked, and -1 means no empty slot.
     */
    final int firstEmptyPosition()
    {
        for (int position = 1; position < getCount() - 1; position++)
        {
            if (getPackAt(position) == null)
            {
                return position;
            }
        }

        return -1;
    }


    // Position 0 is the header, so packs are shifted by one
    @Nullable
    public StickerPack getPackAt(int position)
    {
        // Position 1 maps to list index 0; the first and last positions have no pack and yield
        // null.
        return position == 0 || position == getCount() - 1 ? null : (StickerPack)super.getItem(position - 1);
    }

    // Header and footer rows
    public int getCount()
    {
        // Two rows are added for the header and footer, so an empty list still gives a count of 2.
        return 2 + super.getCount();
    }

    @Nullable
    public Object getItem(int position)
    {
        return getPackAt(position);
    }

    public long getItemId(int position)
    {
        // The header gets -1; the footer and any position past the mapped packs get -2.
        long itemId = position == 0 ? -1L : -2L;
        // With 3 packs the footer is position 4, and 4 - 1 = 3 is not below the map size 3, so it
        // keeps -2.
        if((position - 1) >= 0 && (position - 1) < idByPack.size()){
            StickerPack pack = (StickerPack)super.getItem(position - 1);
            itemId = ((Integer)idByPack.get(pack)).intValue();
        }

        return itemId;
    }

    public int getItemViewType(int position)
    {
        // Types are 0 for the header, 1 for a pack, 2 for an empty slot and 3 for the footer; they
        // must stay within the 4 reported by getViewTypeCount.
        byte viewType;
        if (position == 0)
        {
            viewType = 0;
        }
        else if (position == -1 + getCount())
        {
            viewType = 3;
        }
        else
        {
            StickerPack pack = getPackAt(position);

            if (pack != null)
            {
                viewType = 1;
            }
            else
            {
                viewType = 2;
            }
        }
        return viewType;
    }

    @NonNull
    public View getView(int index, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(index);
        PackViewHolder holder;
        // A layout is inflated only when no recycled view is passed in; the holder is kept in the
        // view's tag so later calls reuse its looked-up children.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new PackViewHolder(this);
            switch (type)
            {
                case 1:
                    convertView = inflater.inflate(R.layout.sticker_pack_item, parent, false);
                    holder.title=(TextView)convertView.findViewById(R.id.firstLine);
                    holder.count=(TextView)convertView.findViewById(R.id.nbr_stickers);
                    holder.deleteButton=(ImageView)convertView.findViewById(R.id.delete_button);
                    holder.icon=(StickerView)convertView.findViewById(R.id.icon);
                    holder.container=(LinearLayout)convertView.findViewById(R.id.container_sticker);
                    holder.removeLabel=(TextView)convertView.findViewById(R.id.sticker_remove);
                    holder.touchView=(ImageView)convertView.findViewById(R.id.imageView);
                    break;

                case 0:
                    convertView = inflater.inflate(R.layout.sticker_setting_header, parent, false);
                    holder.clearLabel=(TextView) convertView.findViewById(R.id.clear);
                    break;

                case 3:
                    convertView = inflater.inflate(R.layout.sticker_setting_footer, parent, false);
                    break;

                case 2:
                    convertView = inflater.inflate(R.layout.sticker_setting_archive, parent, false);
                    break;
                default:
                    break;

            }
            convertView.setTag(holder);
        } else{
            holder = (PackViewHolder)convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so text, icon and listeners are reset for
        // the current index.
        switch (type)
        {
            case 1:
                final StickerPack pack = getPackAt(index);
                // Falls back to the pack id when the display name is null or empty.
                holder.title.setText((pack.getDisplayName() != null && pack.getDisplayName().length() > 0) ? pack.getDisplayName() : pack.getPackID());
                holder.count.setText("" + pack.getStickers().size()+" Stickers");
                // The icon is loaded from the first sticker at 40 dp square, and only when the
                // pack has at least one sticker.
                if(pack.getStickers()!=null && pack.getStickers().size()>0)
                    holder.icon.loadSticker(pack.getPackID(), ((Sticker) pack.getStickers().get(0)).getIcon(), activity, executor, ImageUtils.dpToPx(40), ImageUtils.dpToPx(40));
                // Delete button
                LinearLayout container = holder.container;
                TextView removeLabel=holder.removeLabel;
                holder.deleteButton.setOnClickListener(new RemoveClickListener(this, container, removeLabel, pack, index));

                // Must be touchable for drag and drop (move items)
                holder.touchView.setOnTouchListener(new ItemTouchListener(this, index, convertView));

                break;
            case 0:
                holder.clearLabel.setOnClickListener(new ClearClickListener(this));
                break;

            default:
                break;
        }
        return convertView;
    }

    public int getViewTypeCount()
    {
        return 4;
    }

    public boolean hasStableIds()
    {
        return true;
    }

    public void notifyDataSetChanged()
    {
        // Drops the id of the first mapped pack no longer in the list; the loop stops right after
        // the removal, because continuing the key-set iteration after changing the map would
        // throw.
        for (Iterator iterator = idByPack.keySet().iterator(); iterator.hasNext(); )
        {
            StickerPack pack = (StickerPack)iterator.next();
            if (!packs.contains(pack))
            {
                idByPack.remove(pack);
                break;
            }
        }

        super.notifyDataSetChanged();
    }
}
