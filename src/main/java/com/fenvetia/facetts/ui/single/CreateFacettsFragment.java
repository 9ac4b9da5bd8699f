/*
 * Empty-state fragment that offers a create-facett button. It requires its activity to implement
 * Refreshable and keeps it as headerListener while attached. It also sizes a top spacer to the
 * activity's header height, which needs the activity to be a HeaderActivity.
 */
package com.fenvetia.facetts.ui.single;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class CreateFacettsFragment extends FacettFragment
{
    Refreshable headerListener;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time when the activity lacks Refreshable, rather than later when the
        // listener is used.
        if (activity instanceof Refreshable)
        {
            headerListener = (Refreshable) activity;
        }
        else
        {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnHeaderEvent");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_create_facetts_empty,
                container, false);

        Space head = (Space) rootView.findViewById(R.id.header_empty);
        ViewGroup.LayoutParams params = head.getLayoutParams();
        // The spacer matches the header height so the content starts below the header; the cast
        // throws if the activity is not a HeaderActivity.
        params.height = ((HeaderActivity)getActivity()).getHeaderHeight();
        head.setLayoutParams(params);
        ((Button)rootView.findViewById(R.id.create_new_facett)).setOnClickListener(new CreateFacettsClickListener(this));

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        headerListener = null;
    }
}
