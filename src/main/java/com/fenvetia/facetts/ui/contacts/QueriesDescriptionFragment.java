/*
 * Shows one contact's avatar, title, description and pseudonym in a ContactView, read from Realm
 * by the "fid" argument, and tints the background from the bubble style of the "mother_fid"
 * contact. initViews builds the view and a single-thread executor handed to the avatar loader;
 * onDestroyView shuts that executor down. menuVisible, set in setMenuVisibility, decides when the
 * avatar class is claimed and when the QueryStateListener hears which contact is selected. That
 * notice is sent from setMenuVisibility, or from the end of initViews when the fragment became
 * visible before its views existed.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.ContactView;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueriesDescriptionFragment extends FacettFragment {

	private ContactView contactView;

	private String fid;

	private ExecutorService executor;

	private LinearLayout rootView;

	private String motherFid;

	private boolean menuVisible;

	private QueryStateListener descListener;

	/**
	 * Uses active_icon when the contact is missing or has style0. The avatar back color is set
	 * only when the contact is found. Any error is printed and swallowed.
	 */
	private void applyBackgroundColor(String dest) {

		Realm r = getRealm();

		try {
			Facett facett = FlowController.getInstance().getDataAccess().getFacett(r, dest);

			if (facett != null) {

				BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(facett);

				int color = bubbleStyle == BubbleStyle.style0 
						? getResources().getColor(R.color.active_icon) 
						: getResources().getColor(bubbleStyle.getColorRes());

				rootView.setBackgroundColor(color);
				contactView.setAvatarBackColor(color);

			}

			else
				rootView.setBackgroundColor(getResources().getColor(R.color.active_icon));

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	public void setDescListener(QueryStateListener descListener) {
		this.descListener = descListener;
	}
	
	/**
	 * Both arguments default to "", so fid is non-null once this runs. The looked-up Facett is
	 * then used without a null check.
	 */
	protected void initViews(View rootView) {
		executor = Executors.newSingleThreadExecutor();

		Log.i(this.getClass().getName(), "onCreateView");

		this.contactView = (ContactView) rootView.findViewById(R.id.contact_view);

		fid = this.getArguments().getString("fid", "");

		motherFid = this.getArguments().getString("mother_fid", "");

		RealmDataController da = FlowController.getInstance().getDataAccess();
		Realm r = getRealm();

		Facett facett = da.getFacett(r, fid);

		contactView.showAvatar(getActivity(), executor, facett, true);

		if (facett.getDetails() != null) {
			// Only the first "title" detail is used, and an empty value leaves the view's title
			// unchanged.
			RealmResults<RawDetail> titles = facett.getDetails().where().equalTo("name", "title").findAll();

			String title = "";
			if (titles.size() > 0)
				title = titles.first().getValue();

			if (title.length() > 0)
				contactView.setTitle(title);

			RealmResults<RawDetail> descriptions = facett.getDetails().where().equalTo("name", "description").findAll();

			if (descriptions.size() > 0) {

				contactView.setDescription(descriptions.first().getValue());
			}
		}

		if (facett.getPseudonym() != null && facett.getPseudonym().length() > 0)
			contactView.setPseudo(facett.getPseudonym());
		

		// This must be assigned before applyBackgroundColor, which writes to rootView.
		this.rootView = (LinearLayout) rootView.findViewById(R.id.root_view);
		
		applyBackgroundColor(motherFid);
		
		// If setMenuVisibility(true) ran before this method, it skipped the listener because fid
		// was still null, so the selection is reported here.
		if(descListener != null && menuVisible) {
		
			Facett f = da.getFacett(r, fid);
			
			
			descListener.onSelectionChanged(fid,f.getDisplayName(), f.isNetwork());
			
			
		}
		
	}

	@Override
	public void onPause() {
		String className = this.getClass().getName();
		Log.i(className, "onPause");
		// Drops the pool's videos registered under this class name, so none keep playing while
		// paused.
		MediaPlayerPool.getInstance().removeVideosOf(className);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (executor != null)
			executor.shutdown();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Log.i(this.getClass().getName(), "onResume");
		super.onResume();

		if(menuVisible && contactView != null)
		contactView.setAvatarClass(this.getClass());

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {

		super.setMenuVisibility(menuVisible);
		
		

		Log.i(this.getClass().getName(), "setMenuVisibility visible=" + menuVisible);

		this.menuVisible = menuVisible;

		if (menuVisible) {

			if (contactView != null)
				contactView.setAvatarClass(this.getClass());
			
			// fid stays null until initViews runs. A failed lookup or listener call is silently
			// ignored.
			if (descListener != null && fid != null) {
				
				try {
			
					
					Facett f = FlowController.getInstance().getDataAccess().getFacett(getRealm(),fid);
					descListener.onSelectionChanged(fid,f.getDisplayName(),f.isNetwork());
					
				}
				
				catch(Throwable e){
					
				}
				
				
				

			} else {
				Log.i(this.getClass().getName(), "onContactQueriesDescListener est null");
			}

		} else {
			// When hidden, the avatar is refreshed rather than claimed by this class.
			Log.i(this.getClass().getName(), "onPause");
			if (contactView != null)
				contactView.refreshAvatar();
		}

	}

}
