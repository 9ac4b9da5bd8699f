/*
 * Supplies the cells of a bubble-color grid, where each list element is a BubbleStyleSelection.
 * getView inflates a cell or reuses one and shows the check icon only for the selected item. It
 * then paints the label's background with a nine-patch tinted in that item's color. The list is
 * held by reference, so changes to it appear only when the grid asks for views again.
 */
package com.fenvetia.facetts.ui.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.NinePatchUtils;

import java.util.List;

public class BubbleColorAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getRow casts to BubbleStyleSelection; any other element type throws
	 * ClassCastException when shown.
	 */
	private List items;
	
	LayoutInflater inflater;
	Activity activity;

	
	public BubbleColorAdapter(Activity activity, List items) {

		this.items = items;
        this.activity = activity;

		inflater = LayoutInflater.from(activity);

	}
	/**
	 * Each call decodes a new nine-patch from the right drawable, keeping its stretch chunk and
	 * the padding NinePatchUtils reads from it. SRC_IN then colors only the opaque pixels, so the
	 * bubble shape stays.
	 */
	private void setBubbleBackground(TextView id, int color) {

        NinePatchDrawable emptyNinePatch;

        Bitmap emptyBitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.right);
        byte[] chunk = emptyBitmap.getNinePatchChunk();
        emptyNinePatch = new NinePatchDrawable(activity.getResources(), emptyBitmap, chunk, NinePatchUtils.getPadding(chunk).padding, null);
        emptyNinePatch.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        id.setBackgroundDrawable(emptyNinePatch);

    }

	public BubbleStyleSelection getRow(int index) {
		return (BubbleStyleSelection) items.get(index);
			
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int p1) {
		return getRow(p1);
	}

	@Override
	public long getItemId(int p1) {
		return p1;
	}
	
	@Override
	public View getView(int p1, View p2, ViewGroup p3) {
		
		ViewHolder holder;
		// A recycled cell already carries its holder in its tag, so the view lookups run only for
		// newly inflated cells.
		if (p2 == null) {
			p2 = inflater.inflate(R.layout.grid_bubblecolor_item, null);
			holder = new ViewHolder(this);
			holder.label = (TextView) p2.findViewById(R.id.style_text);
			holder.icon = (ImageView) p2.findViewById(R.id.style_checked);

			p2.setTag(holder);

		} else {
			holder = (ViewHolder) p2.getTag();
		}
				
		BubbleStyleSelection item = getRow(p1);

		// INVISIBLE keeps the icon's space, so the cell size does not change with selection.
		if (item.isSelected()) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
            holder.icon.setVisibility(View.INVISIBLE);
		}

        setBubbleBackground(holder.label, activity.getResources().getColor(item.getFacett().getColorRes()));

		
		return p2;
	}
	
	
	


}
