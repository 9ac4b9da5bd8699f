/*
 * Shows a live chat room to a viewer: its name, description, notification mode, picture, owner,
 * counters and the senders of its messages. onRealmReady fills the views from the Realm ChatRoom,
 * and the loaded flag lets its owner, counter and member-list part run only once per view.
 * Notification changes arrive through liveNotifListener, which is registered in addDataListener
 * and removed in removeDataListener. The picture may arrive later through imageListener. A
 * single-thread executor, created in onCreateView and shut down in onDestroy, is shared by the
 * owner avatar and the members adapter. The hide, pause and resume callbacks start the avatar or
 * release this class's videos in MediaPlayerPool.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsGroupCreationAdapter;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SizeAdjustingListView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveModificationOthersFragment extends FacettFragment {

	//Listener que sert pour faire passer les clics de la vue ver l'Activity
    LiveOthersCallbacks listener;

    //ChatRoomsGroupCreationAdapter est un adapteur custom qui sera appliquée sur la liste des membres du groupe
    ChatRoomsGroupCreationAdapter membersAdapter;

    /**
     * Both ids come from the "gid" and "fid" arguments in onCreateView; groupId selects the room
     * and facettId keys the image listener.
     */
    String groupId;
    String facettId;

    //Éléments graphiques
	private TextView nameView;
	private TextView descriptionView;
	private LinearLayout mediasLayout;
	private LinearLayout notifsLayout;
	private TextView notifView;
	ImageView iconView;

	private TextView ownerNameView;
	private TextView membersView;
	private TextView kifView;
	private TextView messagesView;
	private NewAvatarView ownerAvatar;
	private SizeAdjustingListView membersList;
	private TextView activeMembersView;
    private TextView descriptionLiveView;
	private RelativeLayout saveButton;

	/**
	 * Created anew in each onCreateView and passed to the avatar and the members adapter.
	 */
	private ExecutorService executor;
	/**
	 * Set to false before the first fill of a view and set to true at the end of onRealmReady. It
	 * also stops onHiddenChanged from starting the avatar before data exists.
	 */
	private boolean loaded = false;

	DataChangeListener imageListener = new LiveOthersUploadCallback(this);
	/**
	 * Registered for ControllerEvent.LiveNotifChanged only between addDataListener and
	 * removeDataListener.
	 */
	private EventListener liveNotifListener = new LiveOthersUpdateCallback(this);


	@Override
	protected void onRealmReady(Realm realm) {
		// Name, description, notification text and icon are refreshed on every call. The owner,
		// counters and member list are filled only while loaded is false.
		try {
			final FragmentActivity activity = getActivity();
			// getChatRoom does not create the room; if it is null, nothing is filled, but the
			// media listener is still set and loaded becomes true.
			ChatRoom live = FlowController.getInstance().getDataAccess().getChatRoom(realm, groupId);
			if(live!=null) {
				RealmResults<RawDetail> details = live.getDetails().where().equalTo("name", "name").findAll();
				if(details.size()>0) {
					final String name = details.get(0).getValue();
					nameView.setText(name != null ? name : "");
				}
				RealmResults<RawDetail> detailsDescription = live.getDetails().where().equalTo("name", "description").findAll();
				if(detailsDescription.size()>0) {
					String description = detailsDescription.get(0).getValue();
					description = description != null ?  description : "";
					// An empty description hides the view. Nothing here makes it visible again if
					// a later call brings a non-empty one.
					if(description.length()>0) {
						descriptionView.setText(description);
					}
					else {
						descriptionView.setVisibility(View.GONE);
					}
					
				}
				NotifMode mode = live.getModeNotif();
				// Only all and once have their own text; every other mode shows the
				// no-notification text.
				switch(mode) {
					case all:
						notifView.setText(getResources().getString(R.string.live_modif_all_notifs));
						break;
					case once:
						notifView.setText(getResources().getString(R.string.live_modif_notif_one));
						break;
					default:
						notifView.setText(getResources().getString(R.string.live_modif_notif_none));
						break;
				}

				if(live.getBinaryAsset()!=null) {
					FlowController.getInstance().getImageStore().addListener(facettId, imageListener);
					boolean exist = false;
					// The token path uses getImageFile. Without a token, the key must be non-empty
					// before getBinaryPath is tried. The listener is removed once a file is found.
					if(live.getBinaryAsset()!=null && live.getBinaryAsset().getBinaryToken()!=null) {
						String filePath = FlowController.getInstance().getImageStore().getImageFile(groupId, FacettType.live, live.getBinaryAsset().getBinaryKey(), live.getBinaryAsset().getBinaryToken(), MediaType.IMAGE);
                        if(filePath!=null) {
							FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
                            iconView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            exist = true;
                        }
					}
					else {
						if(live.getBinaryAsset().getBinaryKey()!=null && live.getBinaryAsset().getBinaryKey().length()>0) {
                            String filePath = FlowController.getInstance().getImageStore().getBinaryPath(live.getBinaryAsset().getBinaryKey());
                            if(filePath!=null) {
								FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
                                iconView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                exist = true;
                            }
						}
					}
					// The icon is hidden while the file is missing; imageListener stays registered
					// in that case.
					if(exist) {
						iconView.setVisibility(View.VISIBLE);
					}
					else {
						iconView.setVisibility(View.GONE);
					}
				}
				else {
					iconView.setVisibility(View.GONE);
				}
				if(!loaded) {
					final Facett facett = FlowController.getInstance().getFacett(realm, live.getOwner());
					// The checks run in order of priority: promoted, then own live, then network
					// owner, then any other facett. Only the own-live case reveals the save
					// button.
					if(live.isPromoted()) {
						descriptionLiveView.setText(getResources().getString(R.string.live_modif_participate_comment_trending));
					}
					else if(live.isMyLive()) {
						saveButton.setVisibility(View.VISIBLE);
						descriptionLiveView.setText(getResources().getString(R.string.live_modif_participate_comment_mylive));
					}
					else if(facett.isNetwork()) {
						descriptionLiveView.setText(getResources().getString(R.string.live_modif_participate_comment_network));
					}
					else {
						descriptionLiveView.setText(getResources().getString(R.string.live_modif_participate_comment_facett));
					}

					final String fid = facett.getFid();
					ownerAvatar.setOnClickListener(new LiveOthersOpenDescriptionListener(this, activity, fid));
					ownerAvatar.loadFacett(activity, executor, facett, true);
					if(facett.getDisplayName()!=null) {
						// The "xxx" placeholder in the resource is replaced with the owner's
						// display name.
						ownerNameView.setText(getActivity().getResources().getString(R.string.live_of).replace("xxx",facett.getDisplayName()));
					}
					else {
						ownerNameView.setText("");
					}

					// Counts below zero are shown as 0. Example: getNbrMessages() returning -1
					// displays "0".
					int value = live.getNbrMessages() > 0 ? live.getNbrMessages() : 0;
					messagesView.setText(String.valueOf(value));
					value = live.getNbrKif() > 0 ? live.getNbrKif() : 0;
					kifView.setText(String.valueOf(value));
					value = live.getNbrMembers() > 0 ? live.getNbrMembers() : 0;
					membersView.setText(String.valueOf(value));

					// Builds one Facett query that ORs a fid condition for each message's sender.
					// Example: three messages from senders a, b, a give fid==a OR fid==b OR
					// fid==a, which matches two Facett rows.
					RealmResults<Message> msgResults = live.getMessages().where().findAll();
					RealmQuery<Facett> query = realm.where(Facett.class);
					boolean first = true;
					for(int i=0; i<msgResults.size();i++) {
						if(first) {
							query.equalTo("fid",msgResults.get(i).getSender().getFid());
							first = false;
						}
						else {
							query.or().equalTo("fid",msgResults.get(i).getSender().getFid());
						}
					}
					// first is still true only when the room has no messages; then no adapter is
					// set and the active-members text is left unchanged.
					if(!first) {
						membersAdapter = new ChatRoomsGroupCreationAdapter(getActivity(), query.findAllSorted("displayName", Sort.ASCENDING), executor, new ArrayList<String>(), false);
                        // count() counts distinct matched Facett rows, so repeated senders are
                        // counted once.
                        activeMembersView.setText(getResources().getString(R.string.live_modif_active_members).replace("xxx",String.valueOf(query.count())));
						membersList.setAdapter(membersAdapter);
					}
				}
			}
		}
		catch(final Throwable t){
			Log.e(getClass().getName(), ""+t.getMessage(), t);
		}
		// Runs after the try block, so the click listener and loaded=true are set even when
		// loading failed. A later call will then not retry the owner section.
		mediasLayout.setOnClickListener(new LiveOthersOpenListener(this));
        loaded = true;
	}

	@Override
	protected void addDataListener() {
		// The notification listener is registered before the base class adds its own listeners.
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.LiveNotifChanged, liveNotifListener);
		super.addDataListener();
	}
	
	@Override
	protected void removeDataListener() {
		// Mirrors addDataListener so the LiveNotifChanged listener does not outlive the fragment's
		// listening period.
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.LiveNotifChanged, liveNotifListener);
		super.removeDataListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (!(activity instanceof LiveOthersCallbacks)) {
			throw new ClassCastException(activity.toString() + " must implemenet OnLiveModificationOthersListener");
		}
		listener = (LiveOthersCallbacks) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_live_modif_others, container, false);
		initView(view);
		// A new executor for each view; the matching shutdownNow is in onDestroy.
		executor = Executors.newSingleThreadExecutor();
		facettId = this.getArguments().getString("fid");
		groupId = getArguments().getString("gid");

        nameView = (TextView) view.findViewById(R.id.live_name);
		descriptionView = (TextView) view.findViewById(R.id.live_description);
		iconView = (ImageView)view.findViewById(R.id.icon);
		mediasLayout = (LinearLayout)view.findViewById(R.id.medias);
		notifsLayout = (LinearLayout)view.findViewById(R.id.notifs);
		notifView = (TextView)view.findViewById(R.id.notif);
		ownerNameView = (TextView)view.findViewById(R.id.live_owner_name);
		membersView = (TextView)view.findViewById(R.id.nbr_members);
		kifView = (TextView)view.findViewById(R.id.nbr_kif);
		messagesView = (TextView)view.findViewById(R.id.nbr_messages);
		this.ownerAvatar = (NewAvatarView) view.findViewById(R.id.owner);
		membersList = (SizeAdjustingListView) view.findViewById(R.id.list_view);
		activeMembersView = (TextView) view.findViewById(R.id.active_members);
        descriptionLiveView = (TextView) view.findViewById(R.id.description_live);
		saveButton = (RelativeLayout)view.findViewById(R.id.rel_save_btn);
		final RelativeLayout cancelButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
		
		cancelButton.setOnClickListener(new LiveOthersCancelListener(this));

		// Reset so that the new view gets the full one-time fill.
		loaded = false;
		// The first fill runs synchronously with the fragment's Realm, before the remaining click
		// listeners are attached.
		onRealmReady(getRealm());

		membersList.setOnItemClickListener(new LiveOthersItemClickListener(this));
		notifsLayout.setOnClickListener(new LiveOthersRemoveListener(this));
		saveButton.setOnClickListener(new LiveOthersSecondaryActionListener(this));

		return view;
	}

	
	@Override
	public void onDestroy() {
		// shutdownNow also interrupts avatar or adapter loads still running.
		executor.shutdownNow();
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		// Removes imageListener in case the picture never arrived and the listener was never
		// removed.
		FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
		super.onDetach();
		listener = null;
	}
	
    @Override
	public void onHiddenChanged(final boolean hidden) {
		// Showing the fragment again after a load restarts the avatar. Hiding it releases the
		// videos registered under this class's simple name.
		if(loaded && !hidden) {
    		if(ownerAvatar!=null) {
    			ownerAvatar.start(this.getClass());
    		}
    	}
    	else if(hidden) {
    		MediaPlayerPool.getInstance().removeVideosOf(this.getClass().getSimpleName());
    	}
        super.onHiddenChanged(hidden);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same simple-name key as onHiddenChanged, so pausing frees the same videos.
		MediaPlayerPool.getInstance().removeVideosOf(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers a resume that happens before onCreateView has bound the avatar
		// view.
		if(ownerAvatar!=null) {
			ownerAvatar.start(this.getClass());
		}
	}
}
