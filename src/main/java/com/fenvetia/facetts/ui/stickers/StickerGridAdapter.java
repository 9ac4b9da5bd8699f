/*
 * Lays out a Realm-backed sticker grid: a block of recently used stickers, then one block per
 * non-archived pack. When the column count is known, each block is padded with empty cells so that
 * it ends on a full row. Each call to getCount rebuilds two maps: grid position to sticker, and
 * pack ID to the pack's first position. getItem, getView and the pack lookups read those maps, so
 * they reflect the layout from the latest getCount. A position mapped to null is a padding cell,
 * and getItemViewType gives it the empty-cell type.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Sticker;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.model.UserAccount;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class StickerGridAdapter extends RealmBaseAdapter<Sticker> {
	private GridView gridView;
	private Activity activity;
	private Realm realm;
	/**
	 * Cell edge in pixels, set on first use in getView from display width divided by column count;
	 * 0 means not yet computed.
	 */
	private int iconSize = 0;

	private LayoutInflater inflater;
	/**
	 * Pack ID to the position of the pack's first cell; only packs whose sticker list is non-empty
	 * get an entry.
	 */
	private HashMap<String, Integer> packPositions;
	/**
	 * Grid position to sticker; keys mapped to null are padding cells, and size() counts them too.
	 */
	private HashMap<Integer, Sticker> stickersByPosition;
	final private int viewTypeCount = 3;

	private ExecutorService executor;

	public StickerGridAdapter(Activity activity, OrderedRealmCollection<Sticker> data, GridView gridView, Realm realm, ExecutorService executor) {
		super(activity, data);
		this.activity = activity;
		this.gridView = gridView;
		this.realm = realm;
		this.executor = executor;
		this.inflater = LayoutInflater.from(activity);
		stickersByPosition = new HashMap<>();
		packPositions = new HashMap<>();
	}

	/**
	 * Returns -1 for archived packs, packs with no stickers, or any call made before getCount has
	 * filled the map.
	 */
	public int getPackPosition(String packID) {
		if (packPositions.containsKey(packID)) {
			return packPositions.get(packID);
		} else {
			return -1;
		}
	}

	@Override
	public Sticker getItem(int position) {
		return stickersByPosition.get(position);
	}

	/**
	 * Returns {packID, icon} for a sticker cell, or null for padding cells and positions outside
	 * the map.
	 */
	public String[] getPackIdAndIcon(int position) {
		return stickersByPosition.get(position) != null ? new String[]{stickersByPosition.get(position).getPackID(), stickersByPosition.get(position).getIcon()} : null;
	}

	/**
	 * Recent-block cells lie before their pack's own block, so getPackPosition exceeds the
	 * position and null is returned; padding cells also give null.
	 */
	public String getPackIdAt(int position) {
		String packID = null;
		if (stickersByPosition.get(position) != null) {
			packID = stickersByPosition.get(position).getPackID();
		}
		if (getPackPosition(packID) <= position) {
			return packID;
		}
		return null;
	}

	@Override
	public int getCount() {
		int colCnt = gridView.getNumColumns();
		// Both maps are rebuilt from scratch on every call, so positions follow the current Realm
		// data and column count.
		stickersByPosition.clear();
		packPositions.clear();
		int currPos = 0;
		UserAccount me = realm.where(UserAccount.class).findFirst();
		RealmQuery<Sticker> query = realm.where(Sticker.class);
		// Builds one query that matches stickers belonging to any non-archived pack by joining
		// packID equalTo clauses with or().
		RealmResults<StickerPack> packs = me.getStickerPacks().where().notEqualTo("isArchived", true).findAll();
		boolean first = true;
		for (int i = 0; i < packs.size(); i++) {
			// or() goes only between clauses, so it is skipped before the first one.
			if (!first) {
				query.or();
			}
			query.equalTo("packID", packs.get(i).getPackID());
			if (first) {
				first = false;
			}
		}

		// If first is still true there are no non-archived packs, and the recent block is skipped,
		// since a query with no conditions would match every sticker.
		if (!first) {
			RealmResults<Sticker> allStickers = query.findAllSorted("lastUseTimeStamp", Sort.DESCENDING);
			int currCol = 0;
			// Looks at no more than the 20 most recently used entries; entries with a
			// lastUseTimeStamp of 0 or less are skipped and take no cell.
			for (int j = 0; j < Math.min(20, allStickers.size()); j++) {
				if (allStickers.get(j).getLastUseTimeStamp() > 0) {
					stickersByPosition.put(currPos, allStickers.get(j));
					currCol++;
					currPos++;
				}
			}

			// Pads to a full row: with 4 columns and 6 recent stickers, currCol = 6 % 4 = 2 and
			// rest = 2, so positions 6 and 7 become empty cells; when currCol is 0, rest equals
			// colCnt and nothing is added.
			if (colCnt > 0) {
				currCol = currCol % colCnt;
				int rest = colCnt - currCol;
				if (rest != colCnt) {
					for (int l = 0; l < rest; l++) {
						stickersByPosition.put(currPos, null);
						currPos++;
					}
				}
			}
		}

		// Packs are laid out in ascending position order, each starting at the current cell index.
		RealmResults<StickerPack> stickerPacks = me.getStickerPacks().where().notEqualTo("isArchived", true).findAllSorted("position", Sort.ASCENDING);
		for (int k = 0; k < stickerPacks.size(); k++) {
			int currCol = 0;
			RealmList<Sticker> currentPackStickers = stickerPacks.get(k).getStickers();
			// The start position is recorded before the type filter below, so it is recorded even
			// if none of the pack's stickers gets a cell.
			if (stickerPacks.get(k).getStickers().size() > 0) {
				packPositions.put(stickerPacks.get(k).getPackID(), currPos);
			}
			for (int o = 0; o < currentPackStickers.size(); o++) {
				// Only .png and .gif stickers, matched case-insensitively, get cells; the others
				// take no position.
				if (currentPackStickers.get(o).getType().equalsIgnoreCase(".png") || currentPackStickers.get(o).getType().equalsIgnoreCase(".gif")) {
					stickersByPosition.put(currPos, currentPackStickers.get(o));
					currPos++;
					currCol++;
				}
			}
			// Same row padding as the recent block, applied to each pack.
			if (colCnt > 0) {
				currCol = currCol % colCnt;
				int rest = colCnt - currCol;
				if (rest != colCnt) {
					for (int l = 0; l < rest; l++) {
						stickersByPosition.put(currPos, null);
						currPos++;
					}
				}
			}
		}

		// The count includes padding cells.
		return stickersByPosition.size();
	}

	@Override
	public int getItemViewType(int position) {
		Sticker item = getItem(position);
		// Type 1 is used for padding cells and for unmapped positions, since both give null; type
		// 0 is a sticker.
		return item == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		StickerGridHolder holder;
		int type = getItemViewType(position);
		// A new view gets its layout from the cell type and a holder stored as its tag; padding
		// views have no icon, so their holder's icon stays null.
		if (convertView == null) {
			holder = new StickerGridHolder(StickerGridAdapter.this);
			switch (type) {
				case 0:
					v = inflater.inflate(R.layout.stickers_grid_stickers, null);
					holder.icon = (StickerView) v.findViewById(R.id.icon);
					break;
				case 1:
					v = inflater.inflate(R.layout.stickers_grid_empty, null);
					break;
			}
			v.setTag(holder);
		} else {
			holder = (StickerGridHolder) v.getTag();
		}
		// Padding cells need no binding.
		if (type != 1) {
			Sticker item = getItem(position);

			// Computed once; for example, a 1080 px wide display with 4 columns gives 270 px
			// square icons.
			if (iconSize == 0) {
				Display display = activity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				iconSize = size.x / gridView.getNumColumns();
			}

			// Integer division can leave 0 here, in which case no load starts and the next getView
			// computes again.
			if (iconSize != 0) {
				holder.icon.loadSticker(item.getPackID(), item.getIcon(), activity, executor, iconSize, iconSize);
			}
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}


}
