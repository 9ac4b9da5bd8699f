/*
 * Shows a facett's contacts as a swipeable list with two optional banner headers, a search box and
 * an empty-screen fallback. setFacettId and data events call refreshContacts, which hops to the UI
 * thread when needed and runs initializeAdapter. initializeAdapter queries Realm, creates or
 * updates the adapter, picks between the list and the empty screen, then syncs the friend-request
 * and crossed-path headers. onAttach must run before any scroll callback, because the host
 * activity becomes the listener for the Ble* notifications. Videos are started and stopped under
 * this class's name in the shared MediaPlayerPool.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Space;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facetts.messaging.R;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.KeyboardListener;
import com.fenvetia.facetts.ui.common.CustomScrollView;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.single.SingleTabType;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most UI behaviour lives in separate listener and runnable classes that receive this fragment and
 * reach its package-private fields directly, so renaming or privatising those fields affects them.
 */
public class ContactsFragment extends SingleFacettFragment {
    static final String TAG = ContactsFragment.class.getSimpleName();
    ContactsListAdapter adapter;
    /**
     * Comes from the "fid" argument in onCreateView, or from setFacettId; an absent argument gives
     * "".
     */
    String facettId;
    SearchView searchView;
    LinearLayout globalHeaderLayout;
    SwipeMenuListView listView;
    Space fakeHeaderSpace;
    FrameLayout rollLayout;
    LinearLayout stickyView;
    View stickyPlaceholder;
    TextView headerTitleView;

    RelativeLayout plusLiveLayout;

    /**
     * Kept from onCreateView so the banner headers can be inflated later, after the view exists.
     */
    LayoutInflater inflater;

    private Button createContactButton;
    private Space headerSpace;
    Space footerSpace;
    private LinearLayout emptyScreenLayout;

    CustomScrollView scrollView;

    int topOffset = 0;
    int bottomOffset = 0;

    int contactCount;

    boolean searchActive = false;

    Runnable scrollStopRunnable;
    /**
     * Set to 1000 here and not changed anywhere in this class.
     */
    int scrollStopDelay = 1000;

    private View.OnLayoutChangeListener stickyLayoutListener = new StickyLayoutListener(ContactsFragment.this);

    private ContactsActionListener listener;

    private ExecutorService executor;

    View.OnLayoutChangeListener listLayoutListener = new ContactsLayoutListener(ContactsFragment.this);

    public PopupMenu.OnMenuItemClickListener menuItemClickListener = new ContactMenuListener(ContactsFragment.this);

    private List<ApplicationInfo> installedApps;


    /**
     * Registered for FacettFriendingAdded in addDataListener; the matching removal uses this same
     * instance, so it must not be replaced while registered.
     */
    private EventListener friendingAddedListener = new FriendingUpdateListener(ContactsFragment.this);

    private EventListener friendingUpdatedListener = new ContactsDataListener(ContactsFragment.this);

    View friendingHeader;

    /**
     * True while friendingHeader is attached to the list; closeSearch reads it to decide whether
     * to attach the header again.
     */
    boolean friendingHeaderShown = false;

    /**
     * Uses the singular string for exactly one request; otherwise every "xxx" in the plural
     * pattern is replaced by the count, so 3 turns "xxx requests" into "3 requests".
     */
    private String buildFriendingText(int count) {
        if(count == 1){
            return getResources().getString(R.string.contact_popup_query);
        }
        else{
            String pattern = getResources().getString(R.string.contact_popup_queries);
            return pattern.replace("xxx",""+count);
        }

    }

    /**
     * At 0 the title sits at Y 0 and the global header is pushed down by its full height; at 1 the
     * title moves up by its height and the header reaches Y 0. For example, 0.5 with both heights
     * at 100 gives a title Y of -50 and a header Y of 50.
     */
    void updateHeaderPosition(float realPercentage) {
        headerTitleView.setY(-realPercentage * headerTitleView.getMeasuredHeight());

        globalHeaderLayout.setY(globalHeaderLayout.getMeasuredHeight() - globalHeaderLayout.getMeasuredHeight() * realPercentage);
    }

