/*
 * List adapter over a Realm collection of stickers that binds each grid cell to a StickerView. New
 * cells are inflated from the grid layout and tagged with a holder, and recycled cells reuse that
 * holder. Every bind asks the icon to load the sticker's image from this pack at 60 by 60 dp,
 * using the executor given to the adapter. That one executor is therefore shared by all cells.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Sticker;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.util.concurrent.ExecutorService;

public class StickersGridAdapter extends RealmBaseAdapter {
    private Activity activity;
    private String packId;
    LayoutInflater inflater;
    private ExecutorService executor;

    public StickersGridAdapter(Activity activity, @Nullable OrderedRealmCollection s, String packId, ExecutorService executor) {
        super(activity, s);
        this.activity= activity;
        // Uses the context field set by the RealmBaseAdapter constructor, so it has to come after
        // super.
        inflater = LayoutInflater.from(context);
        this.packId = packId;
        this.executor=executor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridStickerViewHolder oldClassViewHolder;
        if(convertView == null) {
            oldClassViewHolder = new GridStickerViewHolder(this);
            // A null root means the cell gets no layout params from the grid at inflation time.
            convertView = inflater.inflate(R.layout.stickers_grid_stickers, (ViewGroup)null);
            oldClassViewHolder.icon = (StickerView)convertView.findViewById(R.id.icon);
            convertView.setTag(oldClassViewHolder);
        } else {
            oldClassViewHolder = (GridStickerViewHolder)convertView.getTag();
        }

        Sticker sticker= ((Sticker) getItem(position));
        // Runs on every bind, including recycled cells, so the StickerView is the one that
        // switches from the old sticker to the new one.
        oldClassViewHolder.icon.loadSticker(packId, sticker.getIcon(), activity, executor, ImageUtils.dpToPx(60), ImageUtils.dpToPx(60));
        return convertView;
    }
}
