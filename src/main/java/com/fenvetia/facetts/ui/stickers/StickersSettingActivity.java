/*
 * Screen for ordering and removing sticker packs. When Realm is ready it loads the user's packs,
 * active before archived, into a list where one null entry separates the two groups. That list is
 * shared with the drag list view and the adapter. StickersDeleteListener toggles deleteMode and
 * cancelDeleteMode slides open rows back. Going back stores each pack's index and archived flag.
 */
package com.fenvetia.facetts.ui.stickers;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.common.FacettActivity;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickersSettingActivity extends FacettActivity {

	private LinearLayout titleBar;
	protected RelativeLayout backButton;
	DynamicListView dragListView;
	StickerPackAdapter adapter;
	/**
	 * Holds StickerPack entries plus one null separator, and is changed in place by
	 * StickersDeleteListener.
	 */
	ArrayList stickerList;

	/**
	 * Single-thread executor handed to the adapter; onDestroy stops it with shutdownNow, which
	 * interrupts running work.
	 */
	private ExecutorService executor;
	/**
	 * True while rows show their remove state; it is always cleared together with the list's
	 * delete flag.
	 */
	boolean deleteMode = false;
	/**
	 * Facett id from the "fid" extra, used to style the title bar.
	 */
	private String packId;

	/**
	 * Uses the facett's bubble style for the title bar. If the lookup throws or finds nothing, the
	 * default background stays.
	 */
	private void applyBubbleColor() {

		Facett facett = null;
		try {
			facett = FlowController.getInstance().getFacett( getRealm(), packId );
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if ( facett != null ) {

			BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle( facett );

			// Background
			Drawable drawable = this.getResources().getDrawable(R.drawable.bubble_chooser);
			drawable.setColorFilter( new PorterDuffColorFilter( this.getResources().getColor(bubbleStyle.getColorRes()), PorterDuff.Mode.SRC_IN ) );
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(bubbleStyle.getDrawableRes()));

		}

	}

	@Override
	protected void onDestroy() {
		if ( executor != null ) {
			executor.shutdownNow();
		}
		super.onDestroy();
	}

	/**
	 * Only visible child rows are checked. A container moved off X 0 gets both the container and
	 * its label animated by the remove distance, with listeners that set their final X. A row
	 * still animating has its listener detached and its animation cleared instead.
	 */
	final void cancelDeleteMode() {
		for ( int i = 0; i < dragListView.getChildCount(); ++i ) {
			View child = dragListView.getChildAt(i);
			PackViewHolder holder = (PackViewHolder) child.getTag();
			if ( holder.container != null && holder.container.getX() != 0 ) {
				final View container = holder.container;
				final View removeLabel = holder.removeLabel;

				container.clearAnimation();
				removeLabel.clearAnimation();

				// Slide container back
				TranslateAnimation ta = new TranslateAnimation(0, getResources().getDimension( R.dimen.sticker_remove ), 0, 0 );
				ta.setDuration( 300 );
				ta.setAnimationListener( new RemoveAnimationListener( this, container ) );
				container.startAnimation( ta );

				float initialRemoveX = removeLabel.getX();

				ta = new TranslateAnimation(0, getResources().getDimension( R.dimen.sticker_remove ), 0, 0 );
				ta.setDuration( 300 );
				ta.setAnimationListener( new SlideOutAnimationListener( this, removeLabel, initialRemoveX ) );
				removeLabel.startAnimation( ta );
			}
			else if ( holder.container != null && holder.container.getAnimation() != null ) {
				holder.container.getAnimation().setAnimationListener( null );
				holder.container.clearAnimation();
				holder.removeLabel.getAnimation().setAnimationListener( null );
				holder.removeLabel.clearAnimation();
			}
		}
		
		deleteMode = false;
		dragListView.setDeleteIsOn(false);
	}
	
	@Override
	protected void onRealmReady() {
		super.onRealmReady();
		applyBubbleColor();	
		
		UserAccount user = getRealm().where(UserAccount.class).findFirst();
		
		stickerList = new ArrayList();
	    // Sorting isArchived ascending puts active packs (false) first, and each group is ordered
	    // by position.
	    RealmResults stickers = user.getStickerPacks().where().findAllSorted(new String[] {"isArchived", "position"}, new Sort[] {Sort.ASCENDING, Sort.ASCENDING});

	    boolean isArchived=false;
	    
	    for (int i=0; i<stickers.size(); i++) {
	    	StickerPack pack = (StickerPack) stickers.get(i);
	    	// The separator goes in before the first archived pack only, since the flag then stays
	    	// true.
	    	if (isArchived == false && pack.isArchived() == true) {
	    		stickerList.add(null);
	    		isArchived=true;
	    	}
	    	stickerList.add(pack);
	    }
	    //there are no archived packs!
	    if (!isArchived) {
    		// This keeps exactly one null in the list in every case.
    		stickerList.add(null);
	    }
		
		adapter = new StickerPackAdapter(this, dragListView, stickerList, executor, new StickersDeleteListener( this ));
		dragListView.setList( stickerList );
		dragListView.setAdapter(adapter);
		dragListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dragListView.setListenerTouch( new CancelDeleteListener(this) );
	}
	
	@Override
	public void onBackPressed() {
		//store order...
		boolean isArchived=false;
		// Stored positions are list indexes that count the separator. For example, with [A, B,
		// null, C], A gets 0 and B gets 1 as active, and C gets 3 as archived.
		for (int i=0; i<stickerList.size(); i++) {
			StickerPack pack = (StickerPack) stickerList.get(i);
			if (pack == null) {
				isArchived = true;
			} else {
				StickerManager.setStickerPackPosition(pack.getPackID(), i, isArchived);
			}
		}
		
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers_setting);
		setupWindow();

		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		dragListView = (DynamicListView) findViewById(R.id.drag_list_view);
		// Created here and passed to the adapter later, in onRealmReady.
		executor = Executors.newSingleThreadExecutor();
		backButton = (RelativeLayout) findViewById(R.id.rel_back_button);
		// Requires the "fid" extra that MenuItemClickListener puts in.
		packId = getIntent().getExtras().getString( "fid" );
		backButton.setOnClickListener(new BackClickListener( this ));
		
	}

}