    /**
     * Counts received requests that still have a facett, then adds, removes or relabels the
     * banner. With a count of 0 and no banner, nothing changes.
     */
    private void updateFriendingHeader(Facett realmFacett){

        int count = (int) realmFacett.getNewContactQueries().where().isNotNull("facett").
                equalTo("status", ContactRequestStatus.REQUEST_RECEIVED.toString()).count();

        if (friendingHeader == null && count > 0) {

            // Inflated without a parent because the ListView wraps it as a header.
            friendingHeader = inflater.inflate(R.layout.fragment_popup_friending_queries,null);

            listView.addHeaderView(friendingHeader,null,true);

            ((TextView)friendingHeader.findViewById(R.id.text)).setText(buildFriendingText(count));
            friendingHeaderShown = true;
        }
        else if(friendingHeader != null && count == 0){
            listView.removeHeaderView(friendingHeader);
            friendingHeader = null;
            friendingHeaderShown = false;
        }
        else if(friendingHeader != null && count > 0){
            ((TextView)friendingHeader.findViewById(R.id.text)).setText(buildFriendingText(count));
        }
    }

    /**
     * Banner for paths crossed in the last day; it is handled the same way as the friend-request
     * banner.
     */
    View crossedHeader;
    boolean crossedHeaderShown = false;

    private String buildCrossedText(int count) {
        String pattern = getResources().getString(R.string.contact_popup_crosspath);
        return pattern.replace("xxx",""+count);
    }

    /**
     * Walks the hierarchy recursively and makes every TextView found black. A null view or a plain
     * non-text view is ignored.
     */
    static void resetTextColors(View view){
        if(view != null){
            if(view instanceof TextView){
                ((TextView) view).setTextColor(Color.BLACK);
            }
            else if(view instanceof ViewGroup){
                ViewGroup group = (ViewGroup) view;
                for(int i = 0; i < group.getChildCount();i++){
                    resetTextColors(group.getChildAt(i));
                }
            }
        }
    }

    /**
     * Counts crossed entries whose displayName is not "" and whose crossedTimestamp is newer than
     * getCrossedCutoff, then adds, removes or relabels the banner in the same three cases as
     * updateFriendingHeader.
     */
    private void updateCrossedHeader(Facett realmFacett){
        int count = (int) realmFacett.getCrossed().where().notEqualTo("displayName","").
                greaterThan("crossedTimestamp",getCrossedCutoff()).
                count();

        if (crossedHeader == null && count > 0) {

            crossedHeader = inflater.inflate(R.layout.fragment_popup_crossed_path,null);

            listView.addHeaderView(crossedHeader,null,true);

            ((TextView)crossedHeader.findViewById(R.id.text)).setText(buildCrossedText(count));

            crossedHeaderShown = true;
        }
        else if(crossedHeader != null && count == 0){
            listView.removeHeaderView(crossedHeader);
            crossedHeader = null;
            crossedHeaderShown = false;
        }
        else if(crossedHeader != null && count > 0){
            ((TextView)crossedHeader.findViewById(R.id.text)).setText(buildCrossedText(count));
        }
    }

