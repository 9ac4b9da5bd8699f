/*
 * Shows a person or network profile and one of five bottom bars, each with its own buttons: new
 * contact, already contacted, talk, member of a shared network, or ban. onCreate fills ContactView
 * either from intent extras (types 1 and 2) or from the stored facett (types 0, 3 and 4), and
 * colours the screen differently for networks. It then either forces a bar by entry type or calls
 * loadContactState. loadContactState picks the bar from motherFid's contacts, its pending contact
 * queries and the networks the two share. A single-thread executor serves avatar loading and is
 * shut down in onDestroy.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.ContactView;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GenericDescriptionActivity extends FacettActivity {
    String fid;
    /**
     * The facett whose contacts, pending queries and networks decide the bar; it is also sent
     * first in friending requests.
     */
    String motherFid;
    ImageView cancelButton;
    ImageView okButton;
    boolean isNetwork;
    private ContactView contactView;
    private LinearLayout alreadyContactBar;
    private LinearLayout networkBar;
    private LinearLayout newContactBar;
    private LinearLayout banMemberBar;
    private ImageView cancelAlreadyButton;
    View.OnClickListener okClickListener = new JoinClickListener(this);
    View.OnClickListener cancelClickListener = new BackClickListener2(this);
    private ExecutorService executor;
    private ImageView logo;
    private LinearLayout rootView;
    private TextView answerText;
    /**
     * Set only in the Realm branch of onCreate. For type 1 it stays null, so loadContactState
     * never finds a shared network.
     */
    private String npidList;
    private LinearLayout talkBar;
    private ImageView cancelTalkButton;
    private ImageView okTalkButton;
    private View.OnClickListener talkClickListener = new TalkMemberClickListener(this);
    private ImageView okBanButton;
    private ImageView cancelBanButton;
    private View.OnClickListener banClickListener = new ExitWithFidClickListener(this);
    private ImageView flagButton;
    private ImageView cancelNetworkButton;
    private ImageView okTalkNetworkButton;
    private ImageView okFriendingNetworkButton;
    private TextView talkAnswerText;

    /**
     * Each show method makes its own bar visible, hides the other four and attaches that bar's
     * listeners, so exactly one bar is shown after any call.
     */
    private void showAlreadyContactLayout() {
        networkBar.setVisibility(View.GONE);
        banMemberBar.setVisibility(View.GONE);
        newContactBar.setVisibility(View.GONE);
        alreadyContactBar.setVisibility(View.VISIBLE);
        talkBar.setVisibility(View.GONE);
        cancelAlreadyButton.setOnClickListener(cancelClickListener);

    }

    private void showTalkLayout() {
        networkBar.setVisibility(View.GONE);
        banMemberBar.setVisibility(View.GONE);
        newContactBar.setVisibility(View.GONE);
        alreadyContactBar.setVisibility(View.GONE);
        talkBar.setVisibility(View.VISIBLE);
        okTalkButton.setOnClickListener(talkClickListener);
        cancelTalkButton.setOnClickListener(cancelClickListener);

    }

    private void showNewContactLayout() {
        networkBar.setVisibility(View.GONE);
        banMemberBar.setVisibility(View.GONE);
        newContactBar.setVisibility(View.VISIBLE);
        alreadyContactBar.setVisibility(View.GONE);
        talkBar.setVisibility(View.GONE);
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * The network bar offers both talking and sending a friending request, unlike the other bars.
     */
    private void showNetworkLayout() {
        networkBar.setVisibility(View.VISIBLE);
        banMemberBar.setVisibility(View.GONE);
        newContactBar.setVisibility(View.GONE);
        alreadyContactBar.setVisibility(View.GONE);
        talkBar.setVisibility(View.GONE);
        cancelNetworkButton.setOnClickListener(cancelClickListener);
        okTalkNetworkButton.setOnClickListener(talkClickListener);
        okFriendingNetworkButton.setOnClickListener(okClickListener);

    }

    private void showBanLayout() {
        networkBar.setVisibility(View.GONE);
        banMemberBar.setVisibility(View.VISIBLE);
        newContactBar.setVisibility(View.GONE);
        alreadyContactBar.setVisibility(View.GONE);
        talkBar.setVisibility(View.GONE);
        okBanButton.setOnClickListener(banClickListener);
        cancelBanButton.setOnClickListener(cancelClickListener);

    }

    /**
     * Records the sent request locally; a failure there is only logged, and the request is still
     * started as a task. The screen then closes.
     */
    final void sendFriendingRequest() {
        try {
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(motherFid, fid);

        } catch (Throwable ex) {
            Log.e(this.getClass().getName(), "" + ex.getMessage(), ex);

        }

        // The task expects motherFid first and fid second.
        List<String> infos = new ArrayList<>();
        infos.add(motherFid);
        infos.add(fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, infos);
        onBackPressed();

    }

    /**
     * Checked in order, first match wins. If fid is motherFid itself, the already-contact bar
     * shows and the flag is hidden. If fid is among motherFid's contacts, the talk bar shows. If
     * it has a pending contact query, the already-contact bar shows. If it shares a network, the
     * network bar shows; otherwise the new-contact bar. When the facett is missing or invalid, no
     * bar is changed.
     */
    protected void loadContactState() {
        boolean isMemberOfCommunity = false;
        if (motherFid.equals(fid)) {
            flagButton.setVisibility(View.INVISIBLE);
            showAlreadyContactLayout();

        } else {
            try {
                Facett facett = FlowController.getInstance().getFacett(getRealm(), motherFid);
                if (facett != null && facett.isValid()) {

                    if (facett.getContacts().where().equalTo("fid", fid).count() > 0L) {
                        showTalkLayout();

                    } else {
                        if (facett.getNewContactQueries().where().equalTo("facett.fid", fid).count() > 0L) {
                            showAlreadyContactLayout();

                        } else {
                            // If both are on the same commun network show "member of same commun network"
                            List<String[]> myCommunNetworks = FlowController.getInstance().getDataAccess().getNetworkContacts(motherFid);
                            try {
                                if (npidList != null) {
                                    for (String[] pair : myCommunNetworks) {
                                        String pseudo = pair[0];
                                        // Matches the id wrapped in double quotes. For example, id
                                        // ab matches text containing "ab" in quotes but not text
                                        // containing "abc". The first match ends the search.
                                        if (npidList.contains("\"" + pseudo + "\"")) {
                                            isMemberOfCommunity = true;
                                            break;
                                        }

                                    }

                                }

                            } catch (Throwable throwable) {
                                // A failure while matching leaves isMemberOfCommunity false, so
                                // the new-contact bar is shown.
                                throwable.printStackTrace();

                            }
                            if (isMemberOfCommunity)
                                showNetworkLayout();

                            else
                                showNewContactLayout();

                        }
                    }

                }

            } catch (Throwable ex) {
                Log.e(GenericDescriptionActivity.class.getSimpleName(), "" + ex.getMessage());

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For either of the two request codes with result 2 and data present, the returned fid is
        // passed back to this screen's caller with the same result 2, and the screen finishes.
        // super is still called in every case.
        if ((requestCode == 58999 || requestCode == 12555) && resultCode == 2 && data != null) {
            ProgressDialog.show(this, getResources().getString(R.string.talk_member), getResources().getString(R.string.crash_toast_text), true);
            String fid = data.getExtras().getString("fid");
            Intent bundleIntent = new Intent();
            bundleIntent.putExtra("fid", fid);
            setResult(2, bundleIntent);
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with one that slides this screen out toward the top.
        overridePendingTransition(R.anim.nothing, R.anim.out_from_top);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generic_description);
        setupWindow();
        // Created before any ContactView avatar call below, which all receive this executor.
        executor = Executors.newSingleThreadExecutor();
        contactView = (ContactView) findViewById(R.id.contact_view);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        cancelAlreadyButton = (ImageView) findViewById(R.id.cancel_btn_allready);
        newContactBar = (LinearLayout) findViewById(R.id.bottom_bar_new_contact);
        alreadyContactBar = (LinearLayout) findViewById(R.id.bottom_bar_already_contact);
        networkBar = (LinearLayout) findViewById(R.id.bottom_bar_member_of_commun_network);
        okButton = (ImageView) findViewById(R.id.ok_btn);
        talkBar = (LinearLayout) findViewById(R.id.bottom_bar_talk);
        cancelTalkButton = (ImageView) findViewById(R.id.cancel_btn_talk);
        okTalkButton = (ImageView) findViewById(R.id.ok_btn_talk);
        banMemberBar = (LinearLayout) findViewById(R.id.bottom_bar_ban_member);
        cancelBanButton = (ImageView) findViewById(R.id.cancel_btn_ban);
        okBanButton = (ImageView) findViewById(R.id.ok_btn_ban);
        logo = (ImageView) findViewById(R.id.logogo);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        answerText= (TextView) findViewById(R.id.answer);
        talkAnswerText= (TextView) findViewById(R.id.talk_answer);
        flagButton = (ImageView) findViewById(R.id.flag);
        cancelNetworkButton = (ImageView) findViewById(R.id.cancel_btn_network);
        okTalkNetworkButton = (ImageView) findViewById(R.id.ok_btn_talk_network);
        okFriendingNetworkButton = (ImageView) findViewById(R.id.ok_btn_friending_network);

        Bundle arguments = getIntent().getExtras();
        // Missing keys fall back to empty strings, but the extras bundle itself must be present.
        fid = arguments.getString("fid", "");
        String pseudo = "";
        motherFid = arguments.getString("mother_fid", "");
        // Types 1 and 2 take everything from extras; 0, 3 and 4 read the stored facett; any other
        // value shows nothing and goes to loadContactState.
        int typeEntry = arguments.getInt("type_avatar", 0);
        isNetwork = false;
        switch (typeEntry) {
            case 1:
            case 2:
                String displayName = arguments.getString("displayName", "");
                String binaryToken = arguments.getString("binaryToken", null);
                // An empty token is treated the same as no token.
                binaryToken = "".equals(binaryToken) ? null : binaryToken;
                String title = arguments.getString("title", "");
                pseudo = arguments.getString("pseudo", "");
                String description = arguments.getString("description", "");
                isNetwork = arguments.getBoolean("network", false);
                contactView.showCachedAvatar(this, displayName, binaryToken, executor);
                contactView.setDisplayName(displayName);
                // Title and pseudo are only set when non-empty; the description is set even when
                // empty.
                if (title.length() > 0)
                    contactView.setTitle(title);
                if (pseudo.length() > 0)
                    contactView.setPseudo(pseudo);
                contactView.setDescription(description);
                break;

            case 3:
            case 4:
            case 0:
                try {
                    Facett facett = FlowController.getInstance().getFacett(getRealm(), fid);
                    if (facett != null && facett.isValid()) {
                        isNetwork = facett.isNetwork();
                        npidList = facett.getNPIDList();
                        contactView.showAvatar(this, executor, facett, true);
                        contactView.setAvatarBackBitmap(isNetwork);
                        if (isNetwork) {
                            contactView.setMembersCount(facett.getMembersNbr(), motherFid, fid, this);

                        } else {
                            // For a person, keeps the network pairs of motherFid whose id appears
                            // quoted in the facett's NPID list, and shows them only if at least
                            // one matches.
                            if (facett.getNPIDList() != null) {
                                String npidList = facett.getNPIDList();
                                List<String[]> myCommunNetworks = FlowController.getInstance().getDataAccess().getNetworkContacts(motherFid);
                                List<String[]> networks = new ArrayList<>();

                                for (String[] pair : myCommunNetworks) {
                                    String nid = pair[0];
                                    if (npidList != null) {

                                        if (npidList.contains("\"" + nid + "\"")) {
                                            networks.add(pair);

                                        }

                                    }

                                }
                                if (networks.size() > 0)
                                    contactView.setNetworks(networks, motherFid, this);

                            }

                        }
                        contactView.setDisplayName(facett.getDisplayName());
                        if (facett.getDetails() != null) {
                            RealmResults rawDetails = facett.getDetails().where().equalTo("name", "title").findAll();
                            // title is declared in the case 1/2 block but shares the switch scope,
                            // so it is assigned fresh here before use.
                            title = "";
                            if (rawDetails.size() > 0)
                                title = ((RawDetail) rawDetails.first()).getValue();
                            if (title.length() > 0)
                                contactView.setTitle(title);
                            rawDetails = facett.getDetails().where().equalTo("name", "description").findAll();
                            if (rawDetails.size() > 0)
                                contactView.setDescription(((RawDetail) rawDetails.first()).getValue());
                            if (isNetwork) {

                                rawDetails = facett.getDetails().where().equalTo("name", "acr").findAll();
                                if (rawDetails.size() > 0)
                                    contactView.setAcronym(((RawDetail) rawDetails.first()).getValue().toUpperCase());
                                else {
                                    if (facett.getDisplayName().length() > 0)
                                        contactView.setAcronym(LinkTextCipher.trimToDisplayLength(facett.getDisplayName()).toUpperCase());
                                    else
                                        contactView.setAcronym("");

                                }

                            }

                        }
                        if (facett.getPseudonym() != null && facett.getPseudonym().length() > 0) {
                            // A stored pseudonym replaces the pseudo from extras; this value later
                            // goes to the flag listener.
                            pseudo = facett.getPseudonym();
                            contactView.setPseudo(pseudo);

                        }

                    }

                } catch (Throwable ex) {
                    Log.e(GenericDescriptionActivity.class.getSimpleName(), "" + ex.getMessage());

                }
                break;

            default:
                break;

        }
        // Network profiles get the network logo, blue background and join/talk-network texts;
        // people get the green style and contact texts.
        if (isNetwork) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.networklogo_large));
            rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_diamond_bg));
            answerText.setText(getResources().getString(R.string.join_network));
            talkAnswerText.setText(getResources().getString(R.string.talk_network));

        } else {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_signature_white));
            rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_diamond_bg));
            answerText.setText(getResources().getString(R.string.send_contact));
            talkAnswerText.setText(getResources().getString(R.string.talk));

        }
        // Types 2, 4 and 3 force the talk, already-contact and ban bars; every other type lets
        // loadContactState decide.
        switch (typeEntry) {
            case 2:
                showTalkLayout();
                break;
            case 4:
                showAlreadyContactLayout();
                break;
            case 3:
                showBanLayout();
                break;
            case 0:
            case 1:
            default:
                loadContactState();
                break;

        }
        // Receives whatever pseudo was resolved above, which may be empty.
        flagButton.setOnClickListener(new ReportClickListener(this, pseudo));

    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdownNow also interrupts avatar work still queued or running. Nulling the field
            // lets the guard skip a second shutdown.
            executor.shutdownNow();
            executor = null;

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (contactView != null) {
            contactView.refreshAvatar();

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (contactView != null) {
            contactView.setAvatarClass(GenericDescriptionActivity.class);

        }
        super.onResume();
    }

}
