/*
 * Shows the Bluetooth LE radar conversations for one facett, with the screen state chosen from the
 * "activated.radar.fid" preference. If this facett is the active one, the list appears with the
 * switch on; if another facett is active, an empty list names its pseudonym; if none is, an empty
 * screen appears. onCreateView builds the list with a spacer header, a switch row and a footer,
 * and wires helper listeners that each get this fragment. initializeAdapter applies the state and
 * clearAdapter undoes it. ConversationManager changes arrive through beaconListener only between
 * onResume and onPause, and all adapters share one single-thread executor, shut down in onDetach.
 */
package com.fenvetia.facetts.ui.ble;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Space;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.conversation.ChangeListener;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ui.FacettsApplication;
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

/**
 * Fragment of the BLE module
 *
 */
public class BleFragment extends SingleFacettFragment {

    int scrollPosition = 0;
    private TextView headerTitle;
    private LinearLayout globalHeader;
    /**
     * Facett id from the "fid" argument or setFacettId; initializeAdapter compares it with the
     * active radar fid.
     */
    String fid;
    private Space emptyHeaderSpace;
    /**
     * Holds the empty screen; it is VISIBLE only in showEmptyScreen, INVISIBLE in the other show
     * methods and GONE after clearAdapter.
     */
    CustomScrollView scrollView;

    // Adapter for the BLE conversations
    ConversationAdapter adapter;

    private LinearLayout emptyScreen;

    private Space fakeHeaderSpace;

    /**
     * Gets two non-selectable headers in order, the spacer and then the switch row, plus a fake
     * footer.
     */
    SwipeMenuListView listView;

    private Button button;
    SharedPreferences preferences;

    FacettsApplication app;

    // Single background thread passed to the conversation adapters
    private ExecutorService executor;

    FrameLayout headerRoll;

    int pendingCount;

    private BleFragmentCallbacks listener;

    private int lastState = 0;

    Runnable resetRunnable;
    int resetDelay = 1000;

    private TextView switchLabel;
    SwitchButton offlineSwitch;
    /**
     * Attached to the switch in initializeAdapter and detached in clearAdapter; the show methods
     * use setCheckedNoEvent so they never fire it.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new RadarToggleListener(this);

    /**
     * Resumes the videos and tells the listener whether the list is scrolled to its top
     */
    final void updateScrollState() {

        // Videos restart first, so they are running by the time the listener is told the scroll
        // state.
        startVideos();

        // At top means the first adapter position, the spacer header, is visible with its top at
        // exactly 0; a list with no children counts as not at top. Example: first visible 0 and
        // top -5 gives onBleStopped.
        if (listView != null && listView.getChildCount() > 0
                && listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() == 0) {
            listener.onBleReady();
        } else {
            listener.onBleStopped();
        }
    }

    // Listener to react to layout changes of the list
    View.OnLayoutChangeListener layoutListener = new ListLayoutChangeListener(this);

    public PopupMenu.OnMenuItemClickListener menuListener = new PopupMenuClickListener(this);

    /**
     * Stops playing videos and notifies the listener
     */
    final void pauseMedia() {
        // Stops videos, then notifies the host with onBleRefresh; listener must already be set by
        // onAttach.
        stopVideos();
        listener.onBleRefresh();
    }

    @Override
    public void clearAdapter() {
        // The toggle listener is removed first, so nothing done to the switch while clearing
        // reaches RadarToggleListener.
        offlineSwitch.setOnCheckedChangeListener(null);
        adapter = null;
        // GONE also drops the empty screen from layout, unlike the INVISIBLE used by the show
        // methods.
        scrollView.setVisibility(View.GONE);
        listView.removeOnLayoutChangeListener(layoutListener);
        listView.setAdapter(null);
    }

