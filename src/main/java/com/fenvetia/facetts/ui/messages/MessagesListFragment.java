/*
 * Shows one chat's message list and handles what happens when a row is tapped or long-pressed. It
 * builds a MessagesListAdapter over the chat room's messages and marks unread messages as read,
 * sending read acknowledgements for them. It shares adapter, groupId, friendId, destination,
 * popupWindow and counter with its MessageFragments base class. reloadChat must run first: it sets
 * groupId and the adapter, and most other methods stop or find no chat room while groupId is null.
 * Row taps are routed by the adapter's view-type number together with the message status.
 * Depending on that pair, a tap starts a download, resends a message, opens the viewer or opens a
 * dialog.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.DownloadAssetForMessageTask;
import com.fenvetia.facetts.controller.tasks.DownloadSnapForMessageTask;
import com.fenvetia.facetts.controller.tasks.GifDataDownloaderTask;
import com.fenvetia.facetts.controller.tasks.SendMessageReadACKTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.common.MessageFragments;
import com.fenvetia.facetts.ui.common.MenuItemKind;
import com.fenvetia.facetts.ui.common.MenuPosition;
import com.fenvetia.facetts.ui.stickers.StickersAddPackDialog;
import com.fenvetia.facetts.ui.viewer.ViewerActivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class MessagesListFragment extends MessageFragments {

    /**
     * Handed to every adapter that reloadChat creates, so adapter events reach this fragment.
     */
    private MessageListener adapterListener = new MessageAdapterListenerImpl(this);

    /**
     * The first branch whose type and status both match wins. So the retry branches (download,
     * resend, challenge) always run before any open branch for the same type.
     */
    @Override
    protected void onItemClick(int position) {
        // While a popup menu is showing, a tap only closes that menu and does nothing else.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        hideKeyboard(rootView);
        FlowController fc = FlowController.getInstance();
        final FragmentActivity activity = getActivity();
        // Without an attached activity or a FlowController nothing can be started, so the tap is
        // ignored.
        if (activity == null || fc == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        final Message item = adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Examples: type 5 with LEFT_NOT_DOWNLOADED calls downloadSnap. Type 4 with
        // RIGHT_FAILED_TO_SEND calls sendMessageByType. Type 15 with LEFT_FAILED_TO_DOWNLOAD calls
        // sendChallengeAnswer.
        int type = adapter.getItemViewType(position);
        MessageStatus status = item.getStatus();
        if (type == 3
                && (status == MessageStatus.LEFT_FAILED_TO_DOWNLOAD
                || status == MessageStatus.LEFT_NOT_DOWNLOADED)) {
            downloadAsset(item);
        } else if ((type == 5)
                && (status == MessageStatus.LEFT_FAILED_TO_DOWNLOAD
                || status == MessageStatus.LEFT_NOT_DOWNLOADED)) {
            downloadSnap(item);
        } else if ((type == 0 || type == 4
                || type == 6 || type == 14
                || type == 16 || type == 7
                || type == 11) && status == MessageStatus.RIGHT_FAILED_TO_SEND) {
            sendMessageByType(item, type);
        } else if (type == 15
                && status == MessageStatus.LEFT_NOT_DOWNLOADED) {
            showChallengeResponse(item);
        } else if (type == 15
                && status == MessageStatus.LEFT_FAILED_TO_DOWNLOAD) {
            sendChallengeAnswer(item);
        } else {
            BinaryAsset assetRaw = item.getBinaryAsset();
            // The open branches run unless the item is type 7 or 8 and its binary asset exists in
            // the FAILED state. Type 7 with a null asset opens the viewer; type 7 with a FAILED
            // asset skips to the download below.
            if ((type != 7 && type != 8)
                    || assetRaw == null
                    || assetRaw.getBinaryState() != BinaryState.FAILED) {
                // For types 3 to 6, a status of RIGHT_NOT_SOURCE blocks the viewer, so the tap
                // does nothing.
                if ((type == 3 || type == 4)
                        && status != MessageStatus.RIGHT_NOT_SOURCE) {
                    openViewer(item);
                } else if (type == 7
                        || type == 8) {
                    openViewer(item);
                } else if (type == 5 || type == 6) {
                    if (status != MessageStatus.RIGHT_NOT_SOURCE) {
                        openViewer(item);
                    }
                } else if ((type == 13
                        || type == 14)) {
                    // The contact's fid comes from the message JSON under "fid" and is null when
                    // the key is absent.
                    String fid = item.getJson().optString("fid", null);
                    Realm backgroundRealm = getRealm();
                    Facett newContact = fc.getFacett(backgroundRealm, fid);
                    Facett owner = fc.getFacett(backgroundRealm, friendId);

                    // The first condition rules out nulls before the second runs. The second uses
                    // a non-short-circuit |, so isValid is called on both objects; both must be
                    // valid Realm objects.
                    if (!(owner == null || newContact == null)
                            && !(!newContact.isValid() | !owner.isValid())) {
                        Intent intent = new Intent(activity.getApplicationContext(), GenericDescriptionActivity.class);

                        intent.putExtra("mother_fid", friendId);
                        intent.putExtra("fid", fid);

                        // Avatar type 4 is sent only when both the chat owner and the contact are
                        // network entries; otherwise 0 is sent.
                        if (owner.isNetwork() && newContact.isNetwork()) {
                            intent.putExtra("type_avatar", 4);
                        } else {
                            intent.putExtra("type_avatar", 0);

                        }
                        // The activity is started for a result with request code 12555 and slides
                        // up from the bottom.
                        activity.startActivityForResult(intent, 12555);
                        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
                    }
                } else if (type == 12
                        || type == 11) {
                    // The sticker pack dialog opens only when the message JSON carries a "stick"
                    // pack id.
                    String packID = item.getJson().optString("stick", null);
                    if (packID != null) {
                        StickersAddPackDialog addPackDialog = new StickersAddPackDialog();
                        Bundle b = new Bundle();
                        b.putString("packID", packID);
                        addPackDialog.setArguments(b);
                        addPackDialog.show(getActivity().getFragmentManager(), "dialog");
                    }
                }
                // Returning here means only the failed type 7 or 8 case reaches the download
                // below.
                return;
            }
            // A GIF whose binary failed is fetched again
            new GifDataDownloaderTask().executeOnExecutor(singleExecutor, new String[]{
                    item.getText(), assetRaw.getBinaryToken()});
        }
    }

    /**
     * Runs on a long press and stores the position in counter. The menu kind and anchor depend on
     * the view type. Right-side types anchor at the row's right edge; left-side types anchor at x
     * 0. Returns true only when a menu was shown. Types 3 and 4 without a binary key, and any
     * unlisted type, return false.
     */
    @Override
    protected boolean onListItemTouched(final AdapterView parent, final View view, int position) {
        boolean consumed = false;
        counter = position;
        LinearLayout layout;
        int expectedHeight;
        int expectedRight;

        // By default the menu anchors at the touched row's top and right edge.
        expectedHeight = view.getTop();
        expectedRight = view.getRight();
        if (adapter.getItemViewType(position) == 0) {

            if (view instanceof TextView) {
                // This assumes the TextView sits two LinearLayouts deep, and anchors the menu to
                // the outer layout.
                layout = (LinearLayout) ((LinearLayout) ((TextView) view).getParent()).getParent(); // for online bubble
                expectedHeight = layout.getTop();
                showPopupMenu(layout.getRight(), expectedHeight, MenuItemKind.recall_copy, MenuPosition.right);
            } else {
                showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall_copy, MenuPosition.right);
            }
            consumed = true;

        } else if (adapter.getItemViewType(position) == 7) {
            showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall_copy, MenuPosition.right);
            consumed = true;

        } else if (adapter.getItemViewType(position) == 4) {

            final Message item = adapter.getItem(position);
            if (item != null && item.getBinaryAsset() != null && item.getBinaryAsset().getBinaryKey() != null) {
                String binaryKey = item.getBinaryAsset().getBinaryKey();
                boolean picSave = false;
                // A save option is offered only when the bitmap for this key is already in the
                // image store's cache.
                if (FlowController.getInstance().getImageStore().getCachedBitmap(binaryKey) != null) {
                    picSave = true;
                }
                if (picSave)
                    showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall_save, MenuPosition.right);
                else
                    showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall, MenuPosition.right);
                consumed = true;
            }

        } else if (adapter.getItemViewType(position) == 11) {
            showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall, MenuPosition.right);
            consumed = true;

        } else if (adapter.getItemViewType(position) == 12) {
            // Left-side menus always anchor at x 0, whatever the row's width.
            showPopupMenu(0, expectedHeight, MenuItemKind.remove, MenuPosition.left);
            consumed = true;

        } else if (adapter.getItemViewType(position) == 6) {
            showPopupMenu(expectedRight, expectedHeight, MenuItemKind.recall_fav, MenuPosition.right);
            consumed = true;

        } else if (adapter.getItemViewType(position) == 1) {
            if (view instanceof TextView) {
                layout = (LinearLayout) ((LinearLayout) ((TextView) view).getParent()).getParent(); // for online bubble
                expectedHeight = layout.getTop();
                expectedRight = layout.getRight();
            }
            showPopupMenu(0, expectedHeight, MenuItemKind.remove_copy, MenuPosition.left);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 8) {
            showPopupMenu(0, expectedHeight, MenuItemKind.remove_copy, MenuPosition.left);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 3) {
            final Message item = adapter.getItem(position);
            if (item != null && item.getBinaryAsset() != null && item.getBinaryAsset().getBinaryKey() != null) {
                String binaryKey = item.getBinaryAsset().getBinaryKey();
                boolean picSave = false;
                if (FlowController.getInstance().getImageStore().getCachedBitmap(binaryKey) != null) {
                    picSave = true;
                }
                if (picSave)
                    showPopupMenu(0, expectedHeight, MenuItemKind.remove_save, MenuPosition.left);
                else
                    showPopupMenu(0, expectedHeight, MenuItemKind.remove, MenuPosition.left);
                consumed = true;
            }
        } else if (adapter.getItemViewType(position) == 5) {
            showPopupMenu(0, expectedHeight, MenuItemKind.remove, MenuPosition.left);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Opens the viewer for the item at this position, if the adapter has one.
     */
    void openItemAt(int position) {
        final Message item = adapter.getItem(position);
        if (item != null)
            openViewer(item);
    }

    /**
     * Sends gid, fid and mid so the viewer can find the message. Before leaving, it raises the
     * base class's restart-pending flag, and it uses no transition animation.
     */
    private void openViewer(Message item) {
        Intent intent = new Intent(getActivity(), ViewerActivity.class);
        intent.putExtra("gid", groupId);
        intent.putExtra("fid", friendId);
        intent.putExtra("mid", item.getMid());
        setRestartPending(true);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Builds no list. For a group chat it opens group modification with the member fids and the
     * room name; otherwise it opens the chat settings for groupId. With a null groupId, chat
     * settings open with null.
     */
    @Override
    protected void refreshMessages() {
        ChatRoom chatRoom = null;
        if (groupId != null) {
            try {
                chatRoom = FlowController.getInstance().getDataAccess()
                        .findOrCreateChatRoom(getRealm(), friendId, groupId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (chatRoom != null && chatRoom.isGroupChat()) {
            String name = "";
            ArrayList<String> members = new ArrayList<>();
            for (Facett friend : chatRoom.getMembers()) {
                members.add(friend.getFid());
            }
            for (RawDetail detail : chatRoom.getDetails()) {
                // When several details are named "name", the last one wins; with none, the name
                // stays "".
                name = detail.getName().equals("name") ? detail
                        .getValue() : name;
            }
            messageClickListener.openGroupModification(members, groupId, name, "");
        } else {
            messageClickListener.openChatSettings(groupId);
        }

    }

    /**
     * With a "dest" argument the room comes from getOrCreateChatRoom; otherwise it comes from
     * findOrCreateChatRoom with "gid". Errors are only logged. Both the room and the owner Facett
     * must be found, or only super.reloadChat runs.
     */
    @Override
    protected void reloadChat(Realm realm) {
        ChatRoom chatRoom = null;
        try {
            if (getArguments().containsKey("dest")) {
                chatRoom = FlowController
                        .getInstance()
                        .getDataAccess()
                        .getOrCreateChatRoom(realm, friendId,
                                getArguments().getString("dest"));
            } else {
                chatRoom = FlowController.getInstance().getDataAccess()
                        .findOrCreateChatRoom(realm, friendId, getArguments().getString("gid"));
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), e.getMessage() + "", e);
        }
        Facett owner = null;
        try {
            owner = FlowController.getInstance().getFacett(realm, friendId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (chatRoom != null && owner != null) {
            groupId = chatRoom.getGid();
            // The field isGroupChat takes isEditable(). The local declared below shadows it for
            // the rest of this method and holds isGroupChat().
            isGroupChat = chatRoom.isEditable();
            // The open room's gid is saved in preferences under "current_chatroom".
            preferences.edit().putString("current_chatroom", groupId).apply();
            BubbleStyle style = ProfileUtils.getBubbleStyle(owner);
            // Messages are shown oldest first, sorted by timestamp.
            RealmResults<Message> messages = chatRoom.getMessages().where().findAllSorted("timestamp", Sort.ASCENDING);
            boolean isGroupChat = chatRoom.isGroupChat();
            // The user counts as removed when friendId is not among the room members.
            boolean isRemoved = chatRoom.getMembers()
                    .where()
                    .equalTo("fid", friendId)
                    .count() == 0;
            adapter = new MessagesListAdapter(getActivity(), messages, groupId, isGroupChat, friendId, adapterListener,
                    isRemoved, style, singleExecutor);

            if (!isGroupChat) {
                // In a one-to-one chat, destination and the title come from the first member whose
                // fid differs from friendId. If there is no such member, both stay unchanged.
                for (Facett dest : chatRoom.getMembers())
                    if (!dest.getFid().equals(friendId)) {
                        destination = dest.getFid();
                        titleText.setText(dest.getDisplayName());
                        break;
                    }
            } else {
                this.destination = groupId;
                try {
                    titleText
                            .setText(FlowController.getInstance()
                                    .getDataAccess()
                                    .getChatRoomName(friendId, destination));
                } catch (Throwable e) {
                    Log.e(getClass().getName(), e.getMessage() + "", e);
                }
            }

            listView.setAdapter(adapter);

            // Logs the index of the last message, which is -1 for an empty room.
            Log.i(getClass().getName(), "init  " + (messages.size() - 1));

            // Runs after the adapter is set, so every message already loaded is marked read.
            markMessagesRead();
            if (!isGroupChat) {
                // The shifumi button shows only in one-to-one chats and only when chatHelper
                // allows it; group chats hide both buttons.
                shifumiButton.setVisibility(chatHelper.isShifumiAllowed() ? View.VISIBLE : View.GONE);
                contactButton.setVisibility(View.VISIBLE);
            } else {
                shifumiButton.setVisibility(View.GONE);
                contactButton.setVisibility(View.GONE);
            }
        }
        super.reloadChat(realm);
    }

    /**
     * Works in two passes. Unread messages other than WARNING and CONTACT, with a sender, each get
     * a read-ACK task and are queued for local marking. Unread WARNING and CONTACT messages are
     * only queued. Each queued markedId is then marked read through the data access.
     */
    @Override
    protected void markMessagesRead() {
        ChatRoom chatRoom = null;
        if (groupId != null) {
            try {
                chatRoom = FlowController
                        .getInstance()
                        .getDataAccess()
                        .findOrCreateChatRoom(getRealm(), friendId, groupId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (chatRoom != null) {
            RealmResults<Message> messages = chatRoom.getMessages()
                    .where()
                    .equalTo("read", false)
                    .notEqualTo("type", MessageType.WARNING.toString())
                    .notEqualTo("type", MessageType.CONTACT.toString())
                    .findAll();
            List<String> messagesToAck = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);

                // A message with no sender gets no ACK and is not marked read here.
                if (message.getSender() != null) {
                    messagesToAck.add(message.getMarkedId());
                    List<String> params = new ArrayList<>();
                    params.add(friendId);
                    // The ACK goes to the group id in a group chat, else to the sender's fid.
                    params.add(chatRoom.isGroupChat() ? groupId : message.getSender().getFid());
                    // An empty markedId is sent as null to the task. The unchanged value is still
                    // queued for local marking.
                    params.add(message.getMarkedId() != null && message.getMarkedId().length() > 0
                            ? message.getMarkedId()
                            : null);
                    FlowController.getInstance().startAsyncTask(SendMessageReadACKTask.class, params);
                }
            }
            RealmResults<Message> messageWarnings = chatRoom
                    .getMessages()
                    .where()
                    .equalTo("read", false)
                    .beginGroup()
                    .equalTo("type", MessageType.WARNING.toString())
                    .or()
                    .equalTo("type", MessageType.CONTACT.toString())
                    .endGroup()
                    .findAll();
            for (int j = 0; j < messageWarnings.size(); j++) {
                messagesToAck.add(messageWarnings.get(j).getMarkedId());
            }

            // Each id is marked on its own, so a failure is logged and the loop goes on.
            for (String m : messagesToAck) {
                try {
                    FlowController.getInstance().getDataAccess()
                            .markMessagesRead(friendId, groupId, m);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), e.getMessage() + "", e);
                }
            }
        }
    }

    /**
     * After the base view is built, the GIF and shifumi buttons are shown only when chatHelper
     * allows them. reloadChat sets the shifumi button again for group chats.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (chatHelper.isGifAllowed()) {
            gifButton.setVisibility(View.VISIBLE);
        } else {
            gifButton.setVisibility(View.GONE);
        }

        if (chatHelper.isShifumiAllowed()) {
            shifumiButton.setVisibility(View.VISIBLE);
        } else {
            shifumiButton.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * The adapter is detached from the list before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (this.adapter != null) {
            this.adapter = null;
            listView.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * True only when groupId is set, the room is found and friendId is still a member. A null
     * groupId gives false.
     */
    @Override
    protected boolean canSendMessages() {
        ChatRoom chatRoom = null;
        if (groupId != null) {
            try {
                chatRoom = FlowController
                        .getInstance()
                        .getDataAccess()
                        .findOrCreateChatRoom(getRealm(), friendId, groupId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return chatRoom != null && chatRoom
                .getMembers()
                .where()
                .equalTo("fid", friendId)
                .count() > 0;

    }

    /**
     * Does nothing until reloadChat has built an adapter.
     */
    public void setRemoved(boolean removed) {
        if (adapter != null) {
            adapter.setRemoved(removed);
        }
    }

    /**
     * Treats id as an adapter position and downloads that message's asset; a null item is ignored.
     */
    void createChallenge(int id) {
        Message message = adapter.getItem(id);
        downloadAsset(message);
    }

    /**
     * Invalid messages, and messages without a valid asset, are left alone with their status
     * unchanged. Otherwise the status becomes LEFT_DOWNLOADING before the task starts. Its
     * parameters are, in order: token, info, encrypted token, mid.
     */
    private void downloadAsset(Message message) {
        if (message == null || !message.isValid()) {
            return;
        }
        String mid = message.getMid();
        BinaryAsset assetRaw = message.getBinaryAsset();
        if (assetRaw != null && assetRaw.isValid()) {
            FlowController.getInstance()
                    .getDataAccess()
                    .updateMessageStatus(mid, MessageStatus.LEFT_DOWNLOADING);
            DownloadAssetForMessageTask task = new DownloadAssetForMessageTask(
                    new Callback());
            task.execute(new String[]{assetRaw.getBinaryToken(),
                    assetRaw.getBinaryInfo(), assetRaw.getEncryptBinaryToken(),
                    mid});
        }
    }

    /**
     * Needs both the full asset and the miniature to be valid, or nothing changes. The task gets
     * info and encrypted token for the full asset, then the same for the miniature, then mid.
     */
    private void downloadSnap(Message message) {
        if (message == null || !message.isValid()) {
            return;
        }
        BinaryAsset binaryAsset = message.getBinaryAsset();
        BinaryAsset binaryMiniatureAsset = message.getSnapBinaryAsset();
        String mid = message.getMid();

        if (binaryAsset == null || !binaryAsset.isValid()
                || binaryMiniatureAsset == null || !binaryMiniatureAsset.isValid()) {
            return;
        }
        FlowController.getInstance().getDataAccess()
                .updateMessageStatus(mid, MessageStatus.LEFT_DOWNLOADING);

        DownloadSnapForMessageTask task = new DownloadSnapForMessageTask(
                new Callback());
        task.execute(new String[]{binaryAsset.getBinaryInfo(),
                binaryAsset.getEncryptBinaryToken(),
                binaryMiniatureAsset.getBinaryInfo(),
                binaryMiniatureAsset.getEncryptBinaryToken(), mid});
    }

}
