/*
 * Shows a sticker picker as a popup pinned to the bottom of the anchor view, as wide as the screen
 * and as tall as the keyboard_height dimension. The constructor builds the content once: a
 * horizontal pack menu over a grid of every stored Sticker, with scroll, click and long-click
 * helper classes that each receive this window. show() fills the menu from the current user's
 * packs and then displays the popup, so menuAdapter is null until the first show().
 * showWhenReady() only shows at once while keyboardVisible is true, otherwise it sets pendingShow.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.facetts.messaging.R;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.fenvetia.facetts.model.Sticker;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.common.MessageFragments;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class StickersPopupWindow extends PopupWindow {
	
	StickersGridView gridView;
	View anchorView;

	StickerGridAdapter gridAdapter;
	StickerMenuAdapter menuAdapter;
	
	Activity activity;
	private Realm realm;
	/**
	 * Package-visible keyboard state, starting as no height, hidden keyboard and no pending show.
	 */
	int keyboardHeight=0;
	Boolean pendingShow=false;
	Boolean keyboardVisible=false;
	KeyboardHeightListener keyboardListener;
	private ExecutorService executor;
	private HorizontalListView menuList;
	StickersActionListener actionListener;
	
	/**
	 * Created during field setup, so each helper is handed this window before the constructor body
	 * runs.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new StickerItemClickListener( this );
	
	private AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener( this );

	MessageFragments fragment;

	String packId;
	
	public StickersPopupWindow( View anchorView, Activity activity, MessageFragments fragment, Realm realm, ExecutorService executor, String fid ) {
		
		super( activity );
		
		this.anchorView = anchorView;
		this.activity = activity;
		this.realm = realm;
		this.fragment = fragment;
		this.executor = executor;
		this.packId = fid;

		// The content view is set before the size and background, and the constructor's fields
		// must already be assigned because createContentView reads activity, realm and executor.
		setContentView(createContentView());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.activity.getResources().getDimension(R.dimen.keyboard_height));
		setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(android.R.color.transparent)));
	}
	
	private View createContentView() {
		LayoutInflater inflater = ( LayoutInflater ) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate( R.layout.stickers, null, false);
		
		menuList = (HorizontalListView) content.findViewById( R.id.menu_list );
		
		gridView = (StickersGridView) content.findViewById( R.id.grid_view );
		// The grid gets every Sticker row in the Realm, not just one pack's stickers.
		gridAdapter = new StickerGridAdapter( activity, realm.where(Sticker.class).findAll(), gridView, realm, executor );
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(new StickersScrollListener( this ));
		menuList.setOnItemClickListener( menuItemClickListener );
		
		gridView.setOnGridItemLongClick( new StickersGridCallback( this  ) );

		return content;
	}

	
	/**
	 * Uses the default display's full height in pixels on API 17 and above, and the anchor's root
	 * view height on older versions.
	 */
	final int getKeyboardHeight()
	{

		int p = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();

			((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			p = dm.heightPixels;

		} else {
			p = anchorView.getRootView().getHeight();
		}
		
		return p;
	}
	
	/**
	 * If packId is null and a pack is selected, every row's background is cleared. If packId
	 * matches the selection, rows are left alone. Otherwise only the row whose holder packID
	 * equals packId turns grey. For example, with "a" selected, a call with "b" greys the "b" row
	 * and clears the rest. The new selection is stored last, so show() must have run first.
	 */
	void updateMenuHighlight( String packId ) {
		for ( int i = 0; i < menuList.getChildCount(); ++i ) {
			View child = menuList.getChildAt( i );
			if ( packId == null && menuAdapter.getSelectedPackID() != null ) {
				child.setBackgroundColor( 0 );
			}
			else if ( menuAdapter.getSelectedPackID() != null && ( packId == null || menuAdapter.getSelectedPackID().equals( packId ) ) ) {
				continue;
			}
			else {
				String id = ((StickerMenuHolder) child.getTag()).packID;
				if ( id != null && id.equals( packId ) ) {
					child.setBackgroundColor( activity.getResources().getColor(R.color.grey_description_WITH_ALPHA) );
				}
				else {
					child.setBackgroundColor( 0 );
				}
			}
		}
		
		menuAdapter.setSelectedPackID( packId );
	}
	
	public void observeKeyboard() {
		// Every call adds one more layout listener, because none is removed here.
		anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener( this ) );
	}
	
	public void setSize(int w, int h) {
		setWidth(w);
		setHeight(h);
	}
	
	public void setKeyboardListener(KeyboardHeightListener listener) {
		this.keyboardListener = listener;
	}
	
	public void setActionListener( StickersActionListener listener ) {
		this.actionListener = listener;
	}

	public void show() {
		UserAccount user = realm.where( UserAccount.class ).findFirst();
		// Takes the first UserAccount row, skips archived packs and orders the rest by ascending
		// position.
		RealmResults stickers = user.getStickerPacks().where().notEqualTo("isArchived", true).findAllSorted("position", Sort.ASCENDING );
		
		List data = new ArrayList();
		for ( int i = 0; i < stickers.size(); ++i ) {
			StickerPack item = (StickerPack) stickers.get(i);
			// A pack with a null or empty sticker list is left out. Each remaining pack appears in
			// the menu as its first sticker.
			if ( item.getStickers() != null && item.getStickers().size() > 0 ) {
				data.add( ((StickerPack) stickers.get(i)).getStickers().first() );
			}
		}
		
		menuAdapter = new StickerMenuAdapter( activity, data, executor );
		menuList.setAdapter( menuAdapter );
		// Gravity.BOTTOM with zero offsets places the popup flush with the bottom of the anchor's
		// window.
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	public Boolean isKeyboardVisible() {
		return keyboardVisible;
	}
	
	/**
	 * When the keyboard is hidden, the show is only recorded in pendingShow and nothing appears
	 * yet.
	 */
	public void showWhenReady() {
		if (isKeyboardVisible()) {
			show();
		} else {
			pendingShow = true;
		}
	}
}
