/*
 * Shows the pictures and snaps of one conversation as a grid grouped by month, newest first. Once
 * Realm is ready, a refresh posted on the handler finds the chat room, queries its media messages
 * and computes the month bounds the SectionGridAdapter lays out. The media listener follows
 * message removals while registered, and selection mode switches through the same listeners the
 * action button uses.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The pictures and snaps shared in a conversation, by month; some can be selected and removed.
 */
public class SettingsMediasFragment extends FacettFragment {

    TextView selectedCountText;
    View normalToolbar;
    View selectionToolbar;
    View actionButton;
    View removeBar;
    SectionGridAdapter gridAdapter;
    ArrayList selectedMedias = new ArrayList();
    FinishListener finishListener;
    View.OnClickListener enterSelectionListener = new EnterSelectionClickListener(this);
    View.OnClickListener exitSelectionListener = new ExitSelectionClickListener(this);
    private final EventListener mediaListener = new MediaChangeListener(this);
    private ListView listView;
    private Handler handler;
    private String friendId;
    private String groupId;
    private String chatId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast below needs a host that implements FinishListener; checking first fails at
        // attach with the activity named in the message.
        if (!(activity instanceof FinishListener)) {
            throw new ClassCastException(activity.toString() + " must implement FinishListener");
        }
        finishListener = (FinishListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_medias, container, false);
        initView(view);
        // Made on the thread running onCreateView, so posts reach that thread's looper;
        // onRealmReady uses it, so it must come after the view exists.
        handler = new Handler();
        // The fragment needs its arguments bundle; a missing "fid", "gid" or "cid" key just reads
        // as null.
        friendId = getArguments().getString("fid");
        groupId = getArguments().getString("gid");
        chatId = getArguments().getString("cid");
        normalToolbar = view.findViewById(R.id.normal_toolbar);
        selectionToolbar = view.findViewById(R.id.selection_toolbar);
        selectedCountText = (TextView) view.findViewById(R.id.selected_count);
        actionButton = view.findViewById(R.id.action_button);
        removeBar = view.findViewById(R.id.remove_bar);
        listView = (ListView) view.findViewById(R.id.list_view);
        view.findViewById(R.id.rel_back_button).setOnClickListener(new MediasBackClickListener(this));
        view.findViewById(R.id.remove).setOnClickListener(new RemoveMediaClickListener(this));
        actionButton.setOnClickListener(enterSelectionListener);
        return view;
    }

    @Override
    protected void onRealmReady(Realm realm) {
        handler.post(new MediasRefreshRunnable(this));
    }

    @Override
    protected void addDataListener() {
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.MessageRemoved, mediaListener);
    }

    @Override
    protected void removeDataListener() {
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.MessageRemoved, mediaListener);
    }

    void setSelectionMode(boolean activated) {
        (activated ? enterSelectionListener : exitSelectionListener).onClick(actionButton);
    }

    void refreshMedias() {
        // A non-empty group id picks the room; otherwise the chat id is used, and either is
        // matched against the room's "gid" field.
        String id = groupId != null && groupId.length() > 0 ? groupId : chatId;
        ChatRoom room = getRealm().where(ChatRoom.class).equalTo("gid", id).findFirst();
        // No such room, or no activity to build the adapter with, leaves the current grid
        // unchanged.
        if (room == null || getActivity() == null) {
            return;
        }
        RealmResults messages = room.getMessages().where()
                .beginGroup()
                .equalTo("type", MessageType.PICTURE.toString())
                .or()
                .equalTo("type", MessageType.SNAPSNAP.toString())
                .endGroup()
                .findAllSorted("serverTimestamp", Sort.DESCENDING);
        ArrayList sections = new ArrayList();
        // One pass over the descending timestamps: a message older than the current section's
        // start opens a section {last millisecond of its month, first millisecond}, in local time.
        // Long.MAX_VALUE makes the first message open one. Example: a message on the 14th at 10:00
        // gives the 1st at midnight as start; the next one visited, from the 2nd of that month, is
        // not below it, so it joins.
        long sectionStart = Long.MAX_VALUE;
        Calendar calendar = Calendar.getInstance();
        for (Object o : messages) {
            long timestamp = ((com.fenvetia.facetts.model.Message) o).getServerTimestamp();
            if (timestamp < sectionStart) {
                calendar.setTimeInMillis(timestamp);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                sectionStart = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 1);
                sections.add(new Long[]{calendar.getTimeInMillis() - 1, sectionStart});
            }
        }
        gridAdapter = new SectionGridAdapter(getActivity(), friendId, groupId, chatId, sections, messages, new MediaSelectionHandler(this));
        listView.setAdapter(gridAdapter);
    }
}
