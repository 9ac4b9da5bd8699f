/*
 * Shows the settings screen of one chat, using the "fid" and "gid" arguments to look up or create
 * the chat room through the flow controller's data access. Name, pseudonym and avatar come from a
 * single room member: in an official room the member whose fid equals the argument, otherwise the
 * first member with a different fid. Back, remove, medias and contact clicks go to listener
 * objects built with this fragment, and the hosting activity must implement ChatActionListener. A
 * single-thread executor feeds avatar loading and is shut down in onDestroy, while the avatar view
 * is started on resume and stopped on pause, keyed by this class.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsChatFragment extends FacettFragment {
    private NewAvatarView avatarView;
    private TextView nameView;
    private TextView pseudoView;
    private LinearLayout mediasLayout;
    private LinearLayout contactLayout;
    private LinearLayout removeLayout;
    private RelativeLayout backButtonLayout;
    String memberId;
    String chatId;
    boolean isOfficial = false;

    ChatActionListener listener;
    private ExecutorService executor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, with the activity
            // named in the rethrown message.
            this.listener = (ChatActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnSettingsChatListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_settings_chat,
                container, false);
        initView(view);

        // Passed to the avatar view for loading below; onDestroy shuts it down with shutdownNow.
        executor = Executors.newSingleThreadExecutor();

        avatarView = (NewAvatarView) view.findViewById(R.id.avatar);
        nameView = (TextView) view.findViewById(R.id.name);
        pseudoView = (TextView) view.findViewById(R.id.pseudo);

        mediasLayout = (LinearLayout) view.findViewById(R.id.medias);
        contactLayout = (LinearLayout) view.findViewById(R.id.contact);
        removeLayout = (LinearLayout) view.findViewById(R.id.remove);
        backButtonLayout = (RelativeLayout) view.findViewById(R.id.rel_back_button);

        // These reads sit outside the try block, so the fragment must be created with an arguments
        // bundle or this throws.
        memberId = getArguments().getString("fid");
        chatId = getArguments().getString("gid");

        try {
            ChatRoom chatRoom = FlowController
                    .getInstance()
                    .getDataAccess()
                    .findOrCreateChatRoom(getRealm(), memberId, chatId);

            if (chatRoom != null) {
                RealmResults<Facett> members;
                // Example with members A (fid x) and B (fid y) and memberId x: an official room
                // shows A, any other room shows B.
                if (chatRoom.isOfficial()) {
                    members = chatRoom
                            .getMembers()
                            .where()
                            .equalTo("fid", memberId)
                            .findAll();
                    // The field starts false and is set only on this branch.
                    isOfficial = true;
                } else {
                    members = chatRoom
                            .getMembers()
                            .where()
                            .notEqualTo("fid", memberId)
                            .findAll();
                }

                // With no matching member, the views keep their inflated content and the contact
                // row gets no click listener.
                if (members.size() > 0) {
                    Facett otherMember = members.first();
                    nameView.setText(otherMember.getDisplayName());
                    // A pseudonym "jo" is shown as "@jo".
                    pseudoView.setText("@" + otherMember.getPseudonym());
                    avatarView.loadFacett(activity, executor, otherMember, true);

                    String otherMemberId = otherMember.getFid();
                    contactLayout.setOnClickListener(new ChatAvatarClickListener(this, activity, otherMemberId));
                }

            }
        } catch (Throwable e) {
        }

        // Any failure in the lookup above is swallowed, so these three listeners are attached even
        // when no member was shown.
        backButtonLayout.setOnClickListener(new ChatFinishClickListener(this));
        removeLayout.setOnClickListener(new ChatSubmitClickListener(this));
        mediasLayout.setOnClickListener(new ChatOpenClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment holds no reference to the activity once detached.
        this.listener = null;
    }

    @Override
    public void onPause() {
        avatarView.stop(SettingsChatFragment.class);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The null check covers a resume before onCreateView has assigned the avatar view.
        if (avatarView != null) {
            avatarView.start(SettingsChatFragment.class);
        }
        super.onResume();
    }
}