    @Override
    protected void initializeAdapter(Realm r) {
        offlineSwitch.setOnCheckedChangeListener(checkedListener);

        // Holds the fid of the facett whose radar is on; null means no radar is active.
        String activeFid = preferences.getString("activated.radar.fid", null);
        if (activeFid != null) {

            // Example: active fid equal to fid shows the list, a different one shows that
            // pseudonym, and null shows the empty screen.
            if (activeFid.equals(fid)) {
                showList();
            } else {

                // Any Throwable from looking up the other facett or reading its pseudonym is only
                // logged, and the view keeps its previous state.
                try {
                    String pseudo = FlowController.getInstance().getFacett(r, activeFid).getPseudonym();
                    // A null pseudonym becomes "" because String.replace throws on a null
                    // replacement.
                    showActivePseudonym(pseudo != null ? pseudo : "");

                } catch (Throwable t) {
                    Log.e(getClass().getName(), "" + t.getMessage(), t);

                }

            }
        } else {
            showEmptyScreen();

        }
    }

    @Override
    public void setFacettId(String fid) {
        // Sets the id first, then re-applies the header position for the current scroll before
        // reloading.
        this.fid = fid;
        applyScrollProgress(getScrollProgress());
        refreshData();
    }

    // Displays the switch button turned on and the list of conversations
    public void showList() {

        FragmentActivity activity = getActivity();

        scrollView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        // Removing before adding keeps exactly one registration when showList runs repeatedly.
        listView.removeOnLayoutChangeListener(layoutListener);
        listView.addOnLayoutChangeListener(layoutListener);

        switchLabel.setText("" + getResources().getString(R.string.offline_switch));
        // The adapter wraps the manager's current conversation list.
        List c = ConversationManager.getInstance().getConversations();

        adapter = new ConversationAdapter(activity, c, executor);
        // Plug the adapter to the list view
        listView.setAdapter(adapter);
        // Shows the switch as on without calling checkedListener.
        offlineSwitch.setCheckedNoEvent(true);

    }

    // Displays an empty list, the switch button turned off and the active pseudonym
    public void showActivePseudonym(String pseudo) {

        FragmentActivity activity = getActivity();

        // Clear the list of messages

        adapter = null;
        scrollView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        listView.removeOnLayoutChangeListener(layoutListener);
        // This empty adapter is held only by the list view; the field cleared above stays null.
        ConversationAdapter adapter = new ConversationAdapter(activity, new ArrayList(), executor);

        // Plug the adapter to the list view
        listView.setAdapter(adapter);

        offlineSwitch.setCheckedNoEvent(false);

        // Each "xxx" in the resource text becomes the pseudonym, e.g. "xxx is active" with "Zed"
        // gives "Zed is active".
        switchLabel.setText(getResources().getString(R.string.offline_switch_active).replace("xxx", pseudo));

    }

    // Displays an empty list and the switch button turned off
    public void showOffline() {
        FragmentActivity activity = getActivity();

        // Clear the list of messages
        adapter = null;
        scrollView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        listView.removeOnLayoutChangeListener(layoutListener);

        // Same state as showActivePseudonym, but with the plain switch label.
        ConversationAdapter a = new ConversationAdapter(activity, new ArrayList<>(), executor);

        // Plug the adapter to the list view
        listView.setAdapter(a);
        offlineSwitch.setCheckedNoEvent(false);

        switchLabel.setText(getResources().getString(R.string.offline_switch));

    }

    // Displays the empty screen instead of the list of messages
    public void showEmptyScreen() {
        Activity activity = getActivity();

        // Clear the list of messages

        scrollView.setVisibility(View.VISIBLE);
        // The empty screen in scrollView replaces the list, which keeps its space but is hidden.
        listView.setVisibility(View.INVISIBLE);

        listView.removeOnLayoutChangeListener(layoutListener);

        adapter = null;
        // Detaches any adapter; the list's header and footer views remain.
        listView.setAdapter(adapter);

    }

