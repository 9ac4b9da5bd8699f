package com.fenvetia.facetts.ui.single;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.ble.MessagesBleActivity;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.MediaPlayerPool;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.parchment.widget.adapterview.listview.ListView;

import org.json.JSONObject;

public class SingleHeaderFragment extends FacettFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    int position = -1;
    String selectedFid = null;
    ListView listView;
    FacettCarouselAdapter adapter;
    HeaderEventListener listener;
    NewAvatarView middleAvatar;
    protected SharedPreferences preferences;

    ScrollListener scrollListener = new HeaderPagerListener(this);

    boolean avatarPositioned = false;

    private ExecutorService executor;
    private mobi.parchment.widget.adapterview.g avatarLayoutListener = new HeaderLayoutListener(this);
    private mobi.parchment.widget.adapterview.g middleAvatarLayoutListener = new HeaderDetachListener(this);
    private EventListener activeFacettListener = new HeaderDataListener(this);

    private EventListener facettUpdatedListener = new FacettUpdatedListener(this);

    private boolean visibleToUser = true;

    public SingleHeaderFragment() {

    }

    private boolean scrollToFacett(String fid) {
        if (adapter != null) {
            int newPosition = indexOfFacett(fid);
            if (newPosition != -1) {
                Log.i(getClass().getName(), "scrollToFacett position=" + newPosition + " current_position=" + position);
                listView.a(newPosition, position == -1 ? 1 : position);
                if (position == -1 || newPosition != position)
                    return false;
                else
                    return true;
            }
        }
        return false;
    }

    private int indexOfFacett(String fid) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Facett facett = adapter.getFacettAt(i);
            if (facett != null && facett.getFid().equals(fid))
                return i;
        }
        return -1;
    }

    public void setupAdapter() {
        if (adapter == null && getActivity() != null) {
            RealmResults<Facett> results = FlowController.getInstance().getDataAccess().getSelf(getRealm()).getFacetts().where().equalTo("active", true).equalTo("hidden", false).findAllSorted("timestamp", Sort.ASCENDING);
            HeaderActivity ownerActivity = (HeaderActivity) getActivity();

            int maxWidth = (int) (ownerActivity.getScreenWidth() / 3.f);
            int maxHeight = ownerActivity.getHeaderHeight();

            adapter = new FacettCarouselAdapter(ownerActivity, results, executor, maxWidth, maxHeight);
            if (results.size() > 0) {
                int lastPosition = preferences.getInt("last_opened_facett", 1);
                Log.i(getClass().getName(), "setAdapter position=" + lastPosition);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new HeaderItemClickListener(this));
                listView.a(lastPosition, 1);

                float cellSpacing = maxWidth * .3f;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                params.width = ownerActivity.getScreenWidth() + (int) (2 * cellSpacing);
                listView.setLayoutParams(params);

                listView.b(maxWidth, maxHeight);

                Log.i(getClass().getSimpleName(), "viewview maxWidth=" + maxWidth + " maxHeight=" + maxHeight + " cellSpacing=" + cellSpacing);
                listView.setCellSpacing((int) cellSpacing);
                listView.setX(-cellSpacing);

                listView.setOnScrollHeaderListener(new HeaderAdapterListener(this));

            } else {
                listView.setAdapter(null);
                adapter = null;
            }
        }
    }

    public void selectFacett(String fid) {
        if (adapter != null) {
            int position = indexOfFacett(fid);
            if (position != -1) {
                Log.i(getClass().getName(), "scrollToFacett position=" + position + " current_position=" + this.position);

                if (this.position != -1 && this.position == position && !fid.equals(selectedFid)) {
                    selectedFid = fid;
                    listener.refreshSelection();
                    listener.onFacettHighlighted(fid);
                    listener.onFacettSelected(fid);
                } else {
                    listView.a(position, this.position == -1 ? 1 : this.position);
                }
            }
        }
    }

    public void highlightAvatar(String fid, boolean highlight) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof FrameLayout) {
                int pos = listView.getPositionForView(child);
                Facett facett = adapter.getFacettAt(pos);
                if (facett != null) {
                    LinearLayout layout = (LinearLayout) child.findViewById(R.id.root_avatar);
                    if (layout != null) {
                        HeaderAvatarView view = (HeaderAvatarView) layout.findViewById(R.id.avatar);
                        if (highlight && fid.equals(facett.getFid())) {
                            view.setBellVisibility(View.VISIBLE);
                            if (facett.getFid().equals(selectedFid)) {
                                view.startBellAnimation();
                            }
                        } else if (fid.equals(facett.getFid())) {
                            view.setBellVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }


    public void bindMiddleAvatar() {
        if (!avatarPositioned && listView != null && position != -1 && visibleToUser) {
            Facett facett = adapter.getFacettAt(position);
            if (facett != null) {

                middleAvatar = listView.getMiddleAvatar();
                if (middleAvatar != null) {
                    avatarPositioned = true;
                    listView.setOnLayoutListener(middleAvatarLayoutListener);
                    middleAvatar.start(SingleHeaderFragment.class);
                } else if (ProfileUtils.hasVideo(facett)) {
                    listView.setOnLayoutListener(avatarLayoutListener);
                }

            }
        }
    }

    public void showSettingsFor(String fid) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof FrameLayout) {
                int pos = listView.getPositionForView(child);
                Facett facett = adapter.getFacettAt(pos);
                if (facett != null) {
                    LinearLayout layout = (LinearLayout) child.findViewById(R.id.root_avatar);
                    if (layout != null) {
                        HeaderAvatarView view = (HeaderAvatarView) layout.findViewById(R.id.avatar);
                        if (fid.equals(facett.getFid()) && view != null) {
                            view.setSettingVisibility(View.VISIBLE);
                        } else if (view != null) {
                            view.setSettingVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        adapter.setSelectedFid(fid);
    }

    public void releaseMiddleAvatar() {
        MediaPlayerPool.getInstance().removeVideosOf(SingleHeaderFragment.class.getName());
        avatarPositioned = false;
    }

    public void enableScrolling() {
        visibleToUser = true;
        bindMiddleAvatar();
    }

    public void disableScrolling() {
        visibleToUser = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof HeaderEventListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet OnHeaderEvent");
        }
        listener = (HeaderEventListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_single_header, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        listView = (ListView) rootView.findViewById(R.id.list_view);
        executor = Executors.newSingleThreadExecutor();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setupAdapter();
        return rootView;
    }

    @Override
    public void onDetach() {
        executor.shutdownNow();
        super.onDetach();
        listener = null;
    }

    @Override
    public void onGlobalLayout() {

        if (Build.VERSION.SDK_INT >= 16) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onPause() {
        listView.setOnLayoutListener(null);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ActiveFacettCreated, activeFacettListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.ActiveFacettRemoved, activeFacettListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettUpdated, facettUpdatedListener);
        releaseMiddleAvatar();
        super.onPause();
    }

    @Override
    public void onResume() {
        String current_notif = preferences.getString("notif_notif", "[]");
        if (!current_notif.equals("[]")) {
            try {
                Log.i(getClass().getName(), "onResume current_notif =" + current_notif);
                preferences.edit().remove("notif_notif").apply();
                JSONObject jsonNotif = new JSONObject(current_notif);
                if (jsonNotif.has("notifType") && jsonNotif.has("fid")) {

                    boolean highlighted = scrollToFacett(jsonNotif.getString("fid"));
                    NotificationType type = NotificationType.fromString(jsonNotif.getString("notifType"));
                    switch (type) {
                        case Offline:
                            if (!highlighted)
                                listener.incrementUnread(4);
                            else
                                listener.clearUnread(4);
                            Intent i = new Intent(getActivity(), MessagesBleActivity.class);
                            i.putExtra("conversation_fid", jsonNotif.getString("from"));
                            DeviceRecord conv = ConversationManager.getInstance().getConversation(jsonNotif.getString("from"));
                            if (conv != null)
                                i.putExtra("conversation_name", conv.getDescription());
                            else
                                i.putExtra("conversation_name", "");
                            i.putExtra("my_fid", jsonNotif.getString("fid"));
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case Contact:
                            if (!highlighted)
                                listener.incrementUnread(3);
                            else
                                listener.clearUnread(3);
                            break;
                        case Message:
                            Intent m = null;
                            if (jsonNotif.has("dest_gid")) {
                                if (!highlighted)
                                    listener.incrementUnread(1);
                                else
                                    listener.clearUnread(1);
                                m = new Intent(getActivity(), ChatRoomsOthersActivity.class);
                                m.putExtra("fid", jsonNotif.getString("fid"));
                                m.putExtra("gid", jsonNotif.getString("dest_gid"));
                                m.putExtra("mode_open", "message");
                                getActivity().startActivity(m);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else if (jsonNotif.has("gid")) {
                                if (!highlighted)
                                    listener.incrementUnread(1);
                                else
                                    listener.clearUnread(1);
                                m = new Intent(getActivity(), ChatRoomsOthersActivity.class);
                                m.putExtra("fid", jsonNotif.getString("fid"));
                                m.putExtra("gid", jsonNotif.getString("gid"));
                                m.putExtra("mode_open", "message");
                                getActivity().startActivity(m);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else if (jsonNotif.has("cid")) {
                                if (!highlighted)
                                    listener.incrementUnread(2);
                                else
                                    listener.clearUnread(2);
                                m = new Intent(getActivity(), ChatRoomsOthersActivity.class);
                                m.putExtra("fid", jsonNotif.getString("fid"));
                                m.putExtra("gid", jsonNotif.getString("cid"));
                                m.putExtra("mode_open", "live_message");
                                startActivity(m);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                            break;
                        case Radar:
                            Intent radar = null;
                            radar = new Intent(getActivity(), ShakedActivity.class);
                            radar.putExtra("fid", jsonNotif.getString("fid"));
                            radar.putExtra("action", "bt");
                            getActivity().startActivityForResult(radar, 5842);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case Live:
                            if (!highlighted)
                                listener.incrementUnread(2);
                            else
                                listener.clearUnread(2);
                            break;
                        case Group:
                            if (!highlighted)
                                listener.incrementUnread(1);
                            else
                                listener.clearUnread(1);
                            break;
                    }
                }

            } catch (Exception e) {
                Log.i(getClass().getName(), "we are in ChatRoomsOthersActivity!!");
                preferences.edit().remove("notif_notif").apply();
            }

        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            bindMiddleAvatar();
        }

        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ActiveFacettCreated, activeFacettListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.ActiveFacettRemoved, activeFacettListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettUpdated, facettUpdatedListener);

        super.onResume();
    }

}
