/*
 * Shows a search screen for one facett, identified by the "fid" argument. The query listener calls
 * search, which swaps the list for a progress layout and runs a SearchTask on a single-thread
 * executor owned by the fragment. The executor and the friending-event listener follow menu
 * visibility: showing the page registers the listener, fires it once for fid and recreates the
 * executor, while hiding it unregisters the listener and shuts the executor down. Each time the
 * page is shown, a "search_tag" counter in default shared preferences goes up by one, and the
 * header and search box are tinted from the facett's bubble style.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeeringSearchFragment extends FacettFragment {
    SearchView searchView;
    ListView listView;
    LinearLayout emptyResultLayout;
    LinearLayout searchingLayout;
    private ProgressBar progressBar;
    TextView connectionFailedText;
    TextView searchTitle;
    String fid;

    PeeringSearchWithHeaderAdapter adapter;

    ExecutorService executor;
    private LinearLayout colorLayout;

    private SharedPreferences prefs;

    /**
     * Tints the header and the search box with the facett's bubble-style colour, and style0 falls
     * back to active_icon. Any Throwable, such as one from the realm lookup, is only printed, so a
     * failed lookup leaves the default colours and does not abort onCreateView. colorLayout and
     * searchView must already be bound before this runs.
     */
    private void applyColorTheme(String fid) {
        Realm realm = getRealm();
        try {
            Facett facett = FlowController.getInstance().getFacett(realm, fid);
            if (facett != null) {
                BubbleStyle style = ProfileUtils.getBubbleStyle(facett);
                int colorRes = style.getColorRes();
                if (style == BubbleStyle.style0) {
                    colorRes = R.color.active_icon;
                }

                colorLayout.setBackgroundColor(getResources().getColor(colorRes));
                searchView.setBackgroundColor(getResources().getColor(colorRes));
            }
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_peering_search, container, false);

        Log.i(getClass().getName(), "onCreateView");

        // A single thread means searches run one at a time, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();

        initView(rootView);
        searchView = (SearchView) rootView.findViewById(R.id.searchView1);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        emptyResultLayout = (LinearLayout) rootView.findViewById(R.id.empty_res);
        searchingLayout = (LinearLayout) rootView.findViewById(R.id.searching);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        connectionFailedText = (TextView) rootView.findViewById(R.id.connection_failed);
        searchTitle = (TextView) rootView.findViewById(R.id.search_title);
        colorLayout = (LinearLayout) rootView.findViewById(R.id.color1);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A missing or null "fid" becomes an empty string, so fid is not null when applyColorTheme
        // and the data listener use it.
        fid = getArguments().getString("fid", "");

        // Called only after searchView and colorLayout are bound, because applyColorTheme paints
        // both.
        applyColorTheme(fid);

        // getIdentifier returns 0 when the platform has no such id, so styling of the search plate
        // is skipped instead of failing on a null view.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        if (searchPlateId > 0) {
            View searchPlate = searchView.findViewById(searchPlateId);
            blackenText(searchView);
            searchPlate.setBackgroundColor(Color.WHITE);
            searchPlate.setBackgroundResource(R.drawable.search);
        }

        int editFrameId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_edit_frame", null, null);
        if (editFrameId > 0) {
            View editFrame = searchView.findViewById(editFrameId);
            editFrame.setBackgroundColor(Color.WHITE);
            editFrame.setBackgroundResource(R.drawable.transparent);
        }

        searchView.setOnCloseListener(new SearchCloseListener(this, rootView));

        listView.setOnScrollListener(new SearchScrollListener(this));

        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        // setMenuVisibility can run before prefs is set, and then it skips counting, so a page
        // that is already visible is counted here; for example, a stored 4 becomes 5.
        if (menuVisible) {
            int count = prefs.getInt("search_tag", 0);
            prefs.edit().putInt("search_tag", count + 1).commit();
        }

        return rootView;
    }

    /**
     * Walks the view tree depth-first and sets every TextView it reaches, including the query
     * field, to black. Other leaf views are left unchanged, and null is ignored.
     */
    private void blackenText(View v) {
        if (v != null) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(Color.BLACK);
            } else if (v instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) v;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    blackenText(vp.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow interrupts a running SearchTask and drops any queued ones. Nulling the field
        // lets setMenuVisibility create a new executor if the page is shown again.
        if (executor != null) {
            executor.shutdownNow();
            Log.i(getClass().getName(), "executorService shutdownNow");
            executor = null;
        }

        Log.i(getClass().getName(), "onDetach before");
        super.onDetach();
        Log.i(getClass().getName(), "onDetach after");
    }

    private boolean menuVisible = false;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Stored before addDataListener is called, because that method registers only when this
        // flag is true.
        this.menuVisible = menuVisible;

        if (this.menuVisible) {
            if (prefs != null) {
                int count = prefs.getInt("search_tag", 0);
                prefs.edit().putInt("search_tag", count + 1).commit();
            }

            Log.i(getClass().getName(), "menu addDataListener");
            addDataListener();

            // Replaces the executor that was shut down when the page was last hidden, so search
            // has one to submit to.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        } else {
            Log.i(getClass().getName(), "menu removeDataListener");
            removeDataListener();
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Drops the current adapter. For a non-empty query, it shows only the searching layout and
     * hands the query to a SearchTask on the executor. An empty query leaves the screen as it was.
     */
    void search(String query) {
        adapter = null;
        if (query.length() > 0) {
            searchingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            emptyResultLayout.setVisibility(View.INVISIBLE);
            connectionFailedText.setVisibility(View.INVISIBLE);

            SearchTask task = new SearchTask(this);
            task.executeOnExecutor(executor, query);
        }
    }

    /**
     * A single instance is registered for both events, so removeDataListener can unregister the
     * same object.
     */
    private EventListener dataListener = new FidUpdateListener(this);

    @Override
    protected void addDataListener() {
        if (menuVisible) {
            Log.i(getClass().getName(), "addDataListener");
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated, dataListener);
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, dataListener);
            // Fires once with fid right after registering, so the listener's handling runs without
            // waiting for a friending event.
            dataListener.onEvents(fid);
        }
    }

    @Override
    protected void removeDataListener() {
        // Unregisters unconditionally, unlike addDataListener, so hiding the page detaches the
        // listener whatever the flag says.
        Log.i(getClass().getName(), "removeDataListener");
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated, dataListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, dataListener);
    }

}
