/*
 * Backs the sticker pack menu, showing the wrapped sticker list between two fixed option cells.
 * Position 0 shows the history icon and the last position shows the config icon, so list indexes
 * are menu positions minus one. The sticker cell whose pack matches selectedPackID gets a grey
 * background and every other sticker cell is made transparent. Sticker icons load through the
 * shared executor as squares sized from a dimension resource.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Sticker;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class StickerMenuAdapter extends ArrayAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private int iconSize;
	private ExecutorService executor;
	private String selectedPackID = null;
	final private int viewTypeCount = 3;

	public StickerMenuAdapter(Activity activity, List<Sticker> data, ExecutorService executor) {
		// getView inflates its own layouts, so the -1 resource ID is never used by ArrayAdapter's
		// default view creation.
		super(activity, -1, data);
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.executor = executor;
		iconSize = (int) activity.getResources().getDimension(R.dimen.bottom_stikers_menu_height);
	}

	/**
	 * Position 0 and the last position are the option cells and return null; otherwise, for
	 * example, position 3 reads list index 2.
	 */
	public Sticker getStickerAt(int position) {
		return position == 0 || position == getCount() - 1 ? null : (Sticker) super.getItem(position - 1);
	}

	public String getSelectedPackID() {
		return selectedPackID;
	}

	public void setSelectedPackID(String selectedPackID) {
		this.selectedPackID = selectedPackID;
	}

	@Override
	public int getCount() {
		return super.getCount() + 2; //add 2 for stickers config and recently sent items
	}

	@Override
	public Object getItem(int position) {
		return getStickerAt(position);
	}

	@Override
	public int getItemViewType(int position) {
		// With n stickers, position 0 is the history cell (type 0), n + 1 is the config cell (type
		// 2), and 1..n are sticker cells (type 1).
		int res;
		if (position == 0)
			res = 0;
		else if (position == (super.getCount() + 1))
			res = 2;
		else
			res = 1;
		return res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerMenuHolder holder;
		View v = convertView;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new StickerMenuHolder(StickerMenuAdapter.this);
			// Both option types share one layout that holds only optionButton; sticker cells get
			// the layout holding the icon view.
			switch (type) {
				case 1:
					v = inflater.inflate(R.layout.stickers_menu_item, parent, false);
					holder.icon = (StickerView) v.findViewById(R.id.icon);
					break;
				default:
					v = inflater.inflate(R.layout.stickers_menu_opt, parent, false);
					holder.optionButton = (ImageView) v.findViewById(R.id.option_btn);
					break;
			}
			v.setTag(holder);
		} else {
			holder = (StickerMenuHolder) v.getTag();
		}
		if (type == 0) {
			//set history icon
			holder.optionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.historyicon));
		} else if(type == 2){
			//set stickers option
			holder.optionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.stickersconfig));
		} else {
			Sticker item = getStickerAt(position);
			// Keeps the holder's packID in step with the sticker now bound, including on recycled
			// views.
			holder.packID = item.getPackID();
			// The else branch resets recycled views, which may still carry the grey of an earlier
			// selected cell.
			if (selectedPackID != null && item.getPackID().equals(selectedPackID)) {
				v.setBackgroundColor(activity.getResources().getColor(R.color.grey_description));
			} else {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.icon.loadSticker(item.getPackID(), item.getIcon(), activity, executor, iconSize, iconSize);
		}

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
}