    @Override
    protected void stopVideos() {
        Log.i(getClass().getSimpleName(), "stopVideos");

        // Drops every pooled video registered under the adapter's simple class name, the key
        // startVideos registers through.
        MediaPlayerPool.getInstance().removeVideosOf(ConversationAdapter.class.getSimpleName());

    }

    @Override
    protected void startVideos() {

        Log.i(getClass().getSimpleName(), "startVideos");

        if (listView != null) {
            // Scans the current child views; a null child, or one that is not a swipe row such as
            // a header, is skipped.
            for (int i = 0; i <= listView.getChildCount(); i++) {

                if (listView.getChildAt(i) != null && listView.getChildAt(i) instanceof SwipeMenuLayout) {
                    SwipeMenuLayout row = (SwipeMenuLayout) listView.getChildAt(i);

                    if (row != null && row.getContentView() != null
                            && row.getContentView().getTag() != null
                            && row.getContentView().getTag() instanceof ConversationViewHolder) {
                        ConversationViewHolder vh =
                                (ConversationViewHolder) row.getContentView().getTag();

                        if (vh.realmAvatar != null) {

                            // Registered under ConversationAdapter, so stopVideos can remove it by
                            // that class name.
                            vh.realmAvatar.start(ConversationAdapter.class);
                        }
                    }
                }
            }
        }


    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected void onPageShown() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement BleFragmentCallbacks; updateScrollState and pauseMedia call
        // listener with no null check.
        try {
            listener = (BleFragmentCallbacks) activity;

        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnBleEvent");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_ble_chatrooms, container, false);

        Log.i(getClass().getName(), "onCreateView");

        listView = (SwipeMenuListView) rootView.findViewById(R.id.list_view);

        // Needs non-null arguments; a missing "fid" becomes "".
        fid = getArguments().getString("fid", "");

        handler = new Handler();

        scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        button = (Button) rootView.findViewById(R.id.button);
        // From API 23 on, without coarse location the dialog explains the need, and dismissing it
        // hands control to RequestLocationPermissionListener.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new RequestLocationPermissionListener(this));
                builder.show();
            }
        }

        // A new executor per view creation, passed to each adapter and shut down in onDetach.
        executor = Executors.newSingleThreadExecutor();

        listView.setOnItemClickListener(new ConversationClickListener(this));

        listView.setOnItemLongClickListener(new ConversationLongClickListener(this));

        resetRunnable = new BleLoadRunnable(this);

        // The spacer height is set to the activity header height below, so the first conversation
        // row starts under that height.
        View header = inflater.inflate(R.layout.test_header, null);
        fakeHeaderSpace = (Space) header.findViewById(R.id.fake_item_header);

        View footer = inflater.inflate(R.layout.list_footer_fake, null);

        listView.addHeaderView(header, null, false);

        // These views belong to the host activity, so its layout must already contain them when
        // this view is created.
        globalHeader = (LinearLayout) getActivity().findViewById(R.id.header_global);

        headerTitle = (TextView) getActivity().findViewById(R.id.poireau);

        headerRoll = (FrameLayout) getActivity().findViewById(R.id.header_roll);

        // Set on the activity's header, which outlives this view; onDestroyView clears it.
        globalHeader.setOnClickListener(new ScrollToTopClickListener(this));

        ViewGroup.LayoutParams params = fakeHeaderSpace.getLayoutParams();

        params.height = ((HeaderActivity) getActivity()).getHeaderHeight();

        fakeHeaderSpace.setLayoutParams(params);

        initHeader();

        // Footer
        listView.addFooterView(footer, null, false);

        listView.setOnScrollListener(new HeaderScrollListener(this));

        listView.setOnSwipeListener(new SwipeListener(this));

        listView.setOnMenuStateChangeListener(new MenuStateListener(this));

        emptyHeaderSpace = (Space) rootView.findViewById(R.id.header_empty);

        emptyScreen = (LinearLayout) rootView.findViewById(R.id.empty_screen);

