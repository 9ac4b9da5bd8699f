/*
 * Shows the user's chat rooms in a swipe-menu list that sits under a header owned by the host
 * activity, with a separate scroll view used for an empty screen. onCreateView finds the views,
 * sizes spacer views from the activity's header heights and wires helper listeners.
 * refreshOnUiThread then builds the list content through AdapterInitTask. The helper classes all
 * receive this fragment and read or write its package-private fields (listView, adapter, fid,
 * scrollView, stickyView and others), so those fields are state they share. addDataListener and
 * removeDataListener subscribe and unsubscribe four FlowController data events, and
 * handleRoomAction starts group close or leave tasks.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GroupChatCloseTask;
import com.fenvetia.facetts.controller.tasks.GroupChatRemoveMemberTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.common.CustomScrollView;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.single.SingleTabType;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsFragment extends SingleFacettFragment{
	/**
	 * Current facett id: read from the "fid" argument in onCreateView (defaulting to "") or
	 * replaced through setFacettId; passed on to the group modification screen and the
	 * remove-member task.
	 */
	String fid;

	SwipeMenuListView listView;
	int scrollY;

	Button inviteButton;

	FrameLayout headerRoll;
	LinearLayout headerGlobal;
	private TextView titleView;
	private RelativeLayout plusLiveLayout;
	private Space fakeHeaderSpace;
	CustomScrollView scrollView;
	private Space emptySpace;
	private LinearLayout emptyScreen;

	LinearLayout stickyView;
	View stickyPlaceholder;
	SharedPreferences preferences;
	OfficialListItemView headerAdapter;

	final private String tagFriendingAction = "com.messaging.facetts.tagfriending";
	private ChatRoomsFragmentCallback roomListener;
	ChatRoomListAdapter adapter;
	Facett chatRoom;
	int headerHeight = 0;
	int scrollOffset = 0;

	Space fakeFooterSpace;

	/**
	 * Removed from the list view in clearAdapter and onDestroyView.
	 */
	View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);

	public PopupMenu.OnMenuItemClickListener menuItemClickListener = new ChatRoomMenuItemClickListener(this);

	/**
	 * One listener instance is registered for both ChatRoomCreated and ChatRoomRemoved, so both
	 * events lead to the same handling.
	 */
	private EventListener chatRoomListener = new FragmentDataChangeListener(this);

	private EventListener broadcastRemovedListener = new ActivityUiRefreshListener(this);

	private EventListener broadcastAddedListener = new OfficialHeaderListener(this);

	/**
	 * Single-thread executor created in onCreateView and shut down with shutdownNow in onDetach.
	 */
	ExecutorService executor;

	Runnable scrollRunnable;
	final int scrollDelay = 1000;

	public ChatRoomsFragment() {
		super();
	}


	/**
	 * acoord is the fraction of the header that is hidden. At 0 the title sits at y 0 and
	 * headerGlobal at its own measured height. At 1 the title is shifted up by its full height and
	 * headerGlobal reaches y 0. For example, with a header measured at 120 px and acoord 0.5,
	 * headerGlobal.setY gets 120 - 60 = 60.
	 */
	void moveHeader(float acoord) {
		titleView.setY( -acoord*(float)(titleView.getMeasuredHeight()));
		headerGlobal.setY((float) (headerGlobal.getMeasuredHeight()) - (float) (headerGlobal.getMeasuredHeight()) * acoord );
	}


	/**
	 * Does nothing when the fragment is detached. The two items are handed, together with the row
	 * position, to ChatRoomDialogClickListener, which receives the index of the item picked. The
	 * dialog can be dismissed with back or by touching outside it.
	 */
	void showClearDialog(int position) {
		if (getActivity()!=null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getResources().getString(R.string.delete));
			String[] clear_edition = {
					(getActivity().getResources().getString(R.string.clear_history)),
					(getActivity().getResources().getString(R.string.clear_chatroom))
			};
			builder.setItems(clear_edition, new ChatRoomDialogClickListener(this, position));
			AlertDialog dialog = builder.show();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Estimates the list height from dimension resources rather than from measured rows, adding 2
	 * px per row. View types other than 0 and 1 add nothing, and a null adapter gives 0. The float
	 * dimension is truncated to int by the compound assignment. For example, two single rows at 72
	 * px and one group row at 88 px give 74 + 74 + 90 = 238.
	 */
	final int getListContentHeight() {
		int contentHeight = 0;
		if (adapter != null) {
			for (int j=0 ; j<adapter.getCount() ; ++j) {
				int viewType=adapter.getItemViewType(j);
				// 0: single chat row, 1: group chat row
				if (viewType == 0) {
					contentHeight += getResources().getDimension(R.dimen.item_chatroom_item)  + 2;
				}
				else if(viewType == 1){
					contentHeight += getResources().getDimension(R.dimen.item_chatroom_group_item)  + 2;
				}
			}
		}
		return contentHeight;
	}


	/**
	 * Needs an adapter and an attached activity. The group name comes from the last detail named
	 * "name", since later matches overwrite earlier ones, and it stays "" if there is none. The
	 * picture path is always sent empty.
	 */
	final void openGroupModification(int position) {
		ChatRoom item = adapter.getItem(position);
		ArrayList<String> members = new ArrayList<>();
		for (Facett facett : item.getMembers()) {
			members.add(facett.getFid());
		}
		String name = "";
		for (RawDetail detail : item.getDetails()) {
			name = detail.getName().equals("name") ? detail.getValue() : name;
		}
		Intent intent = new Intent(getActivity(), ChatRoomsOthersActivity.class);
		intent.putExtra("fid", fid);
		intent.putExtra("gid", item.getGid());
		intent.putExtra("members", members);
		intent.putExtra("name", name);
		intent.putExtra("picturepath", "");
		intent.putExtra("mode_open", "group_modification");
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}


	/**
	 * Videos are stopped before the activity callback is notified.
	 */
	final void onHeaderClicked() {
		stopVideos();
		roomListener.onBleRefresh();
	}

	/**
	 * Reports onBleReady only when the list is at its very top: first visible position 0 with the
	 * first child's top exactly 0. Any other case, including a null or empty list, reports
	 * onBleStopped.
	 */
	final void onScrollChanged() {
		startVideos();
		if (listView != null && listView.getChildCount()>0 && listView.getFirstVisiblePosition()==0
				&& listView.getChildAt(0).getTop()==0) {
			roomListener.onBleReady();
		}
		else {
			roomListener.onBleStopped();
		}
	}

	/**
	 * No-op while detached. runOnUiThread runs the task at once when called on the UI thread and
	 * posts it otherwise.
	 */
	final void refreshOnUiThread() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new AdapterInitTask(this));
		}
	}


	@Override
	public void clearAdapter() {
		Log.i("robin", "headerRolling");

		// Videos are stopped before the adapter and header go away, because their avatars come
		// from the rows about to be dropped.
		stopVideos();
		listView.removeOnLayoutChangeListener(layoutChangeListener);
		listView.setAdapter(null);
		if(headerAdapter!=null){
			listView.removeHeaderView(headerAdapter);
			headerAdapter=null;
		}
		adapter = null;
		scrollView.setVisibility(View.INVISIBLE);
		stickyView.setVisibility(View.INVISIBLE);

		// The footer spacer collapses to height 0, so it adds no room under an empty list.
		ViewGroup.LayoutParams layoutParams = fakeFooterSpace.getLayoutParams();
		layoutParams.height = 0;
		fakeFooterSpace.setLayoutParams(layoutParams);
	}

	@Override
	protected void initializeAdapter(Realm realm) {
		getActivity().runOnUiThread(new ChatRoomsUpdateTask(this));
	}

	@Override
	public void setFacettId(String fid) {
		this.fid = fid;
		Log.i("robin", "headerStoppedTo fid="+fid);
		refreshOnUiThread();
	}

	/**
	 * ChatRoomRequestTask is posted for the gid whether or not delete is set. The close or leave
	 * tasks start only when delete is true.
	 */
	public void handleRoomAction(boolean delete, boolean owner, String gid) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new ChatRoomRequestTask(this, gid));
		}
		if (delete) {
			// the owner closes the group, any other member leaves it
			if (owner) {
				List<String> parameters = new ArrayList<>();
				parameters.add(gid);
				FlowController.getInstance().startAsyncTask(GroupChatCloseTask.class, parameters);
			} else {
				// The current fid is passed twice, ahead of the gid.
				List<String> parameters = new ArrayList<>();
				parameters.add(fid);
				parameters.add(fid);
				parameters.add(gid);
				FlowController.getInstance().startAsyncTask(GroupChatRemoveMemberTask.class, parameters);
			}
		}
	}


	@Override
	protected void stopVideos() {
		MediaPlayerPool.getInstance().removeVideosOf(ChatRoomsFragment.class.getSimpleName());
	}


	@Override
	protected void startVideos() {
		if (listView != null) {
			// The loop runs to childCount inclusive. getChildAt returns null for that last index,
			// and the null check skips it. Only swipe rows whose content tag is a
			// ChatRoomsRowViewHolder with a non-null avatar are started.
			for (int j = 0; j <= listView.getChildCount(); j++) {
				if (listView.getChildAt(j) != null) {
					if (listView.getChildAt(j) instanceof SwipeMenuLayout) {
						SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) listView.getChildAt(j);
						if (swipeMenuLayout != null && swipeMenuLayout.getContentView() != null) {
							if (swipeMenuLayout.getContentView().getTag() != null) {
								if (swipeMenuLayout.getContentView().getTag() instanceof ChatRoomsRowViewHolder) {
									ChatRoomsRowViewHolder holder = (ChatRoomsRowViewHolder) swipeMenuLayout.getContentView().getTag();
									if (holder.avatar != null) {
										holder.avatar.start(ChatRoomsFragment.class);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void removeDataListener() {
		Log.i("robin", getClass().getSimpleName() + " unactiveListeners");
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ChatRoomCreated, chatRoomListener);
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ChatRoomRemoved, chatRoomListener);
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.BroadCastRemoved, broadcastRemovedListener);
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.BroadCastAdded, broadcastAddedListener);
	}

	@Override
	protected void addDataListener() {
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ChatRoomCreated, chatRoomListener);
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ChatRoomRemoved, chatRoomListener);
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.BroadCastRemoved, broadcastRemovedListener);
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.BroadCastAdded, broadcastAddedListener);

		// listView exists only after onCreateView, so a refresh is done only once the view is
		// built.
		if (listView != null) {
			Log.i("robin", "activeListeners");
			refreshOnUiThread();
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The callback is required, because onHeaderClicked and onScrollChanged call roomListener
		// without a null check.
		if (!(activity instanceof ChatRoomsFragmentCallback)) {
			throw new 	ClassCastException(activity.toString()+ " must implemenet OnChatRoomEvent");
		}
		else {
			roomListener = (ChatRoomsFragmentCallback) activity;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatroom, container, false);

		Log.i(getClass().getName(), "onCreateView");

		// These views are looked up in the activity's layout, not in the fragment's own view, so
		// the host layout must contain them.
		headerGlobal = (LinearLayout) getActivity().findViewById(R.id.header_global);
		titleView = (TextView) getActivity().findViewById(R.id.poireau);

		plusLiveLayout = (RelativeLayout) getActivity().findViewById(R.id.rel_plus_live);

		plusLiveLayout.setVisibility(View.GONE);


		emptySpace = (Space) view.findViewById(R.id.header_empty);

		scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);

		inviteButton = (Button) view.findViewById(R.id.invite);

		headerGlobal.setOnClickListener(new ScrollToTopClickListener(this));

		headerRoll = (FrameLayout) getActivity().findViewById(R.id.header_roll);

		View convertViewFakeHeader = inflater.inflate(R.layout.fake_item_chatroom, null);
		fakeHeaderSpace = (Space) convertViewFakeHeader.findViewById(R.id.fake_item_header);

		View convertViewFakeFooter = inflater.inflate(R.layout.list_footer_fake, null);
		fakeFooterSpace = (Space) convertViewFakeFooter.findViewById(R.id.fake_item_footer);

		listView = (SwipeMenuListView) view.findViewById(R.id.list_view);

		Bundle arguments = getArguments();
		// Arguments must have been set on the fragment; a missing "fid" key yields an empty
		// string.
		fid = arguments.getString("fid", "");
		Log.i("robin", "create ChatRoomFragment fid="+fid);


		// The Handler is bound to the looper of the thread running onCreateView.
		handler = new Handler();


		// The fake header is added as a non-selectable row before any adapter is set. It holds the
		// spacer that reserves room for the activity header and the sticky view placeholder.
		listView.addHeaderView(convertViewFakeHeader, null, false);

		stickyView = (LinearLayout) view.findViewById(R.id.stickyView);
		stickyPlaceholder = convertViewFakeHeader.findViewById(R.id.stickyViewPlaceholder);

		executor = Executors.newSingleThreadExecutor();

		scrollRunnable = new ChatRoomsRefreshTask(this);

		emptyScreen = (LinearLayout) view.findViewById(R.id.empty_screen);

		scrollView.setContent(emptyScreen);
		scrollView.setHeader(emptySpace);
		scrollView.setListener(new SlideOffsetListener(this));

		preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);


		listView.setOnItemClickListener(new ChatRoomsItemClickListener(this));
		listView.setOnItemLongClickListener(new ChatRoomsItemLongClickListener(this));
		listView.setOnScrollListener(new ChatRoomsScrollListener(this));

		ChatRoomsSwipeMenuCreator swipeMenuCreator = new ChatRoomsSwipeMenuCreator(this);
		listView.setMenuCreator(swipeMenuCreator);
		listView.setOnMenuItemClickListener(new ChatRoomsSwipeMenuItemClickListener(this));
		listView.setOnSwipeListener(new ChatRoomsSwipeListener(this));
		listView.setOnMenuStateChangeListener(new SwipeMenuStateListener(this));

		ImageView imageView = (ImageView) view.findViewById(R.id.message_create);
		imageView.setOnClickListener(new AddChatRoomClickListener(this));

		ImageView groupCreateImage = (ImageView) view.findViewById(R.id.group_create);
		groupCreateImage.setOnClickListener(new GroupCreationClickListener(this));

		// Called on the UI thread, so AdapterInitTask runs right here, before the spacer heights
		// below are set and before the footer is added.
		refreshOnUiThread();

		ViewGroup.LayoutParams layoutParams = fakeHeaderSpace.getLayoutParams();
		layoutParams.height = ((HeaderActivity) getActivity()).getHeaderHeight();
		fakeHeaderSpace.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams layoutParamsFrame = emptyScreen.getLayoutParams();
		int extraHeight = ((HeaderActivity) getActivity()).getHeaderRollHeight();
		// The empty screen covers both the header and the header roll, while the fake header and
		// emptySpace cover only the header height.
		layoutParamsFrame.height = ((HeaderActivity) getActivity()).getHeaderHeight() + extraHeight;
		emptyScreen.setLayoutParams(layoutParamsFrame);

		ViewGroup.LayoutParams layoutEmptyParams = emptySpace.getLayoutParams();
		layoutEmptyParams.height = ((HeaderActivity) getActivity()).getHeaderHeight();
		emptySpace.setLayoutParams(layoutEmptyParams);

		ViewGroup.LayoutParams layoutFooterParams = fakeFooterSpace.getLayoutParams();
		layoutFooterParams.height = 0;
		fakeFooterSpace.setLayoutParams(layoutFooterParams);

		listView.addFooterView(convertViewFakeFooter, null, true);

		// Counts visits to the chat room tab in the default preferences, for example stored 4
		// becomes 5. commit writes synchronously.
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		int visitChat = defaultPref.getInt(SingleTabType.CHATROOM.getTag(), 0);
		defaultPref.edit().putInt(SingleTabType.CHATROOM.getTag(), ++visitChat).commit();

		return view;
	}





	@Override
	public void onDestroyView() {
		listView.removeOnLayoutChangeListener(layoutChangeListener);

		if (adapter != null) {
			adapter = null;
			listView.setAdapter(null);
		}
		// headerGlobal belongs to the activity and outlives this view, so its listener, which
		// holds this fragment, is cleared here.
		headerGlobal.setOnClickListener(null);


		super.onDestroyView();
	}


	@Override
	public void onDetach() {
		// shutdownNow interrupts a running task and drops any queued ones.
		executor.shutdownNow();
		super.onDetach();
	}
}
