/*
 * Lists the current facett's non-network contacts sorted by display name and filters them by the
 * words typed in the search field. onCreateView builds the views, reads "fid" and fills the list
 * through onRealmReady; the query listener later calls fillArray, which replaces the adapter with
 * a filtered one. A single-thread executor made in onCreateView is shared with every adapter and
 * shut down in onDetach. The host activity must implement ChatRoomsSelectionListener.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsPlusFragment extends FacettFragment
{
    private ListView listView;
    private SearchView searchView;
    ChatRoomsPlusAdapter adapter;
    String facettId;
    /**
     * Created in onCreateView and shut down in onDetach; each adapter built here receives it.
     */
    private ExecutorService executor;
    /**
     * Loaded by fid in onRealmReady and passed to each adapter with the contact results.
     */
    private Facett fullFacett;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    ChatRoomsSelectionListener listener;


    /**
     * Splits the query on whitespace, and each word must match display name, pseudonym or a detail
     * value, case-insensitively; the per-word groups are combined with AND by Realm's default.
     * Example: "ann smi" keeps a contact named "Anna" with pseudonym "smith". An empty or blank
     * query changes nothing, so the previous list stays. Errors are printed and the old adapter is
     * kept.
     */
    void fillArray(String query) {
        ArrayList<String> elephantList = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(query);
        while (st.hasMoreElements()) {
            elephantList.add(st.nextToken());
        }

        //call db to display filtered results
        if (elephantList.size() > 0) {
            try {
                RealmQuery list = FlowController.getInstance().getDataAccess().getFacett(
                        getRealm(), facettId).getContacts().where().equalTo("network", false);
                for (String word : elephantList) {
                    list.beginGroup().contains("displayName", word, Case.INSENSITIVE).or().contains("pseudonym", word, Case.INSENSITIVE).or().contains("details.value", word, Case.INSENSITIVE).endGroup();
                }

                RealmResults<Facett> orderedList = list.findAllSorted("displayName", Sort.ASCENDING);

                adapter = new ChatRoomsPlusAdapter(getActivity(), orderedList, fullFacett, executor);
                listView.setAdapter(adapter);
            } catch (Throwable e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Walks the view tree depth-first and sets black text on each TextView it reaches.
     */
    void setTextColorRecursive(View view){

        if (view != null)
            if(view instanceof TextView){
                ((TextView) view).setTextColor(Color.BLACK);
            }else if(view instanceof ViewGroup)
            for(int i=0;i < ((ViewGroup) view).getChildCount();i++)
                setTextColorRecursive(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Called directly from onCreateView, so facettId must already be read from the arguments.
     */
    @Override
    protected void onRealmReady(Realm data) {
        fullFacett = data.where(Facett.class).equalTo("fid",facettId).findFirst();
        RealmResults<Facett> list = fullFacett.getContacts()
                .where()
                .equalTo("network", false)
                .findAllSorted("displayName", Sort.ASCENDING);
        adapter = new ChatRoomsPlusAdapter(getActivity(), list, fullFacett,executor);
        listView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails early if the host cannot receive selection callbacks.
        if(!(activity instanceof ChatRoomsSelectionListener)){
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (ChatRoomsSelectionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chatroom_plus, container, false);
        executor = Executors.newSingleThreadExecutor();

        initView(rootView);
        searchView = (SearchView) rootView.findViewById(R.id.searchView1);

        // Looks up a platform view id by name; getIdentifier returns 0 when the name is unknown,
        // and then this styling is skipped.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        if (id > 0) {
            View searchPlate= searchView.findViewById(id);
            setTextColorRecursive(searchView);
            searchPlate.setBackgroundColor(Color.WHITE);
            searchPlate.setBackgroundResource(R.drawable.search_grey);
        }

        id = searchView.getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null);
        if (id > 0) {
            View searchPlate= searchView.findViewById(id);
            searchPlate.setBackgroundColor(Color.WHITE);
            searchPlate.setBackgroundResource(R.drawable.transparent);
        }

        searchView.setOnCloseListener(new SearchCloseListener(this, rootView));

        RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
        backButton.setOnClickListener(new ChatRoomsPlusDoneListener(this));

        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Read before onRealmReady, which queries the facett by this id.
        facettId = this.getArguments().getString("fid","");
        onRealmReady(getRealm());
        listView.setOnItemClickListener(new ChatRoomsPlusItemClickListener(this));

        searchView.setOnQueryTextListener(new ChatRoomsPlusQueryListener(this));

        return rootView;
    }



    @Override
    public void onDestroyView() {
        // Detaching the adapter from the list releases its reference to the Realm results along
        // with the view.
        if(adapter!=null) {
            adapter = null;
            listView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow interrupts a running adapter task and drops queued ones.
        executor.shutdownNow();
        super.onDetach();
        listener = null;

    }
}
