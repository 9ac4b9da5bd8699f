/*
 * Shows the facetts that the selected facett has crossed paths with by radar, and lets the user
 * send them friending requests or open their details. onCreateView picks one of four screens from
 * Bluetooth LE support and the "activated.radar.fid" preference: no Bluetooth, nothing activated,
 * activated for this facett (list plus banner), or activated for another facett. Listeners for
 * friending and crossed-path events are registered only while the fragment is both visible and
 * created, and removed when it is hidden. The "radar_tag" counter goes up each time the fragment
 * becomes visible.
 */
package com.fenvetia.facetts.ui.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RadarFragment extends FacettFragment implements AdapterView.OnItemClickListener, EngageListener {
    ScrollView emptyScreen;
    LinearLayout fillScreen;
    ListView listView;
    SwitchButton radarSwitch;
    SharedPreferences preferences;
    String facettId;
    FacettsApplication application;
    ExecutorService executor;
    RadarListAdapter radarAdapter;
    private Button actionButton;
    private LinearLayout noBluetooth;
    LinearLayout bottomBar;
    private TextView crossText;
    private Button removeButton;
    private boolean viewCreated = false;
    private boolean menuVisible = false;

    /**
     * Returns null when the facett cannot be loaded or has no crossed list; otherwise the crossed
     * facetts with a non-empty displayName, newest crossedTimestamp first.
     */
    final RealmResults queryCrossed() {
        RealmResults resultQuery = null;

        Facett facett = null;
        try{
            facett = FlowController.getInstance().getFacett(getRealm(), facettId);

        }catch (Throwable th){
            th.printStackTrace();
        }
        if (facett != null && facett.getCrossed() != null) {
            resultQuery = facett.getCrossed().where().notEqualTo("displayName", "").findAllSorted("crossedTimestamp", Sort.DESCENDING);
        }
        return resultQuery;
    }
    /**
     * Field initializers run before the constructor, so both listeners exist before any lifecycle
     * method can register them.
     */
    private EventListener crossedListener = new RadarUpdateListener(this);

    /**
     * Acts only on API 18 or later with the Bluetooth LE feature; a null or disabled adapter
     * starts the system enable request, and any error is only logged.
     */
    private void requestBluetoothEnable() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && getActivity().getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                // bluetooth available
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    getContext().startActivity(enableBtIntent);
                }
            }
        } catch (Throwable th) {
            Log.e(getClass().getSimpleName(), "" + th.getMessage());
        }
    }

    /**
     * Uses the same non-empty displayName filter as queryCrossed, so the banner count matches the
     * listed rows.
     */
    final void updateCrossedBanner(){
        Facett motherFacett = null;
        try {
            motherFacett = FlowController.getInstance().getFacett(getRealm(), facettId);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        int count = 0;
        if (motherFacett != null && motherFacett.getCrossed() != null) {
            RealmQuery<Facett> query = motherFacett.getCrossed().where().notEqualTo("displayName", "");
            count = (int) query.count();
        }
        if(motherFacett != null && motherFacett.getCrossed() != null && count > 0){
            bottomBar.setVisibility(View.VISIBLE);
            // The "xx" placeholder in the string resource is replaced by the count, so 3 crossed
            // facetts put "3" where "xx" stood.
            crossText.setText(getResources().getString(R.string.cross_path_bottom).replace("xx", ""+count));
            removeButton.setOnClickListener(new RadarDisengageClickListener(this));
        } else {
            bottomBar.setVisibility(View.GONE);
            // The click handler is cleared along with the hidden banner, so a gone banner cannot
            // trigger a disengage.
            removeButton.setOnClickListener(null);
        }
    }

    @Override
    public void onEngage(String fid) {
        try {
            // Records the sent request locally first; if that throws, the error is logged and the
            // async task below still starts.
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(facettId, fid);
        } catch (Throwable th) {
            Log.e(getClass().getName(), ""+th.getMessage(), th);
        }
        // The task receives a two-element list: this facett's id, then the target's id.
        List msg = new ArrayList();
        msg.add(facettId);
        msg.add(fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, msg);
    }

    @Override
    protected void addDataListener() {
        if(menuVisible && viewCreated) {
            Log.i(getClass().getName(), "addDataListener");
            // One listener handles both the updated and added friending events.
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.CrossedUpdated, crossedListener);
            // Triggers an immediate refresh so the list reflects requests that changed while no
            // listener was registered.
            friendingListener.onEvents(facettId);
        }
    }

    @Override
    protected void removeDataListener() {
        Log.i(getClass().getName(), "removeDataListener");
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.CrossedUpdated, crossedListener);
    }

    private EventListener friendingListener = new RadarContactsListener(this);

    public RadarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_radar, container, false);
        executor = Executors.newSingleThreadExecutor();
        Bundle args = getArguments();
        facettId = args.getString("fid");
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        emptyScreen = (ScrollView) view.findViewById(R.id.empty_screen);
        actionButton = (Button) view.findViewById(R.id.button);
        listView = (ListView) view.findViewById(R.id.list_view);
        fillScreen = (LinearLayout) view.findViewById(R.id.fill_screen);
        radarSwitch = (SwitchButton) view.findViewById(R.id.sb_ios);
        noBluetooth = (LinearLayout) view.findViewById(R.id.no_bluetooth);
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom);
        crossText = (TextView) view.findViewById(R.id.text_cross);
        removeButton = (Button) view.findViewById(R.id.remove);
        if (getActivity().getApplication() instanceof FacettsApplication) {
            application = (FacettsApplication) getActivity().getApplication();
        }

        // A null value means the radar is not active for any facett; otherwise it holds the id of
        // the facett it is active for.
        String activatedFid = preferences.getString("activated.radar.fid", null);
        // Missing Bluetooth LE takes priority over the stored radar state.
        if (!getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // no bluetooth
            emptyScreen.setVisibility(View.INVISIBLE);
            fillScreen.setVisibility(View.INVISIBLE);
            noBluetooth.setVisibility(View.VISIBLE);
        } else if (activatedFid == null) {
            // nothing activated
            emptyScreen.setVisibility(View.VISIBLE);
            fillScreen.setVisibility(View.INVISIBLE);
            noBluetooth.setVisibility(View.INVISIBLE);

        } else if (activatedFid.equals(facettId)) {

            emptyScreen.setVisibility(View.INVISIBLE);
            fillScreen.setVisibility(View.VISIBLE);
            noBluetooth.setVisibility(View.INVISIBLE);
            radarSwitch.setChecked(true);
            // The list, adapter and banner are built only in this branch; in the other branches
            // radarAdapter stays null.
            RealmResults resultQuery = queryCrossed();
            if (resultQuery != null) {
                try {
                    radarAdapter = new RadarListAdapter(getActivity(), resultQuery, facettId, RadarFragment.this, executor, FlowController.getInstance().getDataAccess().getNetworkContacts(facettId));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                listView.setAdapter(radarAdapter);
                listView.setOnItemClickListener(this);
                updateCrossedBanner();
            }
        } else {
            // activated for another user
            emptyScreen.setVisibility(View.INVISIBLE);
            fillScreen.setVisibility(View.VISIBLE);
            radarSwitch.setChecked(false);
            noBluetooth.setVisibility(View.INVISIBLE);
        }

        radarSwitch.setOnCheckedChangeListener(new RadarToggleListener(this));
        actionButton.setOnClickListener(new ShowRadarClickListener(this));
        viewCreated = true;
        // Asks for Bluetooth only when already visible; otherwise setMenuVisibility asks once the
        // view exists.
        if (menuVisible) {
            requestBluetoothEnable();
        }
        if (menuVisible) {
            // Counts a visit when the fragment is already visible at view creation, the case
            // setMenuVisibility skips while preferences is still null.
            int tag = preferences.getInt("radar_tag", 0);
            tag++;
            preferences.edit().putInt("radar_tag", tag).commit();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // shutdownNow also interrupts tasks still running for the adapter.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // on crossed click
        Facett facett = radarAdapter.getItem(position);
        if (facett != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), GenericDescriptionActivity.class);
            intent.putExtra("mother_fid", facettId);
            intent.putExtra("fid", facett.getFid());
            intent.putExtra("displayName", facett.getDisplayName());
            intent.putExtra("network", facett.isNetwork());
            intent.putExtra("type_avatar", 1);
            String description = "";
            String title = "";
            // The loop does not stop at a match, so the last "description" and "title" details
            // win, and both default to empty strings.
            for (RawDetail rawDetail : facett.getDetails()) {
                if (rawDetail.getName() != null && rawDetail.getName().equals("description")) {
                    description = rawDetail.getValue();
                } else if (rawDetail.getName() != null && rawDetail.getName().equals("title")) {
                    title = rawDetail.getValue();
                }
            }

            String tokenAvatar = null;

            // Unlike the details loop, this stops at the first avatar asset.
            for (BinaryAsset binaryAsset : facett.getBinaryAssets()) {
                if (binaryAsset.getBinaryType() == BinaryType.AVATAR) {
                    tokenAvatar = binaryAsset.getBinaryToken();
                    break;
                }
            }
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            if (tokenAvatar != null) {
                intent.putExtra("binaryToken", tokenAvatar);
            }
            intent.putExtra("pseudo", facett.getPseudonym());

            // Started from the activity, so the result goes to the activity's onActivityResult
            // rather than to this fragment.
            getActivity().startActivityForResult(intent, 7694);

            getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
        }
    }

    @Override
    public void onResume() {
        if (radarAdapter != null && getActivity() != null) {
            // The refresh runs only when the list was built, that is when the radar is active for
            // this facett.
            getActivity().runOnUiThread(new RadarRefreshTask(this));
        }
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            this.menuVisible = true;
            if (preferences != null) {
                int tag = preferences.getInt("radar_tag", 0);
                tag++;
                preferences.edit().putInt("radar_tag", tag).commit();
            }
            // Skipped before onCreateView, which makes the request itself when it sees
            // menuVisible.
            if(viewCreated){
                requestBluetoothEnable();
            }
            Log.i(getClass().getName(), "menu addDataListener");
            // addDataListener checks viewCreated itself, so calling it here before the view exists
            // registers nothing.
            addDataListener();
        } else {
            this.menuVisible = false;
            Log.i(getClass().getName(), "menu removeDataListener");
            removeDataListener();
        }
    }
}
