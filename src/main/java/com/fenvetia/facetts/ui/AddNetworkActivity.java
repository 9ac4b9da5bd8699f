/*
 * Runs a two-step screen for creating a new network. A first fragment collects the main fields,
 * and a details fragment, added only when first needed, collects a slogan and logo and shows
 * member and invite settings. Hide/show transactions swap which fragment is visible,
 * currentFragmentTag records the one on screen, and the back key uses that tag to step back or
 * cancel. The done button does nothing until submitAlias attaches the confirm listener. A done
 * click reads both fragments by tag and passes the values to FlowController.createFacett, together
 * with a callback that receives the progress dialog.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.addNetwork.AddNetworkActions;
import com.fenvetia.facetts.ui.addNetwork.AddNetworkDetailsFragment;
import com.fenvetia.facetts.ui.addNetwork.AddNetworkDetailsListener;
import com.fenvetia.facetts.ui.addNetwork.AddNetworkFragment;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

import java.util.ArrayList;

public class AddNetworkActivity extends FacettActivity implements AddNetworkDetailsListener, AddNetworkActions, ActivityActionListener {

    private RelativeLayout backButtonLayout;
    private RelativeLayout doneButtonLayout;
    private TextView doneButtonText;
    /**
     * Every method finds the two fragments in the fragment manager through these tags, so the two
     * values must stay distinct.
     */
    private String firstFragmentTag = "fragment_1";
    private String detailsFragmentTag = "fragment_2";
    /**
     * Set after each fragment transaction; onBackPressed compares it with detailsFragmentTag to
     * decide whether back steps or leaves.
     */
    private String currentFragmentTag = "";

    /**
     * Stays true unless a result with request code 12476 overrides it; it is passed to
     * createFacett and mirrored into the details fragment.
     */
    private boolean autoFriend = true;
    /**
     * A result with request code 12466 replaces this list rather than appending to it.
     */
    ArrayList<String> selectedMembers = new ArrayList<>();
    String facettId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_network);
        setupWindow();
        AndroidKeyboardWorkaround.install(this);

        backButtonLayout = (RelativeLayout) findViewById(R.id.rel_back_button);
        doneButtonLayout = (RelativeLayout) findViewById(R.id.rel_done_btn);
        doneButtonText = (TextView) findViewById(R.id.done_btn);


        // The "fid" extra is kept so cancelEdit can hand it to the details fragment through its
        // arguments.
        facettId = getIntent().getExtras().getString("fid", "");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only the first fragment is added here; cancelEdit creates the details fragment on
        // demand.
        ft.add(R.id.pager, new AddNetworkFragment(), firstFragmentTag);
        ft.commit();
        currentFragmentTag = firstFragmentTag;
        //First btn (back)
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_first_facetts", false)) {
            backButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            backButtonLayout.setOnClickListener(new AddNetworkBackClickListener(this));
        }


    }

    private void submitNetwork() {
        ProgressDialog progress = null;
        // The dialog is created before the try block, so the catch block can cancel it;
        // AddNetworkCallback also receives it.
        progress = ProgressDialog.show(this, "",getString(R.string.loading), true);
        try {
            String facettsName = "";
            String network = "";
            String facettsUrl = "";
            String facettsSlogan = "";
            String facettsLogoBase64 = "";
            Boolean facettsFreemiumBool = false;
            String facettsPolicy = "";

            //on récupère les valeurs du premier fragment
            Fragment firstFragment = getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
            if (firstFragment != null) {
                // Array positions are fixed: name, network, url, freemium flag as text, policy.
                // Only text that parses as "true" enables freemium; anything else gives false.
                String[] tmpList = ((AddNetworkFragment) firstFragment).getValues();
                facettsName = tmpList[0];
                network = tmpList[1];
                facettsUrl = tmpList[2];
                facettsFreemiumBool = Boolean.parseBoolean(tmpList[3]);
                facettsPolicy = tmpList[4];
            }
            //On regarde si on a déja valider le details facetts
            //Seulement si il n'y a pas d'autre facetts actif
            Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
            // The details fragment exists only after cancelEdit has run at least once; until then
            // slogan and logo stay empty.
            if (detailsFragment != null) {
                String[] tmpList = ((AddNetworkDetailsFragment) detailsFragment).getDetails();
                facettsSlogan = tmpList[0];
                facettsLogoBase64 = tmpList[1];
            }
            else if (FlowController.getInstance().getDataAccess().getSelf(getRealm()).getFacetts().where()
                    .equalTo("active", true).count() == 0) {
                facettsSlogan = "";
            }

            // The reference is the name's first five characters in upper case, e.g. "Sunny Team"
            // gives "SUNNY" and "Ab" gives "AB"; Math.min keeps substring in range for short or
            // empty names.
            String ref = facettsName.substring(0, Math.min(5, facettsName.length())).toUpperCase();
            FlowController.getInstance().createFacett(facettsName, facettsSlogan, facettsLogoBase64, facettsFreemiumBool, autoFriend, facettsPolicy, ref, true, new AddNetworkCallback(this, progress, network, facettsUrl));

        } catch (Throwable e) {
            progress.cancel();
            runOnUiThread(new ShowThrowableToastRunnable(this, e));
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
    }

    /**
     * Reverses cancelEdit: the done button reappears and the right-sliding animations undo the
     * left slide. It expects the details fragment to exist, which holds because it is only reached
     * while that tag is current.
     */
    private void showFirstFragment() {
        doneButtonLayout.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment firstFragment = getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
        Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
        ft.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in).show(firstFragment).hide(detailsFragment).commit();
        currentFragmentTag = firstFragmentTag;
    }

    @Override
    public void submitAlias() {
        doneButtonText.setAlpha(1);
        doneButtonLayout.setOnClickListener(new AddNetworkConfirmClickListener(this));
    }

    @Override
    public void submitEmail() {
        doneButtonText.setAlpha((float) 0.4);
        doneButtonLayout.setOnClickListener(null);
    }

    @Override
    public void cancelEdit() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment firstFragment = getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
        doneButtonLayout.setVisibility(View.INVISIBLE);
        if (getSupportFragmentManager().findFragmentByTag(detailsFragmentTag) == null) {
            AddNetworkDetailsFragment adf = new AddNetworkDetailsFragment();
            Bundle args = new Bundle();
            args.putString("fid", facettId);
            adf.setArguments(args);
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out).hide(firstFragment).add(R.id.pager, adf, detailsFragmentTag).commit();
        } else {
            Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out).hide(firstFragment).show(detailsFragment).commit();
        }
        currentFragmentTag = detailsFragmentTag;
    }

    @Override
    public void onDoneClicked() {
        // The only path into submitNetwork.
        submitNetwork();
    }

    @Override
    public void onAction() {
    }



    public ArrayList getSelectedMembers() {
        return selectedMembers;
    }

    public boolean isAutoFriend() {
        return autoFriend;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AddNetworkDetailsFragment detailsFragment = null;

        // The details fragment is looked up first so a returned value can be shown at once; if it
        // is not added yet, the value is only stored in the field.
        Fragment fragmentDetail = getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
        if (fragmentDetail != null)
            detailsFragment = (AddNetworkDetailsFragment) fragmentDetail;

        if (requestCode == 12466 && resultCode == RESULT_OK && data != null) {
            // The whole list is replaced, and the details fragment is given only its size.
            selectedMembers = data.getExtras().getStringArrayList("list_members");
            if (detailsFragment != null)
                detailsFragment.setMembersCount(selectedMembers.size());
        } else if (requestCode == 12476 && resultCode == RESULT_OK && data != null) {
            autoFriend = data.getExtras().getBoolean("autoFriend");
            if (detailsFragment != null)
                detailsFragment.setInviteMode(autoFriend);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the details step, back returns to the first step; on the first step, it finishes the
        // activity with RESULT_CANCELED.
        if (currentFragmentTag.equals(detailsFragmentTag))
            showFirstFragment();
        else {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }
}
