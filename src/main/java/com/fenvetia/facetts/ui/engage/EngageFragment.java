/*
 * Shows one contact's pseudo and avatar, looks that pseudo up through the FlowController, and
 * lists the user's own facetts in a ListView through a FacettAdapter. The first onRealmReady call
 * builds the list, adds layout and scroll listeners, and either starts the lookup or waits for the
 * socket through connectionListener. Later Realm callbacks only rebuild the list. onResume and
 * onPause start and stop the avatar animations in the header and in the visible rows. populateList
 * and onRealmReady rely on listView, pseudo and executor, which onCreateView sets.
 */
package com.fenvetia.facetts.ui.engage;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.messages.ContactViewHolder2;
import com.fenvetia.facetts.ui.messages.FacettAdapter;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EngageFragment extends FacettFragment {


	/**
	 * Id passed to getFacett in populateList; nothing in this file assigns it.
	 */
	String lookupFid;
	Facett facett;
	String pseudo;
	ListView listView;
	EngageAvatarView avatar;
	boolean loaded = false;


	FacettAdapter feedAdapter;
	RelativeLayout triangle;
	LinearLayout titleBar;
	TextView facettName;
	ExecutorService executor;
	LinearLayout background;

	/**
	 * Loads the triangle drawable and sets a PorterDuff SRC_OVER color filter, so the given color
	 * is drawn over the drawable's own pixels.
	 */
	Drawable tintTriangle(int color){
		Drawable drawable = getResources().getDrawable(R.drawable.triangle);
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
		return drawable;
	}

	

	/**
	 * A failed getFacett is printed and handled like a missing facett, so an exception never
	 * leaves this method.
	 */
	private void populateList(Realm realm) {

		FlowController flowController = FlowController.getInstance();

		Facett engageFacett = null;
		try{
			engageFacett = flowController.getFacett(realm, lookupFid);


		}catch(Throwable e){
            e.printStackTrace();
		}

		// When no facett is found, no adapter is set and the list keeps whatever adapter it had.
		if (engageFacett != null){
			RealmResults<Facett> i;
			// A network facett is only offered the user's own non-network facetts
			if (engageFacett.isNetwork()){
				i = flowController.getDataAccess()
						.getSelf(realm)
						.getFacetts()
						.where()
										.equalTo("active", true)
										.equalTo("network", false)
						.equalTo("hidden", false)
						.findAll();
			}else{
				// Unlike the branch above, this query also keeps network facetts, filtering only
				// on active and hidden.
				i = flowController.getDataAccess()
						.getSelf(realm)
						.getFacetts()
						.where()
										.equalTo("active", true)
						.equalTo("hidden", false)
						.findAll();
			}

			FragmentActivity fragmentActivity = getActivity();
            // The adapter shares this fragment's single-thread executor, so its background work
            // runs one task at a time.
            feedAdapter = new FacettAdapter(fragmentActivity, null, i, false, executor);
            listView.setAdapter(feedAdapter);

		}



	}


	



	/**
	 * Only attached children are visited, meaning rows on screen now; recycled rows are started
	 * when they are bound again.
	 */
	final void resumeItemViews(){
		if (listView != null){
			for(int n=0;n < listView.getChildCount(); n++){
				if (listView.getChildAt(n)!= null && listView.getChildAt(n).getTag()!= null){
					Object value = listView.getChildAt(n).getTag();
					if (value instanceof  ContactViewHolder2){
						ContactViewHolder2 holder = (ContactViewHolder2)listView.getChildAt(n).getTag();
						if (holder.avatar != null){
							holder.avatar.start(FacettAdapter.class);
						}
					}
				}
			}
		}
	}



	final void pauseItemViews(){
		if (listView != null){
			for(int n=0;n < listView.getChildCount(); n++){
				if (listView.getChildAt(n)!= null && listView.getChildAt(n).getTag()!= null){
					Object value = listView.getChildAt(n).getTag();
					if (value instanceof  ContactViewHolder2){
						ContactViewHolder2 holder = (ContactViewHolder2)listView.getChildAt(n).getTag();
						if (holder.avatar != null){
							holder.avatar.stop(FacettAdapter.class);
						}
					}
				}
			}
		}
	}

	/**
	 * The activity is captured now, and EngageLookupCallback handles the reply later, holding both
	 * this fragment and that activity.
	 */
	final void lookupFacett(){
		Activity a = this.getActivity();
		FlowController flowController = FlowController.getInstance();
		flowController.lookupPseudo(pseudo, new EngageLookupCallback(this, a, flowController));
	}



	public void resumeContent(){

		resumeItemViews();
		if (avatar != null){
			avatar.start(EngageFragment.class);
		}


	}


	/**
	 * The toast runs on the UI thread, so this may be called from any thread, but the activity
	 * must not be null.
	 */
	public void showConnectionError(Activity a) {

		a.runOnUiThread(new EngageConnectionIssueToast(this, a));

	}


	/**
	 * Added in onRealmReady only when the lookup cannot start at once; always removed in
	 * onDestroyView.
	 */
	ConnectionListener connectionListener = new EngageConnectionListener(this);

	@Override
	protected void onRealmReady(Realm realm) {
		// A null adapter marks the first call. If populateList finds no facett, the adapter stays
		// null, and the next call takes this branch again and adds the listeners again.
		if (feedAdapter == null) {
			populateList(realm);
			loaded = false;
			listView.addOnLayoutChangeListener(new EngageLayoutChangeListener(this));

			listView.setOnScrollListener(new EngageScrollListener(this));

			// Look up right away when possible, otherwise wait for the connection
			if (ImageUtils.isActivityReady(getActivity()) && FlowController.getInstance().isSocketOpen()) {
				lookupFacett();
			} else {
				FlowController.getInstance().addListener(connectionListener);
			}
			// The error is shown when an activity exists but ImageUtils reports it as not ready.
			if (!ImageUtils.isActivityReady(getActivity()) && getActivity() != null) {
				showConnectionError(getActivity());
			}
		} else {
			populateList(realm);
		}
	}

	public void pauseContent(){



		pauseItemViews();
		if (avatar != null){
			avatar.stop(EngageFragment.class);
		}
	}

	private EventListener updateListener = new EngageUpdateListener(this);


	@Override
	protected void addDataListener(){

		// Registered before the superclass adds its own listeners; removeDataListener undoes the
		// steps in the same order.
		FlowController.getInstance().getDataAccess()
				.addDataListener(ControllerEvent.FacettUpdated, updateListener);
		super.addDataListener();
	}


	@Override
	protected void removeDataListener(){

		FlowController.getInstance().getDataAccess()
				.removeDataListener(ControllerEvent.FacettUpdated, updateListener);
		super.removeDataListener();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {



		View rootView = inflater.inflate(R.layout.fragment_engage,
				container, false);

		// A new executor is made for each view and shut down in onDestroyView.
		executor = Executors.newSingleThreadExecutor();

		initView(rootView);

		// On API 19 and up, this sets a translucent status bar on the whole activity window, and
		// nothing here clears it.
		if (Build.VERSION.SDK_INT >= 19) {
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		TextView facettPseudo = (TextView) rootView.findViewById(R.id.name_friend);
		avatar = (EngageAvatarView) rootView.findViewById(R.id.icon_friend);
		Bundle b = this.getArguments();
		// The arguments must not be null. If the "pseudo" key is missing, pseudo is null and the
		// name view shows no text.
		pseudo = b.getString("pseudo");
		listView = (ListView) rootView.findViewById(R.id.list_view);
		triangle = (RelativeLayout)rootView.findViewById(R.id.triangle);
		titleBar = (LinearLayout)rootView.findViewById(R.id.title_bar);
		facettName = (TextView)rootView.findViewById(R.id.facett_name);
		background = (LinearLayout)rootView.findViewById(R.id.backgd);

		facettPseudo.setText(pseudo);
		RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
		backButton.setOnClickListener(new EngageBackClickListener(this));





		return rootView;
	}




	@Override
	public void onDestroyView(){


		// Detaching the adapter lets a later onRealmReady, after the view is recreated, take the
		// first-time branch again.
		if (feedAdapter != null){
			feedAdapter = null;
			listView.setAdapter(null);

		}



		FlowController.getInstance().removeListener(connectionListener);

		if (executor != null){
			// shutdownNow interrupts the running task and drops any queued adapter work.
			executor.shutdownNow();
		}


		super.onDestroyView();
	}


	@Override
	public void onPause() {


		super.onPause();



		// Row and header animations stop while the fragment is paused, and onResume restarts them.
		pauseContent();

	}




	@Override
	public void onResume(){
		super.onResume();



		resumeContent();


	}



}