        scrollView.setContent(emptyScreen);
        scrollView.setHeader(emptyHeaderSpace);

        scrollView.setListener(new HeaderOffsetCallback(this));

        // Empty screen height is header plus bottom bar, e.g. 150 + 120 = 270 px.
        ViewGroup.LayoutParams params2 = emptyScreen.getLayoutParams();
        int b = ((HeaderActivity) getActivity()).getBottomBarHeight();

        params2.height = ((HeaderActivity) getActivity()).getHeaderHeight() + b;

        emptyScreen.setLayoutParams(params2);

        params = emptyHeaderSpace.getLayoutParams();

        params.height = ((HeaderActivity) getActivity()).getHeaderHeight();

        emptyHeaderSpace.setLayoutParams(params);

        // Request to activate the BLE on the device if needed
        requestBluetoothEnable();

        // Counts view creations under the OFFLINE tab tag, starting from 0; commit writes
        // synchronously.
        int visitCount = preferences.getInt(SingleTabType.OFFLINE.getTag(), 0);
        preferences.edit().putInt(SingleTabType.OFFLINE.getTag(),
                visitCount + 1).commit();

        Application application = getActivity().getApplication();
        // app stays null when the application is another type.
        if (application instanceof FacettsApplication) {
            app = (FacettsApplication) getActivity().getApplication();
        }

        button.setOnClickListener(new ActivateClickListener(this));

        // Added after the spacer, so the switch row sits below it as the second header.
        View sw = inflater.inflate(R.layout.item_switch_offline, null);
        offlineSwitch = (SwitchButton) sw.findViewById(R.id.sb_ios);
        switchLabel = (TextView) sw.findViewById(R.id.text_show_facett);

        listView.addHeaderView(sw, null, false);

        return rootView;
    }

    /**
     * Returns 0 with the header fully shown and 1 once past it. Example: height 200 and header y
     * -50 give 1 - 150/200 = 0.25; y at or beyond -200 gives 1, and a missing first child gives 0.
     */
    float getScrollProgress() {
        if (listView.getFirstVisiblePosition() != 0) return 1f;
        View header = listView.getChildAt(0);
        if (header == null) return 0f;
        float headerHeight = ((HeaderActivity) getActivity()).getHeaderHeight();
        return 1f - Math.max(0, headerHeight - Math.abs(header.getY())) / headerHeight;
    }

    /**
     * p=0 puts the title at 0 and the global header at y equal to its own height; p=1 moves the
     * title up by its full height and the global header to 0.
     */
    protected void applyScrollProgress(float p) {
        headerTitle.setY(-p * (float) headerTitle.getMeasuredHeight());
        globalHeader.setY(((float) globalHeader.getMeasuredHeight()) - ((float) globalHeader
                .getMeasuredHeight()) * p);

    }

    private void requestBluetoothEnable() {

        try {

            // Asks only on API 18 or later with the BLE feature, when the adapter is missing or
            // off; any Throwable is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {

                final BluetoothManager bluetoothManager =
                        (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    getContext().startActivity(enableIntent);
                }
            }

        } catch (Throwable th) {
            Log.e(getClass().getSimpleName(), "" + th.getMessage());

        }

    }

    @Override
    public void onDestroyView() {
        // Unhooks the list and the activity-owned header before the view goes away.
        listView.removeOnLayoutChangeListener(layoutListener);

        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);

        }

        globalHeader.setOnClickListener(null);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow interrupts a running task and drops queued ones.
        executor.shutdownNow();

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume, so change events arrive only while resumed.
        ConversationManager.getInstance().removeChangeListener(beaconListener);

    }

    /**
     * Listener for changes of the BLE conversations
     */
    ChangeListener beaconListener = new BleEventBridge(this);

    @Override
    public void onResume() {
        super.onResume();

        ConversationManager.getInstance().addChangeListener(beaconListener);
    }

}
