/*
 * Shows one live group chat room from Realm and lets the user act on its messages. reloadChat
 * finds the ChatRoom by groupId and the user's Facett by friendId, joins the room when the user is
 * not yet a member, binds a LiveMessageAdapter over the room's messages sorted by timestamp, and
 * marks unread ones read. When the group is not among the data access's live chat ids, onResume
 * registers chatEventListener and checks in over an open socket, and onPause checks out.
 * onDestroyView removes that listener. Taps and long presses branch on the adapter's view type and
 * the message status to retry downloads, resend, open the viewer or show a popup menu whose
 * options depend on whether the user owns or moderates the room. spawnFloatingHeart animates heart
 * images over rootLayout and tracks them in animatedViews and currentAnimation, so
 * removeDataListener can cancel the animation and clear the views.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.CommunityAddMemberTask;
import com.fenvetia.facetts.controller.tasks.CommunityCheckInTask;
import com.fenvetia.facetts.controller.tasks.DownloadAssetForMessageTask;
import com.fenvetia.facetts.controller.tasks.DownloadSnapForMessageTask;
import com.fenvetia.facetts.controller.tasks.GifDataDownloaderTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.ui.common.BezierSizeAnimation;
import com.fenvetia.facetts.ui.common.MenuItemKind;
import com.fenvetia.facetts.ui.common.MenuPosition;
import com.fenvetia.facetts.ui.common.MessageFragments;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.ui.stickers.StickersAddPackDialog;
import com.fenvetia.facetts.ui.viewer.ViewerActivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class LiveMessageFragment extends MessageFragments {


    /**
     * Copied from the user's Facett in reloadChat and stays false until that succeeds. Together
     * with ownerId equal to friendId, it selects the moderate_ menu kinds instead of remove_ ones.
     */
    boolean moderator;
    RelativeLayout rootLayout;
    private LinearLayout titleBar;
    BezierSizeAnimation currentAnimation;
    /**
     * Display width in pixels, set in onCreateView. spawnFloatingHeart uses it for the start x and
     * the horizontal spread, so onCreateView must run first.
     */
    private int screenWidth = -1;
    /**
     * Owner id of the chat room, set in reloadChat. onListItemTouched calls
     * ownerId.equals(friendId), so reloadChat must have loaded a room before any long press.
     */
    private String ownerId;

    /**
     * Rebuilt in every onResume and passed to CommunityCheckInTask as its third argument.
     */
    String lastTimestamp = "";
    /**
     * Added to FlowController in onResume only when the group is not a live chat id, and removed
     * in onDestroyView.
     */
    private ConnectionListener chatEventListener = new LiveConnectionListener(this);
    /**
     * Holds every heart ImageView that spawnFloatingHeart adds to rootLayout. removeDataListener
     * removes them from the layout, but only when an animation is still set.
     */
    List animatedViews = new ArrayList<ImageView>();


    /**
     * Registered for ControllerEvent.kiffAdded in addDataListener and removed in
     * removeDataListener.
     */
    EventListener kiffAddedListener = new LiveCountListener(this);
    /**
     * Registered for GroupNameUpdated. Like the two listeners beside it, it receives this fragment
     * in its constructor.
     */
    private EventListener groupNameListener2 = new LiveTextListener(this);
    /**
     * Registered for LiveWillBeRemoved.
     */
    private EventListener liveRemovedListener = new LiveRemovedListener(this);


    @Override
    protected void refreshMessages() {
        // Asks messageClickListener to refresh all fragments instead of re-querying here.
        messageClickListener.refreshAllFragments();
    }

    @Override
    protected void onItemClick(int position) {
        Log.i("LiveMessageFragment", "onclick batard");
        // While a popup is open, a tap only dismisses it and performs no item action.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            hideKeyboard(rootView);

            if (adapter != null) {
                int type = adapter.getItemViewType(position);

                final Message message = (Message) adapter.getItem(position);

                if (message != null) {
                    MessageStatus status = message.getStatus();

                    // Branch order matters. Each status-specific branch is tried before the later
                    // viewer branches. A view type 4 message in RIGHT_FAILED_TO_SEND goes to
                    // onItemClicked. The same type in any status other than RIGHT_NOT_SOURCE opens
                    // the viewer.
                    if (type == 3 && (status == MessageStatus.LEFT_FAILED_TO_DOWNLOAD || status == MessageStatus.LEFT_NOT_DOWNLOADED)) {
                        downloadAttachment(position);
                    } else if (type == 5 && (status == MessageStatus.LEFT_FAILED_TO_DOWNLOAD || status == MessageStatus.LEFT_NOT_DOWNLOADED)) {
                        try {
                            // The status becomes LEFT_DOWNLOADING before the task starts. If that
                            // update throws, it is only printed and the download still starts.
                            FlowController.getInstance().getDataAccess().updateMessageStatus(message.getMid(), MessageStatus.LEFT_DOWNLOADING);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        DownloadSnapForMessageTask task = new DownloadSnapForMessageTask(new Callback());

                        // Arguments, in order: main asset info, main encrypt token, snap asset
                        // info, snap encrypt token, then the message id.
                        task.execute(message.getBinaryAsset().getBinaryInfo(), message.getBinaryAsset().getEncryptBinaryToken(), message.getSnapBinaryAsset().getBinaryInfo(), message.getSnapBinaryAsset().getEncryptBinaryToken(), message.getMid());
                    } else if ((type == 0 || type == 4 || type == 6 || type == 7) && status == MessageStatus.RIGHT_FAILED_TO_SEND) {
                        onItemClicked(position);
                    } else if ((type == 7 || type == 8)
                            && message.getBinaryAsset().getBinaryState() == BinaryState.FAILED) {
                        // A GIF retry runs only when a binary token exists. It goes to
                        // singleExecutor with the message text and the token.
                        String binaryToken = message.getBinaryAsset().getBinaryToken();
                        if (binaryToken != null) {
                            GifDataDownloaderTask task = new GifDataDownloaderTask();
                            task.executeOnExecutor(singleExecutor, message.getText(), binaryToken);
                        }
                    } else if ((type == 4 || type == 3) && status != MessageStatus.RIGHT_NOT_SOURCE) {
                        createChallenge(position);

                    } else if (type == 7 || type == 8) {
                        createChallenge(position);
                    } else if ((type == 5 || type == 6) && status != MessageStatus.RIGHT_NOT_SOURCE) {
                        createChallenge(position);
                    }
                }
            }
        }
    }


    @Override
    protected void reloadChat(Realm realm) {
        Facett facett = null;
        ChatRoom chatRoom = null;
        // Each lookup sits in its own try. A failure leaves that value null, which skips the setup
        // block, and super.reloadChat still runs.
        try {
            chatRoom = realm.where(ChatRoom.class).equalTo("gid", groupId).findFirst();
        } catch (Exception e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }

        try {
            facett = FlowController.getInstance().getFacett(realm, this.friendId);
            // If getFacett throws or returns null, moderator keeps its previous value.
            moderator = facett.isModerator();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (facett != null && chatRoom != null) {

            try {
                FlowController.getInstance().getDataAccess().resetCurrentMessageCount(groupId);
            } catch (Throwable e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }

            this.ownerId = chatRoom.getOwner();

            // Membership is tested by filtering the room's members by the user's fid. An empty
            // result starts CommunityAddMemberTask with a RefreshCallback for this fragment.
            RealmResults<Facett> members = chatRoom.getMembers().where().equalTo("fid", this.friendId).findAll();

            if (members.size() == 0) {
                // we are not part of the chatroom residents yet
                CommunityAddMemberTask task = new CommunityAddMemberTask(new RefreshCallback(this));
                task.executeOnExecutor(singleExecutor, friendId, groupId);
            }
            // Stores the open room's gid under "current_chatroom" in preferences.
            preferences.edit().putString("current_chatroom", chatRoom.getGid()).apply();
            RealmResults<Message> messages;

            BubbleStyle style = ProfileUtils.getBubbleStyle(facett);


            // Ascending order puts the oldest message first in the list.
            messages = chatRoom.getMessages().where().findAllSorted("timestamp", Sort.ASCENDING);

            adapter = new LiveMessageAdapter(getActivity(), messages, chatRoom.getGid(), friendId, style, singleExecutor, new LiveMessageListener(this, chatRoom));

            // Outgoing content is addressed to the room's gid.
            destination = chatRoom.getGid();

            try {
                titleText.setText(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(groupId));
            } catch (Throwable e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
            listView.setAdapter(adapter);

            // Runs after the adapter is bound, on the same room instance.
            markUnreadAsRead(chatRoom);

        }
        if (chatRoom != null) {
            // Logs the index of the last message, which is the count minus one.
            Log.i("LiveMessageFragment", "init  " + Integer.toString(chatRoom.getMessages().size() - 1));
        }

        super.reloadChat(realm);
    }


    @Override
    protected boolean onListItemTouched(AdapterView parent, View view, int position) {

        // Records the pressed position in counter before any menu is chosen.
        this.counter = position;

        boolean consumed;
        // The default anchor is the row's top and right edge. Menus at MenuPosition.left pass 0 as
        // x instead.
        int y = view.getTop();
        int x = view.getRight();
        if (adapter.getItemViewType(position) == 0) {
            if (view instanceof TextView) {
                // A press on the TextView itself moves the anchor to its grandparent LinearLayout,
                // so the menu lines up with the whole bubble.
                LinearLayout l = (LinearLayout) ((LinearLayout) ((TextView) view).getParent()).getParent();
                y = l.getTop();
                x = l.getRight();
                showPopupMenu(x, y, MenuItemKind.recall_copy, MenuPosition.right);
            } else {
                showPopupMenu(x, y, MenuItemKind.recall_copy, MenuPosition.right);
            }
            consumed = true;
        } else if (adapter.getItemViewType(position) == 7) {
            showPopupMenu(x, y, MenuItemKind.recall_copy, MenuPosition.right);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 4) {
            Message message = adapter.getItem(position);
            // Needs a binary key. The menu includes the save option only when the image store
            // already has a cached bitmap for that key. Without a key the press is not consumed.
            if (message != null && message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
                String key = message.getBinaryAsset().getBinaryKey();
                if (FlowController.getInstance().getImageStore().getCachedBitmap(key) != null) {
                    showPopupMenu(x, y, MenuItemKind.recall_save, MenuPosition.right);
                } else {
                    showPopupMenu(x, y, MenuItemKind.recall, MenuPosition.right);
                }
                consumed = true;
            } else {
                consumed = false;
            }
        } else if (adapter.getItemViewType(position) == 11) {
            showPopupMenu(x, y, MenuItemKind.recall, MenuPosition.right);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 12) {
            showPopupMenu(0, y, MenuItemKind.remove, MenuPosition.left);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 6) {
            showPopupMenu(x, y, MenuItemKind.recall_fav, MenuPosition.right);
            consumed = true;
        } else if (adapter.getItemViewType(position) == 8) {
            // The room owner (ownerId equal to friendId) or a moderator gets the moderate_ kinds;
            // everyone else gets the remove_ kinds.
            if (ownerId.equals(friendId) || moderator) {
                showPopupMenu(0, y, MenuItemKind.moderate_copy_notify, MenuPosition.left);
            } else {
                showPopupMenu(0, y, MenuItemKind.remove_copy_notify, MenuPosition.left);
            }
            consumed = true;
        } else if (adapter.getItemViewType(position) == 1) {
            if (view instanceof TextView) {
                LinearLayout l = (LinearLayout) ((LinearLayout) ((TextView) view).getParent()).getParent();
                y = l.getTop();
                x = l.getRight();
                // x is recomputed here but not used, because the left-positioned menus always pass
                // 0.
                if (ownerId.equals(friendId) || moderator) {
                    showPopupMenu(0, y, MenuItemKind.moderate_copy_notify, MenuPosition.left);
                } else {
                    showPopupMenu(0, y, MenuItemKind.remove_copy_notify, MenuPosition.left);
                }
                consumed = true;
            } else {
                if (ownerId.equals(friendId) || moderator) {
                    showPopupMenu(0, y, MenuItemKind.moderate_copy_notify, MenuPosition.left);
                } else {
                    showPopupMenu(0, y, MenuItemKind.remove_copy_notify, MenuPosition.left);
                }
                consumed = true;
            }
        } else if (adapter.getItemViewType(position) == 3) {
            Message message = adapter.getItem(position);
            if (message != null && message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
                String key = message.getBinaryAsset().getBinaryKey();
                if (FlowController.getInstance().getImageStore().getCachedBitmap(key) != null) {
                    // Example: a view type 3 row with a cached bitmap, pressed by a user who is
                    // neither owner nor moderator, gets remove_save_notify on the left.
                    if (ownerId.equals(friendId) || moderator) {
                        showPopupMenu(0, y, MenuItemKind.moderate_save_notify, MenuPosition.left);
                    } else {
                        showPopupMenu(0, y, MenuItemKind.remove_save_notify, MenuPosition.left);
                    }
                } else {
                    if (ownerId.equals(friendId) || moderator) {
                        showPopupMenu(0, y, MenuItemKind.moderate_notify, MenuPosition.left);
                    } else {
                        showPopupMenu(0, y, MenuItemKind.remove_notify, MenuPosition.left);
                    }
                }
                consumed = true;
            } else {
                consumed = false;
            }
        } else if (adapter.getItemViewType(position) == 5) {
            if (ownerId.equals(friendId) || moderator) {
                showPopupMenu(0, y, MenuItemKind.moderate_notify, MenuPosition.left);
            } else {
                showPopupMenu(0, y, MenuItemKind.remove_notify, MenuPosition.left);
            }
            consumed = true;
        } else {
            if (adapter != null && (adapter.getItemViewType(position) == 12 || adapter.getItemViewType(position) == 11)) {
                Message message = adapter.getItem(position);
                if (message != null && message.isValid()) {
                    try {
                        JSONObject json = message.getJson();
                        // The sticker pack id is read from the "stick" key of the message JSON.
                        // Any failure, including a missing key, is only printed.
                        String stickerPackId = json.getString("stick");
                        StickersAddPackDialog dlg = new StickersAddPackDialog();
                        Bundle b = new Bundle();
                        b.putString("packID", stickerPackId);
                        dlg.setArguments(b);
                        dlg.show(getActivity().getFragmentManager(), "dialog");
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Every view type not matched above still reports the press as consumed.
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected String encryptPictureMessageContent(String value) {
        String ret = null;
        try {
            // Each encrypt override delegates to the data access for this friend and group. It
            // logs any Throwable and then returns null.
            ret = FlowController.getInstance().getDataAccess().addPictureMessage(friendId, groupId, value);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    protected String encryptSnapMessageContent(String value1, String value2) {
        String ret = null;
        try {
            ret = FlowController.getInstance().getDataAccess().addSnapSnapMessage(friendId, groupId, value1, value2);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    protected String encryptBodyMessageContent(JSONObject json) {
        String ret = null;
        try {
            // Passes null as the second argument, and the whole JSON body as the content.
            ret = FlowController.getInstance().getDataAccess().addMessageInChatRoom(friendId, null, groupId, json);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    protected String encryptTextMessageContent(String value) {
        String ret = null;
        try {
            ret = FlowController.getInstance().getDataAccess().addTextMessage(friendId, groupId, value);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    protected String encryptPushMessageContent(String value) {
        String ret = null;
        try {
            // Push content goes through the same addTextMessage call as plain text.
            ret = FlowController.getInstance().getDataAccess().addTextMessage(friendId, groupId, value);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    protected void addDataListener() {
        // The superclass listeners are added first. The three registered here are removed in the
        // same order by removeDataListener.
        super.addDataListener();
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.LiveWillBeRemoved, this.liveRemovedListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.kiffAdded, this.kiffAddedListener);
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.GroupNameUpdated, this.groupNameListener2);
    }

    @Override
    protected void removeDataListener() {
        super.removeDataListener();
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.LiveWillBeRemoved, this.liveRemovedListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.kiffAdded, this.kiffAddedListener);
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.GroupNameUpdated, this.groupNameListener2);
        // The heart views are removed only while currentAnimation is non-null, and the list is
        // cleared afterwards.
        if (this.currentAnimation != null) {
            this.currentAnimation.cancel();
            this.currentAnimation = null;
            for (Object o : this.animatedViews) {
                View v = (View) o;
                this.rootLayout.removeView(v);
            }
            this.animatedViews.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view first, so gifButton, shifumiButton, contactButton and
        // chatHelper are available below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (chatHelper.isGifEnabled()) {
            gifButton.setVisibility(View.VISIBLE);
        } else {
            gifButton.setVisibility(View.GONE);
        }

        shifumiButton.setVisibility(View.GONE);
        contactButton.setVisibility(View.GONE);

        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        this.titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
        // groupId comes from the "gid" fragment argument, which must be present.
        this.groupId = getArguments().getString("gid");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // Stores the display width in pixels, from Display.getSize.
        this.screenWidth = p.x;
        return view;
    }



    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView runs.
        FlowController.getInstance().removeListener(this.chatEventListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        boolean isInForeground = false;
        try {
            // Checks out only when the group is not a live chat id and the socket is open. Any
            // error is printed, and super.onPause always runs last.
            isInForeground = FlowController.getInstance().getDataAccess().getLiveChatIds().contains(groupId);
            if (!isInForeground) {
                if (FlowController.getInstance().isSocketOpen()) {
                    Log.i("LiveMessageFragment", "CommunityCheckInTask");
                    FlowController.getInstance().checkOutCommunity(friendId, groupId, new NoopTaskCallback(this));
                    Log.i("LiveMessageFragment", "CommunityCheckInTask after");
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a room whose last message has timestamp 1500 yields "1500". A missing room or
        // an empty room yields "0".
        ChatRoom room = getRealm().where(ChatRoom.class).equalTo("gid", groupId).findFirst();

        if (room != null && room.getMessages().size() > 0) {
            lastTimestamp = String.valueOf(room.getLastMessageTimestamp());
        } else {
            lastTimestamp = "0";
        }
        boolean isInForeground = false;
        try {
            isInForeground = FlowController.getInstance().getDataAccess().getLiveChatIds().contains(groupId);
            if (!isInForeground) {
                // The listener is added even when the socket is closed. Only the check-in itself
                // depends on the open socket.
                FlowController.getInstance().addListener(this.chatEventListener);
                if (FlowController.getInstance().isSocketOpen()) {
                    Log.i("LiveMessageFragment", "CommunityCheckInTask");
                    CommunityCheckInTask task = new CommunityCheckInTask(new CheckInDirectCallback(this));
                    task.executeOnExecutor(singleExecutor, friendId, groupId, this.lastTimestamp);
                    Log.i("LiveMessageFragment", "CommunityCheckInTask after");
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds a heart ImageView with zero-size layout params near the lower part of the list, then
     * animates it along a random BezierSizeAnimation for one second.
     */
    final void spawnFloatingHeart() {
        float xMax;
        float yMax;
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(R.drawable.heart_full);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        view.setLayoutParams(params);
        this.rootLayout.addView(view);
        this.animatedViews.add(view);
        int fromYDelta = ImageUtils.dpToPx(20);
        int fromXDelta = ImageUtils.dpToPx(20);
        int toYDelta = ImageUtils.dpToPx(50);
        int toXDelta = ImageUtils.dpToPx(50);

        // Start x is three quarters of the width minus 20dp. Example: width 1080 and dpToPx(20)
        // returning 60 gives 810 - 60 = 750.
        xMax = this.screenWidth * 3.0f / 4.0f - fromXDelta;

        // Start y is the bottom of the list, measured from the list's y plus its height plus the
        // title bar height, minus 20dp.
        yMax = listView.getMeasuredHeight() + listView.getY() + titleBar.getMeasuredHeight() - fromYDelta;

        Log.i(getClass().getSimpleName(), "startKifAnimation - x=" + xMax + " y=" + yMax);

        view.setX(xMax);
        view.setY(yMax);
        // Brings the heart in front of the list and the other children of rootLayout.
        this.rootLayout.bringChildToFront(view);

        Random r = new Random();
        int x2Range = screenWidth / 2;
        // The horizontal offset is uniform in [-width/4, width/4). Example: width 1080 gives
        // nextInt(540) - 270, which is -270 to 269.
        int x2 = r.nextInt(x2Range) - screenWidth / 4;

        int y3Range = ImageUtils.dpToPx(150);

        int yMin = y3Range;
        // yMax is reused as the list height minus 150dp minus 50dp. nextInt needs a positive
        // bound, so the list must be measured taller than 200dp.
        yMax = listView.getMeasuredHeight() - y3Range - toYDelta;

        // The vertical offset is negative, so the heart moves upward. Example: height 1500, with
        // 150dp at 450 and 50dp at 150, gives bound 900 and y3 from -450 to -1349.
        int y3 = -(r.nextInt((int) yMax) + yMin);
        currentAnimation = new BezierSizeAnimation(0, x2, 0, y3, fromXDelta, toXDelta, fromYDelta, toYDelta, 0.8f, 0, view);
        currentAnimation.setDuration(1000L);
        // setFillAfter keeps the final transform after the animation ends.
        // FloatingHeartAnimationListener receives both the fragment and the view.
        currentAnimation.setFillAfter(true);
        currentAnimation.setAnimationListener(new FloatingHeartAnimationListener(this, view));
        view.startAnimation(currentAnimation);
    }



    final void openProfileImage(int position) {
        // Opens the avatar of the sender of the message at this position.
        openProfile(adapter.getItem(position).getSender().getFid());
    }

    final void openProfile(String fid) {
        ImageUtils.showAvatar(getActivity(), fid, false);
    }

    final void deleteMessage(int position) {
        // Deletes by the message id of the adapter item at this position.
        FlowController.getInstance().getDataAccess().removeMessageByMid(adapter.getItem(position).getMid());
    }

    private void markUnreadAsRead(ChatRoom room) {


        // Only messages whose read flag is false are queried.
        RealmResults<Message> messages = room.getMessages().where().equalTo("read", false).findAll();

        List<String> unreadIds = new ArrayList<>();

        for (Message message : messages) {
            // Messages with no sender, and WARNING or CONTACT messages, are skipped.
            if (message.getSender() != null && message.getType() != MessageType.WARNING && message.getType() != MessageType.CONTACT) {
                unreadIds.add(message.getMarkedId());
            }
        }

        // All ids are gathered first, so the marking loop does not walk the live query results.
        // Each message is marked separately, and one failure is logged without stopping the rest.
        for (String markedId : unreadIds) {
            try {
                FlowController.getInstance().getDataAccess().markMessagesRead(friendId, groupId, markedId);
            } catch (Throwable e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
        }
    }

    private void createChallenge(int position) {
        Intent i = new Intent(this.getActivity(), ViewerActivity.class);
        i.putExtra("cid", groupId);
        i.putExtra("mid", adapter.getItem(position).getMid());
        // Sets the restart flag before starting ViewerActivity with the room id as "cid" and the
        // message id as "mid".
        setRestartPending(true);
        startActivity(i);
        // overridePendingTransition(0, 0) turns off the activity transition animation.
        getActivity().overridePendingTransition(0, 0);
    }

    private void downloadAttachment(int position) {
        final Message message = (Message) adapter.getItem(position);

        try {
            // The status is set to LEFT_DOWNLOADING even when the message has no binary asset. In
            // that case no download starts.
            FlowController.getInstance().getDataAccess().updateMessageStatus(message.getMid(), MessageStatus.LEFT_DOWNLOADING);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        BinaryAsset binaryAsset = message.getBinaryAsset();

        if (binaryAsset != null) {
            DownloadAssetForMessageTask task = new DownloadAssetForMessageTask(new Callback());
            // Arguments: binary token, binary info, encrypt token, then the message id. The task
            // starts with execute rather than on singleExecutor.
            task.execute(binaryAsset.getBinaryToken(), binaryAsset.getBinaryInfo(), binaryAsset.getEncryptBinaryToken(), message.getMid());
        }
    }


}
