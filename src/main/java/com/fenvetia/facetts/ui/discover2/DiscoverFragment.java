/*
 * Discover page for one facett, identified by fid. It has three sections: a horizontal row of
 * event cards from the discover store, a list of crossed facetts with a Bluetooth radar prompt,
 * and search results built from the hashtags in the facett's description. onCreateView binds the
 * views and headers and creates a single-thread executor that the adapters and background tasks
 * share. initializeAdapter(Realm) loads the facett and fills each section. Data listeners and a
 * Bluetooth state receiver are added and removed in pairs, and refreshData reposts work onto the
 * UI thread.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ActionListener;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.BluetoothStateReceiver;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.common.SizeAdjustingListView;
import com.fenvetia.facetts.ui.discover.ShakedActivity;
import com.fenvetia.facetts.ui.discover2.items.DiscoverList;
import com.fenvetia.facetts.ui.single.SingleTabType;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscoverFragment extends SingleFacettFragment implements ContactRequestListener {

    /**
     * Set in onAttach, which rejects any activity that is not a DiscoverMarker.
     */
    private DiscoverMarker listener;

    SearchResultAdapter discoverAdapter;
    RadarAdapter arroundAdapter;

    LinearLayout discoverContainer;
    SizeAdjustingListView discoverList;
    private LinearLayout arroundContainer;
    private SizeAdjustingListView arroundList;
    CustomListView eventListNew;
    LinearLayout eventContainer;
    DiscoverCardAdapter eventAdapter;
    private LinearLayout emptyScreen;
    private View headerEmpty;
    CustomScrollView scrollView;

    private LinearLayout noDetectionLayout;
    private LinearLayout noHashtagsLayout;

    private String hashtagText;

    /**
     * Read from the arguments in onCreateView, defaulting to "", and replaced by setFacettId.
     */
    String fid;

    private LinearLayout headerGlobal;
    private TextView headerTitle;
    FrameLayout headerRoll;

    private boolean hasLoaded = false;
    /**
     * Created in onCreateView and shut down in onDetach; being single-threaded, it runs event
     * loading and hashtag searches one at a time in submission order.
     */
    ExecutorService executor;

    private Button inviteButton;
    private Button scanButton;
    private Button plusButton;
    private Button plusHashtagsButton;
    private TextView plusArround;
    private TextView plusDiscover;

    private SharedPreferences preferences;

    private ActionListener stateListener =
            new AdapterChangeListener(this);

    /**
     * Tracks the receiver registration so that add and remove each act only once per pairing.
     */
    boolean receiverRegistered = false;

    private IntentFilter bluetoothStateFilter =
            new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

    private BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);

    private EventListener crossedListener = new RefreshListener(this);

    /**
     * At scale 0 the title sits at y 0 and the global header one height below; at scale 0.5 with
     * heights 100 and 80 they move to -50 and 40.
     */
    void moveHeaders(float scale) {
        headerTitle.setY(-headerTitle.getMeasuredHeight() * scale);
        headerGlobal.setY(headerGlobal.getMeasuredHeight() - headerGlobal.getMeasuredHeight() * scale);
    }

    private void showCrossed(Facett facett) {

        if(facett.getCrossed() != null) {
            // Skips entries with an empty display name and orders the rest by crossedTimestamp,
            // newest first.
            RealmResults crossed = facett.getCrossed().where().notEqualTo("displayName", "").findAllSorted("crossedTimestamp", Sort.DESCENDING);
            if(crossed != null) {
                // The adapter is built only once; later calls with crossed data keep the existing
                // adapter and do not refresh it here.
                if(arroundAdapter == null) {
                    arroundAdapter = new RadarAdapter(getActivity(), crossed, fid, this, executor);
                    arroundList.setAdapter(arroundAdapter);
                    arroundList.setOnItemClickListener(new DiscoverItemClickListener(this));
                }
            }
        } else {

            if(arroundAdapter != null) {
                arroundAdapter.notifyDataSetChanged();
            }
        }

        // An empty list hides the container, unless the no-detection prompt is showing and needs
        // it to stay visible.
        if(arroundAdapter != null) {
            if(arroundAdapter.getCount() > 0) {
                arroundContainer.setVisibility(View.VISIBLE);
                plusArround.setVisibility(View.VISIBLE);
            } else {

                if(noDetectionLayout.getVisibility() != View.VISIBLE) {
                    arroundContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // INVISIBLE keeps the link's space in the layout while hiding it.
            plusArround.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dropping the adapter makes the next showCrossed call build a fresh one.
     */
    @Override
    public void clearAdapter() {
        arroundContainer.setVisibility(View.INVISIBLE);
        arroundAdapter = null;
        arroundList.setAdapter(null);
    }

    @Override
    protected void onPageShown() {

    }

    /**
     * Does nothing once the fragment is detached; otherwise it posts to the UI thread, so it can
     * be called from background threads.
     */
    public final void refreshData() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new DataRefreshRunnable(this));
        }
    }

    @Override
    protected void onPageHidden() {

    }

    final void openShaked(String tab) {
        if (getActivity() != null) {
            Intent intent = new Intent(DiscoverFragment.this.getActivity(), ShakedActivity.class);
            intent.putExtra("fid", fid);
            intent.putExtra("action", tab);
            DiscoverFragment.this.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }



    /**
     * Below API 18 the radar section is hidden. From API 18 the prompt shows when Bluetooth is
     * missing or off, or when the stored "activated.radar.fid" differs from this fid. If the radar
     * is active for this fid, the container's visibility is left to showCrossed.
     */
    private void updateRadarVisibility() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothManager bm =
                        (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bm.getAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    arroundContainer.setVisibility(View.VISIBLE);
                    noDetectionLayout.setVisibility(View.VISIBLE);
                } else {
                    String activatedRadar = preferences.getString("activated.radar.fid", null);
                    if(fid.equals(activatedRadar)) {
                        noDetectionLayout.setVisibility(View.GONE);
                    } else {
                        arroundContainer.setVisibility(View.VISIBLE);
                        noDetectionLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                arroundContainer.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            Log.e(getClass().getSimpleName(), ""+t.getMessage());
        }
    }

    @Override
    protected void initializeAdapter(Realm realm) {
        Facett current = null;
        try {
            // If the facett can't be loaded or getFacett returns null, current stays null. The
            // radar and event cards are still set up, but the crossed list and hashtag search are
            // skipped.
            current =
                    FlowController.getInstance().getFacett(realm, fid);

            String pseudonym = current.getPseudonym();
            hashtagText = ProfileUtils.getDescription(current, "");

            boolean faceTTSFacett = current.isNetwork();

            inviteButton.setOnClickListener(new InviteClickListener(this, pseudonym, faceTTSFacett));
        } catch (Throwable t) {
            Log.e(getClass().getSimpleName(), ""+t.getMessage());
        }
        updateRadarVisibility();
        initializeAdapter();

        if (current != null) {
            showCrossed(current);
            refreshHashtagSearch();
        }
        // Resets the headers to their unscrolled position after the data is rebuilt.
        moveHeaders(0);
    }

    @Override
    public void setFacettId(String fid) {
        this.fid = fid;
        refreshData();
    }

    @Override
    protected void removeDataListener() {

        FlowController controller = FlowController.getInstance();
        RealmDataController dataAccess = controller.getDataAccess();
        // Mirrors addDataListener with the same events and listener objects, so each removal
        // matches an earlier add.
        dataAccess.removeDataListener(ControllerEvent.CrossedUpdated, crossedListener);

        dataAccess.removeDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
        dataAccess.removeDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);

        android.support.v4.app.FragmentActivity activity = getActivity();
        // Unregistering a receiver that is not registered throws on Android, hence the flag check.
        if(activity != null && receiverRegistered) {
            receiverRegistered = false;
            activity.unregisterReceiver(bluetoothReceiver);
        }
    }

    @Override
    protected void addDataListener() {

        FlowController controller = FlowController.getInstance();
        RealmDataController dataAccess = controller.getDataAccess();
        dataAccess.addDataListener(ControllerEvent.CrossedUpdated, crossedListener);

        dataAccess.addDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
        dataAccess.addDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);

        android.support.v4.app.FragmentActivity activity = getActivity();
        if(activity != null && !receiverRegistered) {
            receiverRegistered = true;
            activity.registerReceiver(bluetoothReceiver, bluetoothStateFilter);
        }
    }

    public void loadListItems(List<String> tokens, int size) {

        // size is only passed through to SearchCallback together with the tokens.
        FlowController.getInstance().searchDiscovery(tokens, new SearchCallback(this, size, tokens));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof DiscoverMarker)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnDiscoverListener");
        }
        listener = (DiscoverMarker) activity;
    }

    /**
     * Used by add/removeDataListener and called directly in onResume; field initializers run at
     * construction, so it is set before any of those calls.
     */
    private EventListener friendingListener = new DiscoverRefreshListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dicover2, container, false);

        // getArguments() must be non-null here; a missing "fid" becomes "".
        fid = getArguments().getString("fid", "");

        // A new executor is made for each view creation; the adapters and tasks created below all
        // share it.
        executor = Executors.newSingleThreadExecutor();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // These headers belong to the host activity, not this fragment's view, so moving them
        // affects the shared activity header.
        headerGlobal = (LinearLayout) getActivity().findViewById(R.id.header_global);
        headerTitle = (TextView) getActivity().findViewById(R.id.poireau);
        headerRoll = (FrameLayout) getActivity().findViewById(R.id.header_roll);

        headerEmpty = view.findViewById(R.id.header_empty);
        scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);
        emptyScreen = (LinearLayout) view.findViewById(R.id.empty_screen);

        arroundList = (SizeAdjustingListView) view.findViewById(R.id.list_arround);
        arroundAdapter = null;
        eventListNew = (CustomListView) view.findViewById(R.id.event_list);
        eventAdapter = null;
        eventContainer = (LinearLayout) view.findViewById(R.id.event_container);
        arroundContainer = (LinearLayout) view.findViewById(R.id.arround_container);
        noDetectionLayout = (LinearLayout) view.findViewById(R.id.no_detection);
        noHashtagsLayout = (LinearLayout) view.findViewById(R.id.no_hashtags);
        inviteButton = (Button) view.findViewById(R.id.invite);
        scanButton = (Button) view.findViewById(R.id.scan);
        plusButton = (Button) view.findViewById(R.id.plus);
        plusHashtagsButton = (Button) view.findViewById(R.id.plus_hashtags);
        plusArround = (TextView) view.findViewById(R.id.plus_arround);
        plusDiscover = (TextView) view.findViewById(R.id.plus_discover);
        discoverList = (SizeAdjustingListView) view.findViewById(R.id.list_discover);
        discoverContainer = (LinearLayout) view.findViewById(R.id.discover_container);

        SpannableString s = new SpannableString(getResources().getString(R.string.connect_plus));
        // One underlined string is shared by both "plus" links.
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);

        plusArround.setText(s);
        plusDiscover.setText(s);

        scrollView.setContent(emptyScreen);
        scrollView.setHeader(headerEmpty);
        scrollView.setListener(new HeaderScrollListener(this));

        headerGlobal.setOnClickListener(new ScrollTopClickListener(this));

        ViewGroup.LayoutParams lp = headerEmpty.getLayoutParams();
        // The spacer takes the activity's header height so that content starts below the overlaid
        // header; the activity must be a HeaderActivity.
        lp.height = ((HeaderActivity)getActivity()).getHeaderHeight();
        headerEmpty.setLayoutParams(lp);

        // Makes the content at least one header taller than the screen, for example 1920 + 200 =
        // 2120.
        emptyScreen.setMinimumHeight(((HeaderActivity)getActivity()).getScreenHeight() + ((HeaderActivity)getActivity()).getHeaderHeight());

        scanButton.setOnClickListener(new QrClickListener(this));
        plusButton.setOnClickListener(new BluetoothClickListener(this));
        plusArround.setOnClickListener(new BluetoothAltClickListener(this));

        plusDiscover.setOnClickListener(new DiscoverClickListener(this));
        plusHashtagsButton.setOnClickListener(new DiscoverTabClickListener(this));

        moveHeaders(0);
        headerRoll.setY(0);

        initHeader();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int nbClick = sharedPreferences.getInt(SingleTabType.DISCOVER.getTag(), 0);
        // Counts how many times the tab was opened, under the DISCOVER tag; commit writes
        // synchronously.
        sharedPreferences.edit().putInt(SingleTabType.DISCOVER.getTag(), nbClick + 1).commit();

        return view;
    }

    @Override
    public void onContactRequest(String fid) {

        try {
            // The request is recorded locally first; if recording fails, the error is logged and
            // the request is still sent.
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(this.fid, fid);
        } catch (Throwable t) {
            Log.e(getClass().getName(), ""+t.getMessage(), t);
        }

        List<Object> friendingArgs = new ArrayList<>();
        // The argument order is own fid, then target fid.
        friendingArgs.add(this.fid);
        friendingArgs.add(fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, friendingArgs);
    }

    @Override
    public void onDetach() {
        if(executor != null) {
            // shutdownNow also interrupts a running task; tasks started after this point would
            // have no executor.
            executor.shutdownNow();
            executor = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the controller holds this fragment's callback only while it is
        // resumed.
        FlowController.getInstance().setCallback((ActionListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowController.getInstance().setCallback(stateListener);
        refreshData();

        if(fid != null) {
            // Runs the friending refresh at once instead of waiting for the next data event.
            friendingListener.onEvents(fid);
        }

    }

    /**
     * While true, refreshHashtagSearch starts no new search.
     */
    boolean searching = false;
    /**
     * Key of the last search started; a repeat of the same key is not run again.
     */
    private String lastSearchKey = null;

    private void refreshHashtagSearch() {

        if(!searching) {

            List<String> hashtags = new ArrayList<>();
            String hashtagsKey = "";

            if (hashtagText != null && hashtagText.length() > 0 && hashtagText.contains("#")) {
                ArrayList<String> tags = new ArrayList<>();
                // Splits the description on whitespace. A token counts only if it starts with "#"
                // and is longer than two characters, so "hi #ab #c #xyz" yields [ab, xyz] with the
                // key "#ab#xyz".
                StringTokenizer st = new StringTokenizer(hashtagText);
                while (st.hasMoreElements()) {
                    tags.add(st.nextToken());
                }

                for (String tag : tags) {
                    if (tag.length() > 2 && tag.substring(0, 1).equals("#")) {
                        hashtags.add(tag.substring(1, tag.length()));
                        hashtagsKey += tag;
                    }
                }
            }

            if (hashtags.size() > 0) {

                if(lastSearchKey == null || !lastSearchKey.equals(hashtagsKey)) {
                    noHashtagsLayout.setVisibility(View.GONE);
                    searching = true;
                    new TagListTask(this).executeOnExecutor(executor, hashtags);
                    lastSearchKey = hashtagsKey;
                }
            } else if(hashtagsKey.length() == 0) {

                String pioneerKey = getResources().getString(R.string.discover_search);
                if(lastSearchKey == null || !lastSearchKey.equals(pioneerKey)) {
                    noHashtagsLayout.setVisibility(View.VISIBLE);
                    searching = true;
                    new PioneerTagTask(this).executeOnExecutor(executor);
                    lastSearchKey = pioneerKey;
                }
            }
        }
    }

    private void initializeAdapter() {
        Log.i(getClass().getSimpleName(), "initializeAdapter");

        // The card width is 5/6 of the screen width; a 1080-pixel screen gives 900.
        int size = (int) ((((HeaderActivity)getActivity()).getScreenWidth() * 5 / 6f));

        DiscoverList discoverStore = FlowController.getInstance().getDiscoverStore();

        if(discoverStore.size() > 0) {
            eventContainer.setVisibility(View.VISIBLE);
        } else {
            eventContainer.setVisibility(View.GONE);
        }

        if(eventAdapter == null) {
            eventAdapter = new DiscoverCardAdapter(getActivity(), discoverStore,
                    size, executor, new DiscoverDataListener(this));
            eventListNew.setAdapter(eventAdapter);
            eventListNew.a(1, 1);

            // For 900 this gives a spacing of 22.5, a list width of 900*3 + 45 = 2745 and a height
            // of 600.
            float cellSpacing = size * 0.025f;
            ViewGroup.LayoutParams lp = eventListNew.getLayoutParams();
            lp.width = size * 3 + (int) (2 * cellSpacing);
            lp.height = (int) ( size / 3f * 2f);
            eventListNew.setLayoutParams(lp);

            eventListNew.b(size, (int) ( size / 3f * 2f));
            Log.i(getClass().getSimpleName(), "viewview maxWidth="+size+" maxHeight="+(int) ( size / 3f * 2f)+" cellSpacing="+cellSpacing+" size height="+lp.height+" width="+ lp.width);
            eventListNew.setCellSpacing((int)cellSpacing);

            // Shifts the three-card list left so the middle card is centered: with 1080 and 900,
            // posX = -(900 - 67.5) = -832.5, which puts the middle card at 90..990.
            float posX = - (size - (((((HeaderActivity)getActivity()).getScreenWidth() - (size * 1f + 2 * cellSpacing)) / 2f)));
            eventListNew.setX(posX);

            // Passing -posX undoes the shift, so a forwarded touch at x 100 arrives at 932.5 in
            // list coordinates.
            scrollView.setForwardTarget(eventListNew, - posX);

            // Events are loaded only when the adapter is first built; later calls just notify the
            // existing adapter.
            new EventLoadTask(this).executeOnExecutor(executor);

            eventListNew.setOnItemClickListener(new EventItemClickListener(this));
        } else {
            eventAdapter.notifyDataSetChanged();
        }
    }
}
