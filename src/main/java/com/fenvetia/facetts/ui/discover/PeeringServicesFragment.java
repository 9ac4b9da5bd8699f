/*
 * Lists discovery services for a facett. onCreateView starts a GetDiscoveryServicesTask on a
 * single-thread executor owned by the fragment. onRealmReady binds the list to Service records
 * flagged updated and ordered by position, through an adapter that shares the same executor. Each
 * time the page becomes visible, a "services_tag" counter in default shared preferences is
 * incremented, and the executor is shut down along with the view.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.tasks.GetDiscoveryServicesTask;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeeringServicesFragment extends FacettFragment {
    private ListView listView;

    @Override
    protected void onRealmReady(Realm realm) {
        adapter = new PeeringServicesAdapter(getActivity(),
                realm.where(Service.class).equalTo("updated", true).findAllSorted("position"), executor);
        listView.setAdapter(adapter);
    }

    String fid;

    PeeringServicesAdapter adapter;

    private ExecutorService executor;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_peering_services, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_view);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        executor = Executors.newSingleThreadExecutor();

        fid = getArguments().getString("fid", "");

        listView.setOnItemClickListener(new ServiceClickListener(this));

        // Runs on the fragment's executor, so shutdownNow in onDestroyView interrupts it.
        new GetDiscoveryServicesTask(executor).executeOnExecutor(executor);

        // Counts a page that became visible before prefs existed, when setMenuVisibility could not
        // count it.
        if (menuVisible) {
            int count = prefs.getInt("services_tag", 0);
            prefs.edit().putInt("services_tag", count + 1).commit();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }
        // Interrupts the fetch and any adapter work queued on the executor. onCreateView creates a
        // new executor if the view is rebuilt.
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroyView();
    }

    private boolean menuVisible;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Checks the parameter rather than the field, and the field is stored afterwards so that
        // onCreateView can read it.
        if (menuVisible && prefs != null) {
            int count = prefs.getInt("services_tag", 0);
            prefs.edit().putInt("services_tag", count + 1).commit();
        }

        this.menuVisible = menuVisible;
    }


}