    /**
     * Splits the query on whitespace and, for each token, adds a group requiring a
     * case-insensitive match in displayName, pseudonym or details.value. The groups are chained
     * without or(), so every token must match. "ann smi" keeps only contacts matching both "ann"
     * and "smi".
     */
    void searchContacts(String query){

        ArrayList<String> tokens = new ArrayList<>();

        StringTokenizer st = new StringTokenizer(query);
        while(st.hasMoreElements()){
            tokens.add(st.nextToken());
        }

        // A blank or empty query yields no tokens, so the current adapter stays as it is.
        if(tokens.size() > 0) {
            if (getActivity() != null) {
                try {
                    Facett facett = FlowController.getInstance().getDataAccess().getFacett(getRealm(),facettId);
                    RealmQuery query2Facett = facett.getContacts().where();

                    for(String token: tokens){
                        query2Facett.beginGroup().
                                contains("displayName", token, Case.INSENSITIVE).or().
                                contains("pseudonym", token, Case.INSENSITIVE).or().
                                contains("details.value", token, Case.INSENSITIVE).
                                endGroup();
                    }

                    // Results are sorted by displayName only, unlike initializeAdapter, which puts
                    // network first. A new adapter replaces the old one on every search.
                    RealmResults result =  query2Facett.findAllSorted("displayName",
                            Sort.ASCENDING);
                    adapter = new ContactsListAdapter(getActivity(),result,executor,facettId,FlowController.getInstance().getDataAccess().getNetworkContacts(facettId));
                    listView.setAdapter(adapter);
                }
                catch (Throwable t){
                    // On any failure the error is printed and the list keeps its previous adapter.
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Estimates the list's pixel height from dimension resources rather than measuring rows. Each
     * += truncates the float sum to int. With 10 items, 3 letters, item_contact 60 and
     * item_live_headers 20, the result is 600 + 60 + 2*7 = 674. Without an adapter it returns 0.
     */
    final int computeListHeight(){
        int totalHeight = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                totalHeight += getResources().getDimension(R.dimen.item_contact);
            }
            int nbOfLetters = adapter.countLetters();
            totalHeight += nbOfLetters * getResources().getDimension(R.dimen.item_live_headers);
            totalHeight += 2 * (adapter.getCount() - nbOfLetters);
        }
        return totalHeight;
    }

    final void pauseAndNotify(){
        stopVideos();
        // listener is the host activity, bound in onAttach, so this call fails if the fragment was
        // never attached.
        listener.onBleRefresh();
    }

    final void updateScrollState(){
        startVideos();
        // Reports ready only when the list is scrolled exactly to the top: the first visible
        // position is 0 and the first child's top is 0. An empty list has no children, so it
        // reports stopped.
        if(listView != null && listView.getChildCount() > 0 && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
            listener.onBleReady();
        }
        else{
            listener.onBleStopped();
        }
    }

    /**
     * Compares the thread name with "main" to decide whether it can touch views directly; from any
     * other thread it posts ContactsUpdateRunnable to the UI thread.
     */
    final void refreshContacts(){
        if("main".equals(Thread.currentThread().getName())){
            initializeAdapter(getRealm());
        }
        else {
            FragmentActivity activity = this.getActivity();
            // When the fragment is detached there is no activity, so the refresh is dropped.
            if(activity != null)activity.runOnUiThread(new ContactsUpdateRunnable(ContactsFragment.this));
        }
    }

    private long getCrossedCutoff(){
        // 24*60*60*1000 is 86,400,000 ms, one day, which fits in an int before widening to long.
        return System.currentTimeMillis() - (24*60*60*1000);
    }

    @Override
    public void clearAdapter() {
        stopVideos();
        // The layout listener is removed before the adapter goes so it does not react to the
        // emptied list.
        listView.removeOnLayoutChangeListener(listLayoutListener);
        listView.setAdapter(null);
        adapter = null;

        stickyView.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams layoutParams = footerSpace.getLayoutParams();
        layoutParams.height = 0;
        // The footer goes back to zero height, the same value onCreateView starts it with.
        footerSpace.setLayoutParams(layoutParams);
    }

    @Override
    protected void initializeAdapter(Realm realm) {
        Log.i(TAG,"initializeAdapter contact fragement");
        try{
            Facett realmFacett = FlowController.getInstance().getDataAccess().getFacett(getRealm(),facettId);
            RealmDataController access = FlowController.getInstance().getDataAccess();

            // A missing facett only logs a warning and leaves views and headers as they are.
            if(realmFacett != null) {
                // Only contacts with a non-empty displayName are listed, network contacts first
                // (descending), then by name.
                RealmResults sortedContacts = realmFacett.getContacts().where().
                        isNotNull("displayName").
                        notEqualTo("displayName","").
                        findAllSorted(new String[]{"network","displayName"},new Sort[]{Sort.DESCENDING,Sort.ASCENDING});

                RealmResults sortedQueries = realmFacett.getNewContactQueries().where().
                        isNotNull("facett").
                        equalTo("status", ContactRequestStatus.REQUEST_RECEIVED.toString()).
                        findAll();

                // Pending requests add to sizeList even though they are not passed to the adapter,
                // so a facett with requests but no contacts still shows the list instead of the
                // empty screen.
                int sizeList = sortedContacts.size() + sortedQueries.size();

                // First case: there is data, no adapter yet and an activity to build one with.
                // When activity is null with data and no adapter, none of the three branches match
                // and the orphan log runs.
                if(sizeList > 0 && adapter == null && getActivity() != null) {

                    adapter = new ContactsListAdapter(getActivity(),sortedContacts ,executor,facettId,access.getNetworkContacts(facettId));
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Removing before adding keeps listLayoutListener registered only once,
                    // however many refreshes happen.
                    listView.removeOnLayoutChangeListener(listLayoutListener);
                    listView.addOnLayoutChangeListener(listLayoutListener);

                    listView.setVisibility(View.VISIBLE);
                    stickyView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.INVISIBLE);
                }
                else if(sizeList > 0 && adapter != null){
                    adapter.setNetworks(access.getNetworkContacts(facettId));
                    adapter.notifyDataSetChanged();
                    listView.removeOnLayoutChangeListener(listLayoutListener);
                    listView.addOnLayoutChangeListener(listLayoutListener);
                }
                else if(sizeList <= 0){

                    listView.removeOnLayoutChangeListener(listLayoutListener);
                    listView.setAdapter(null);
                    adapter = null;

                    listView.setVisibility(View.GONE);
                    stickyView.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                else{
                    Log.e(TAG,"############################### orphan case... ");
                }

                // Headers are synced on every refresh, whichever of the branches above ran.
                updateFriendingHeader(realmFacett);

                updateCrossedHeader(realmFacett);

                String partName = realmFacett.getPseudonym();
                boolean isPrefixActive = realmFacett.isNetwork();
                // A fresh click listener is made each refresh so it carries the facett's current
                // pseudonym and network flag.
                createContactButton.setOnClickListener(new ContactAvatarClickListener2(ContactsFragment.this, partName, isPrefixActive));
            }
            else{
                Log.w(TAG,"empty facetts in contacts fragment");
            }
        }
        catch (Throwable t){
            // Every failure is logged and swallowed, so a refresh error leaves the UI as it was.
            Log.e(this.getClass().getName(),""+t.getMessage(),t);
        }
    }

    @Override
    public void setFacettId(String id) {
        this.facettId = id;
        // Changing the facett reloads the list for the new id right away.
        refreshContacts();
    }

    public void refreshHeaders(){
        // The header update is posted to the UI thread and skipped when the fragment has no
        // activity.
        if(getActivity() != null)getActivity().runOnUiThread(new FriendRemoveRunnable(ContactsFragment.this));
    }

    /**
     * Returns true when there is no search to close, so the caller may go back. Otherwise it
     * clears the search, restores the list header spacing and banners, and returns false so the
     * back action is consumed.
     */
    public boolean closeSearch(){
        boolean canGoback = true;

        FragmentActivity activity = this.getActivity();
        if (searchView.getQuery().toString().length() > 0 && activity != null) {
            // false clears the text without submitting an empty query.
            searchView.setQuery("", false);
            Log.i(this.getClass().getName(), "search hasToReturn");
            ViewGroup.LayoutParams layoutParams = fakeHeaderSpace.getLayoutParams();
            layoutParams.height = ((HeaderActivity) activity).getHeaderHeight();
            fakeHeaderSpace.setLayoutParams(layoutParams);

            // Banners that still exist but were detached are attached again, and their flags mark
            // them as shown.
            if(friendingHeader != null && listView != null && !friendingHeaderShown) {
                listView.addHeaderView(friendingHeader);
                friendingHeaderShown = true;
            }

            if(crossedHeader != null && listView != null && !crossedHeaderShown) {
                listView.addHeaderView(crossedHeader);
                crossedHeaderShown = true;
            }

            View rootView =  getView();
            if(rootView != null){
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }

            searchActive = false;
            canGoback = false;
        }

        return canGoback;
    }

    @Override
    protected void stopVideos() {
        Log.i(TAG,"stopVideos - "+ContactsFragment.class.getName());
        // Removes every video the pool holds under this class name, the same key startVideos uses.
        MediaPlayerPool.getInstance().removeVideosOf(ContactsFragment.class.getName());
    }

    @Override
    protected void startVideos() {
        Log.i(TAG,"startVideos");
        if(listView != null){
            // Only visible children that are SwipeMenuLayouts whose content view carries a
            // ContactViewHolder with an avatar get their video started. Other rows, such as
            // headers and the footer, are skipped by the type checks.
            for(int i = 0; i <= listView.getChildCount(); i++){
                if(listView.getChildAt(i) instanceof SwipeMenuLayout){
                    SwipeMenuLayout contentView = (SwipeMenuLayout)listView.getChildAt(i);
                    if(contentView != null && contentView.getContentView() != null){
                        if(contentView.getContentView().getTag() instanceof ContactViewHolder){
                            ContactViewHolder holder = (ContactViewHolder) contentView.getContentView().getTag();
                            if(holder != null && holder.avatar != null){
                                holder.avatar.start(ContactsFragment.class);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void removeDataListener() {
        // Must remove the same listener instances that addDataListener registered, for the same
        // events.
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated,friendingUpdatedListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded,friendingAddedListener);
    }

    @Override
    protected void addDataListener() {
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated,friendingUpdatedListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded,friendingAddedListener);

        // A refresh is only attempted once listView exists, that is, after onCreateView has
        // assigned it.
        if(listView != null){
            refreshContacts();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContactsActionListener; any other activity fails fast
        // with ClassCastException.
        if (activity instanceof ContactsActionListener) {
            listener = (ContactsActionListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnContactEvent");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        // One background thread shared by the adapters built here; onDetach shuts it down.
        executor = Executors.newSingleThreadExecutor();
        listView = (SwipeMenuListView) view.findViewById(R.id.list_view);

        installedApps = getActivity().getPackageManager().getInstalledApplications(0);

        facettId = getArguments().getString("fid","");

        createContactButton = (Button) view.findViewById(R.id.create_new_contact);

        emptyScreenLayout = (LinearLayout) view.findViewById(R.id.empty_screen);

        handler = new Handler();

        // These views belong to the host activity, not to this fragment's layout, so getActivity
        // must be non-null here.
        plusLiveLayout = (RelativeLayout) getActivity().findViewById(R.id.rel_plus_live);
        plusLiveLayout.setVisibility(View.GONE);

        // The fake header reserves space under the overlaid global header and holds the sticky
        // placeholder. It is added as non-selectable so taps on it are ignored.
        View fakeHearder = inflater.inflate(R.layout.fake_item_contacts, null);

        fakeHeaderSpace = (Space) fakeHearder.findViewById(R.id.fake_item_header);

        View fakeFooter = inflater.inflate(R.layout.list_footer_fake, null);
        footerSpace = (Space) fakeFooter.findViewById(R.id.fake_item_footer);
        // White backgrounds keep the footer spacer matching the list.
        footerSpace.setBackgroundColor(Color.WHITE);
        fakeFooter.setBackgroundColor(Color.WHITE);

        listView.addHeaderView(fakeHearder,null,false);

        globalHeaderLayout = (LinearLayout) getActivity().findViewById(R.id.header_global);
        stickyView = (LinearLayout) view.findViewById(R.id.stickyView);
        stickyPlaceholder = fakeHearder.findViewById(R.id.stickyViewPlaceholder);

        rollLayout = (FrameLayout) getActivity().findViewById(R.id.header_roll);

        headerTitleView = (TextView) getActivity().findViewById(R.id.poireau);

        globalHeaderLayout.setOnClickListener(new ScrollToTopClickListener(ContactsFragment.this));

        AndroidKeyboardWorkaround.install(getActivity());
        AndroidKeyboardWorkaround.getInstance().setMenuBottomMargin();
        // The keyboard listener is cleared again in onDestroyView.
        AndroidKeyboardWorkaround.getInstance().setListener(new SearchKeyboardListener(ContactsFragment.this));

        listView.setOnItemLongClickListener(new ContactsItemLongClickListener(ContactsFragment.this));

        ContactsSwipeMenuCreator creator = new ContactsSwipeMenuCreator(ContactsFragment.this);

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new ContactsMenuClickListener(ContactsFragment.this));

        listView.setOnItemClickListener(new ContactsItemClickListener(ContactsFragment.this));

        scrollStopRunnable = new ContactsScrollStopRunnable(ContactsFragment.this);
        listView.setOnScrollListener(new ContactsScrollListener(ContactsFragment.this));
        listView.setOnSwipeListener(new ContactsSwipeListener(ContactsFragment.this));
        listView.setOnMenuStateChangeListener(new ContactsMenuStateListener(ContactsFragment.this));

        addDataListener();

        searchView = (SearchView) view.findViewById(R.id.searchView1);

        // getIdentifier returns 0 when the platform has no view with that name, so the restyling
        // is skipped instead of failing.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

        if (id > 0) {
            View searchPlate = searchView.findViewById(id);
            resetTextColors(searchView);
            searchPlate.setBackgroundColor(Color.WHITE);
            searchPlate.setBackgroundResource(R.drawable.search_grey);
        }

        id = searchView.getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null);

        if (id > 0) {
            View searchEditFrame = searchView.findViewById(id);
            searchEditFrame.setBackgroundColor(Color.WHITE);
            searchEditFrame.setBackgroundResource(R.drawable.transparent);
        }

        searchView.setOnQueryTextListener(new SearchQueryListener(ContactsFragment.this));

        ViewGroup.LayoutParams layoutParams = fakeHeaderSpace.getLayoutParams();
        // The fake header matches the activity's header height so the first real row starts just
        // below it.
        layoutParams.height = ((HeaderActivity)getActivity()).getHeaderHeight();
        fakeHeaderSpace.setLayoutParams(layoutParams);

        headerSpace = (Space) view.findViewById(R.id.header_empty);

        scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);
        scrollView.setContent(emptyScreenLayout);
        scrollView.setHeader(headerSpace);
        scrollView.setListener(new ContactsPageScrollListener(ContactsFragment.this));

        layoutParams = emptyScreenLayout.getLayoutParams();
        // The empty screen is tall enough to cover the activity's top offset plus its header.
        int hMax = ((HeaderActivity)getActivity()).getTopOffset() + ((HeaderActivity)getActivity()).getHeaderHeight();
        layoutParams.height = hMax;
        emptyScreenLayout.setLayoutParams(layoutParams);

        layoutParams = headerSpace.getLayoutParams();
        layoutParams.height = ((HeaderActivity)getActivity()).getHeaderHeight();
        headerSpace.setLayoutParams(layoutParams);

        layoutParams = footerSpace.getLayoutParams();
        layoutParams.height = 0;
        footerSpace.setLayoutParams(layoutParams);

        // The sticky view follows layout changes of its placeholder inside the fake header.
        stickyPlaceholder.addOnLayoutChangeListener(stickyLayoutListener);;

        // footers must be added before adapter creation
        listView.addFooterView(fakeFooter, null, false);

        // Counts how many times the contacts tab view has been created, stored under the tab's
        // tag. commit writes it synchronously.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int count = prefs.getInt(SingleTabType.CONTACTS.getTag(),0);
        prefs.edit().putInt(SingleTabType.CONTACTS.getTag(),++count).commit();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets a later onCreateView start from a null adapter, which is what
        // initializeAdapter expects for its first case.
        if(adapter != null){
            listView.setAdapter(null);
            adapter = null;
        }
        // Listeners on activity-owned views and the shared keyboard helper are cleared so they
        // stop referring to this fragment's old view.
        globalHeaderLayout.setOnClickListener(null);
        AndroidKeyboardWorkaround.getInstance().setListener((KeyboardListener)null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow also interrupts a task that is still running, and no later task can be
        // submitted to this executor.
        executor.shutdownNow();
        super.onDetach();
    }
}
