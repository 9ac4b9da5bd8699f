/*
 * Shows the message list for a contact's official broadcast chat room, on top of the shared
 * message fragment. reloadChat resolves the room and binds an adapter whose callbacks send content
 * clicks to onItemClick and long presses to onListItemTouched. Item view types decide the action:
 * failed sends go to onItemClicked, failed GIF loads are downloaded again, and types 4, 6 and 7
 * open the viewer. Long presses show a recall or a recall-and-copy menu, and onDestroyView
 * detaches the adapter before the base teardown.
 */
package com.fenvetia.facetts.ui.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.GifDataDownloaderTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.MenuItemKind;
import com.fenvetia.facetts.ui.common.MenuPosition;
import com.fenvetia.facetts.ui.common.MessageFragments;
import com.fenvetia.facetts.ui.viewer.ViewerActivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class BroadCastFragment extends MessageFragments {

    /**
     * Opens the viewer for the tapped message, identified by group, friend and message ids, with
     * no transition animation, after setting the restart-pending flag.
     */
    private void createChallenge(int position) {
        Intent intent = new Intent(getActivity(), ViewerActivity.class);
        intent.putExtra("gid",groupId);
        intent.putExtra("fid", friendId);
        intent.putExtra("mid",adapter.getItem(position).getMid());
        setRestartPending(true);
        startActivity(intent);
        getActivity().overridePendingTransition(0,0);
    }

    @Override
    protected void refreshMessages() {
        messageClickListener.refreshAllFragments();
    }

    @Override
    protected void onItemClick(int position) {
        Log.i(getClass().getName(), "onclick batard");
        hideKeyboard(rootView);
        if(adapter != null){
            final int itemType = adapter.getItemViewType(position);
            final Message item = adapter.getItem(position);
            // A failed send takes priority for these types, so a failed type 7 never reaches the
            // GIF re-download branch. For example, type 4 with RIGHT_FAILED_TO_SEND goes to
            // onItemClicked, while any other type 4 opens the viewer.
            if((itemType == 0 || itemType == 4 || itemType == 6 || itemType == 14 || itemType == 7) && item.getStatus() != null && item.getStatus() == MessageStatus.RIGHT_FAILED_TO_SEND) {
                onItemClicked(position);
            } else if (itemType == 7 && item.getBinaryAsset().getBinaryState() == BinaryState.FAILED) {
                final String url = item.getBinaryAsset().getBinaryToken();
                if (url != null) {
                    new GifDataDownloaderTask().executeOnExecutor(singleExecutor, item.getText(), url);
                }
            }
            else if(itemType == 4 || itemType == 7 || itemType == 6){
                createChallenge(position);
            }
        }
    }

    @Override
    protected void reloadChat(Realm realm) {

        // The group-id lookup survives only if reading the contact's rooms below throws after the
        // contact was found. Otherwise chatRoom is replaced by the official room, or by null if
        // there is none.
        ChatRoom chatRoom = null;
        if (groupId != null)
            try {
                chatRoom = FlowController.getInstance().getDataAccess().findOrCreateChatRoom(realm, friendId, groupId);
            }catch(Throwable tg){
                tg.printStackTrace();
            }

        Facett facett = null;

        try {
            facett = FlowController.getInstance().getDataAccess().getFacett(realm, friendId);
            chatRoom = facett.getChatRooms().where().equalTo("official", true).findFirst();

        }catch(Throwable tf){
            tf.printStackTrace();
        }

        // If either lookup fails or finds nothing, the screen stays unchanged, including the
        // current adapter.
        if(chatRoom == null || facett == null){
            return;
        }
        titleText.setText(facett.getDisplayName());
        // The group id, destination and stored current chat room all switch to the resolved room
        // before the adapter is built.
        groupId = chatRoom.getGid();
        destination = "r-all";
        preferences.edit().putString("current_chatroom", chatRoom.getGid()).apply();

        BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(facett);
        // Messages are sorted oldest first by timestamp. The adapter gets the contact's bubble
        // style and a callbacks object that routes list events back to this fragment.
        RealmResults<Message> messages = chatRoom.getMessages().where().findAllSorted("timestamp", Sort.ASCENDING);
        adapter = new BroadcastMessageAdapter(getActivity(), messages, friendId, bubbleStyle, new BroadcastCallbacks(this), singleExecutor);
        listView.setAdapter(adapter);
        super.reloadChat(realm);
    }

    @Override
    protected boolean onListItemTouched(AdapterView parent, View view, int position) {
        // Stores the position in counter and anchors a popup menu at the item's right edge and
        // top; returns whether a menu was shown.
        int top = 0;
        int right = 0;

        this.counter = position;

        top = view.getTop();
        right = view.getRight();
        boolean handled = false;
        int newTop;

        if(adapter.getItemViewType(position) == 0) {
            // For type 0, when the touched view is the text itself, the anchor moves to its
            // grandparent layout so the menu lines up with the whole bubble.
            if (view instanceof TextView) {
                LinearLayout l1 = (LinearLayout) (((TextView) view).getParent());
                LinearLayout l2 = (LinearLayout) (l1.getParent());
                newTop = l2.getTop();

                handled = true;
                showPopupMenu(l2.getRight(), newTop, MenuItemKind.recall_copy, MenuPosition.right);
            } else {
                handled = true;
                showPopupMenu(right, top, MenuItemKind.recall_copy, MenuPosition.right);
            }
        } else if (adapter.getItemViewType(position) == 7) {
            handled = true;
            showPopupMenu(right, top, MenuItemKind.recall_copy, MenuPosition.right);
        } else if (adapter.getItemViewType(position) == 4 || adapter.getItemViewType(position) == 6) {
            handled = true;
            showPopupMenu(right, top, MenuItemKind.recall, MenuPosition.right);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class creates the views, so the list and buttons can be set up only after this
        // call.
        rootView = super.onCreateView(inflater,container,savedInstanceState);

        listView.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
        shifumiButton.setVisibility(View.GONE);
        gifButton.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onDestroyView() {



        // The adapter is dropped and detached from the list before the base teardown runs.
        if(adapter != null){
            adapter = null;
            listView.setAdapter(null);
        }

        super.onDestroyView();




    }


}
