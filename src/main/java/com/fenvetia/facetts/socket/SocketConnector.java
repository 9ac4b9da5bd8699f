/*
 * WebSocket client that owns the app's socket session. The constructor connects over TLS through a
 * timed "init" task, sendMessage queues id-tagged requests, and onMessage parses frames and orders
 * them by server sequence number before posting them to the socket thread. Frames that arrive past
 * a gap are buffered in the handler's pendingMessages while ResendMessageTask asks for the missing
 * range in batches of up to 100. A five-minute TimeoutRunnable restarts the resend if the gap
 * stalls. Sequence state is split between the stored "seqnum" preference (last in-order number)
 * and the handler's pending, queued and paused fields.
 */
package com.fenvetia.facetts.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.controller.AsyncTaskQueue;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.handlers.CatchUpHandler;
import com.fenvetia.facetts.controller.handlers.CommunityBlastHandler;
import com.fenvetia.facetts.controller.handlers.CommunityDetailsHandler;
import com.fenvetia.facetts.controller.handlers.CommunityMembershipHandler;
import com.fenvetia.facetts.controller.handlers.CommunityRemovalHandler;
import com.fenvetia.facetts.controller.handlers.FacettRefreshHandler;
import com.fenvetia.facetts.controller.handlers.FacettRemovalHandler;
import com.fenvetia.facetts.controller.handlers.FacettUpdateHandler;
import com.fenvetia.facetts.controller.handlers.FriendRequestHandler;
import com.fenvetia.facetts.controller.handlers.FriendingForwardHandler;
import com.fenvetia.facetts.controller.handlers.FriendingPromoteHandler;
import com.fenvetia.facetts.controller.handlers.FriendingRequestHandler;
import com.fenvetia.facetts.controller.handlers.GroupClosedHandler;
import com.fenvetia.facetts.controller.handlers.GroupCreationHandler;
import com.fenvetia.facetts.controller.handlers.GroupUpdateHandler;
import com.fenvetia.facetts.controller.handlers.IncomingMessage;
import com.fenvetia.facetts.controller.handlers.InitConfigHandler;
import com.fenvetia.facetts.controller.handlers.MarkedMessageHandler;
import com.fenvetia.facetts.controller.handlers.NetworkUpdateHandler;
import com.fenvetia.facetts.controller.handlers.SendMessageHandler;
import com.fenvetia.facetts.controller.handlers.SendMessageReadAckHandler;
import com.fenvetia.facetts.controller.handlers.SendMessageRecvdAckHandler;
import com.fenvetia.facetts.controller.handlers.ShiFuMiHandler;
import com.fenvetia.facetts.controller.handlers.TokenUpdateHandler;
import com.fenvetia.facetts.controller.handlers.UnreadCountHandler;
import com.fenvetia.facetts.controller.tasks.ResendMessageTask;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnector extends org.java_websocket.client.WebSocketClient {

    static final String TAG = SocketConnector.class.getSimpleName();
    /**
     * Default for getStringSet in MessageDispatchRunnable; the result is cloned there before
     * edits, so that code does not modify this set.
     */
    public static final HashSet EMPTY_STRING_SET = new HashSet();

    /**
     * Used for the init task, which has no response to deliver.
     */
    private static final ResponseCallback NO_OP_CALLBACK = new NoOpResponseCallback();
    /**
     * Filled from the name arrays in the static block; findMessageType checks a frame's keys
     * against one of these sets, chosen by msgType.
     */
    static HashSet requestTypes = new HashSet();
    static HashSet responseTypes = new HashSet();
    /**
     * A request name is only handled if dispatchMessage has a case for it; names without one, such
     * as resendVoid and login, reach its default branch and are only logged.
     */
    static String[] requestTypeNames =
            {"sendMessage", "sendMessageReadACK", "sendMessageReceivedACK", "friendingReq", "friendingNotif",
                    "groupChatAddNotif", "groupChatRemoveNotif", "groupChatDetailsChangedNotif", "facettUpdateNotif",
                    "friendingPromote", "friendingForward", "communityUpdateDetails", "communityCatchUp",
                    "communityDetailsChangedNotif", "communityBlastNotif", "communityClosedNotif",
                    "sendMessageEdit", "sendMessageKif", "challengeCreateNotif", "clientConfigNotif", "recoveryTokenUpdate",
                    "networkNotif", "facettRefreshNotif", "facettUpdateTerminated", "resendSyncher", "resendVoid",
                    "login"};
    /**
     * For responses, the matched name only selects which key's object becomes the payload; routing
     * to a callback is by msgID.
     */
    static String[] responseTypeNames =
            {"createUser", "allocateFacetts", "activateFacett", "pseudoCheck", "pseudoAllocate", "pseudoAssociate",
                    "updateFacettDetails", "allocateBinary", "sendMessage", "sendMessageReadACK", "sendMessageReceivedACK",
                    "getFacettDetails", "networkInfos", "networkMembers", "networkStatus", "facettRefreshNotif",
                    "facettRefresh", "facettUpdateTerminated", "resendSyncher", "friendingReq", "friendingAck",
                    "friendingNotif", "resendMessage", "groupChatCreate", "groupChatGetDetails", "groupChatRemoveMember",
                    "groupChatAddMember", "groupChatUpdateDetails", "groupChatRemoveNotif", "groupChatDetailsChangedNotif",
                    "groupChatClose", "facettUpdateNotif", "lookup", "friendingPromote", "friendingPromoteAck",
                    "groupChatAddNotif", "searchDiscovery", "networkSearch", "discoveryBySearch", "updateFacett",
                    "networkCreate", "friendingRemove", "communityCreate", "communityUpdateDetails",
                    "communityUpdateConf", "communityGetDetails", "communityAddMember", "communityCheckIn",
                    "communityCheckOut", "communityCatchUp", "communityDetailsChangedNotif", "communityBlast", "quiet",
                    "communityBlastNotif", "blaster", "communityListPromo", "communityList", "communityClose",
                    "communityClosedNotif", "communityStatus", "communities", "terminateFacett", "updateConf",
                    "friendingForward", "sendMessageEdit", "sendMessageKif", "communityBatchCheckIn", "challengeCreate",
                    "challengeCreateNotif", "clientConfigNotif", "communityBanMember", "reportMessage", "friendingList",
                    "recoveryFlush", "recoveryTokenUpdate", "communityUpdateNotif", "login", "recoveryToken",
                    "recoveryGenerateToken", "groupChatList", "crash", "nearbyHits", "stickers", "clientStats", "networkNotif"};

    static {
        // Set.add returns false for a repeat, so a duplicate name throws. The catch only prints
        // it, so class loading completes with the sets filled up to that point; a duplicate in
        // responseTypeNames leaves requestTypes empty.
        try {
            for (String s1 : responseTypeNames) {
                if (!responseTypes.add(s1)) {
                    throw new RuntimeException(" we have double on REPvalues " + s1);
                }
            }

            for (String as2 : requestTypeNames) {
                if (!requestTypes.add(as2)) {
                    throw new RuntimeException(" we have double on REQvalues" + as2);
                }
            }
        } catch (RuntimeException runtimeexception) {
            runtimeexception.printStackTrace();
        }
    }

    /**
     * Key of the connect task's callback; the open, close, error and closing paths remove it once
     * the connection outcome is known.
     */
    private final String initKey = "init";
    /**
     * Largest span of sequence numbers requested in one resend.
     */
    private final int resendBatchSize;
    private Context context;
    private int timeoutMillis;
    public SocketHandler handler;

    private SocketListener listener;
    /**
     * Null when no gap timeout is armed. createTimeoutTask creates it, and onClose, gap completion
     * and TimeoutRunnable set it back to null.
     */
    Runnable timeoutTask;
    /**
     * Marks the synthetic frames built by TimeoutRunnable; onMessage never buffers them and never
     * treats them as in-order.
     */
    private final String TIMEOUT_FLAG_KEY;
    private Callback resendCallback;
    Runnable reallyCloseTask;
    Runnable closeTask;
    private boolean secure;
    private AsyncTaskQueue controllerCallback;
    SharedPreferences preferences;



    public SocketConnector(URI serverUri, SocketListener listener, Context context, AsyncTaskQueue controllerCallback, int timeoutMillis,
                           SocketHandler socketHandler, boolean secure) {
        // Draft_6455 is the standard WebSocket protocol; timeoutMillis is also passed as the
        // library's connect timeout.
        super(serverUri, new org.java_websocket.drafts.Draft_6455(), new HashMap(), timeoutMillis);
        resendBatchSize = 100;
        timeoutTask = null;
        TIMEOUT_FLAG_KEY = "timeout_flag";
        resendCallback = new ResendCallback(this);
        reallyCloseTask = new ReallyCloseRunnable(this);
        closeTask = new CloseRunnable(this);

        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
        this.context = context;
        this.controllerCallback = controllerCallback;
        this.handler = socketHandler;
        this.secure = secure;

        // Start with no open gap (-1 for both pending and queued) and paused set.
        socketHandler.setQueuedSeqNum(-1);
        socketHandler.setPendingSeqNum(-1);
        socketHandler.setPaused(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source.
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();


            // The TLS socket is set before connecting. connect then runs on the socket thread as
            // the "init" task, with CloseOnErrorRunnable as the action if it outlasts
            // timeoutMillis.
            if (!isOpen()) {
                setSocket(factory.createSocket());
                ReconnectRunnable reconnectRunnable = new ReconnectRunnable(this);
                CloseOnErrorRunnable onErrorRunnable = new CloseOnErrorRunnable(this);


                socketHandler.getSocketThread().postTaskWithTimeout(initKey, reconnectRunnable, NO_OP_CALLBACK,
                        onErrorRunnable, timeoutMillis);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures are reported to the listener's onError instead of being thrown from
            // the constructor.
            if (listener != null) {
                listener.onError(e);
            }
        }

    }


    /**
     * Returns the first key that is a known type for the frame's direction: REQ frames are checked
     * against requestTypes and all others against responseTypes. Returns null for a null or empty
     * object, or when nothing matches. Example: {"msgType":"REQ","msgID":"7","sendMessage":{}}
     * yields "sendMessage", because msgType and msgID are in neither set. If several keys match,
     * the result depends on key iteration order.
     */
    private static String findMessageType(String msgType, JSONObject json) {
        if (json == null || json.length() == 0) return null;

        boolean isRequest = "REQ".equals(msgType);
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (isRequest) {
                if (requestTypes.contains(key)) {
                    return key;
                }
            } else if (responseTypes.contains(key)) {
                return key;
            }
        }
        return null;
    }


    /**
     * Creates a fresh handler per request and passes it the whole IncomingMessage. Any throwable
     * from a handler is reported with its tag and id and then rethrown, so MessageDispatchRunnable
     * logs it and skips its remaining steps.
     */
    void dispatchMessage(IncomingMessage message) throws JSONException  {
        final String messageTag = message.messageTag;
        final String msgId = message.msgId;

        try{
            switch (messageTag) {
                case "sendMessage":
                    new SendMessageHandler().handle(message);
                    break;

                case "sendMessageReadACK":
                    new SendMessageReadAckHandler().handle(message);

                    break;

                case "sendMessageReceivedACK":
                    new SendMessageRecvdAckHandler().handle(message);

                    break;

                case "friendingReq":
                    new FriendRequestHandler().handle(message);

                    break;

                case "friendingNotif":
                    new FriendingRequestHandler().handle(message);

                    break;

                case "groupChatAddNotif":
                    new GroupCreationHandler().handle(message);

                    break;

                case "groupChatRemoveNotif":
                    new GroupClosedHandler().handle(message);

                    break;

                case "groupChatDetailsChangedNotif":
                    new GroupUpdateHandler().handle(message);

                    break;

                case "facettUpdateNotif":
                    new FacettUpdateHandler().handle(message);

                    break;

                case "friendingPromote":
                    new FriendingPromoteHandler().handle(message);

                    break;

                case "friendingForward":
                    new FriendingForwardHandler().handle(message);

                    break;

                case "communityUpdateDetails":
                    new CommunityMembershipHandler().handle(message);


                    break;

                case "communityCatchUp":
                    new CatchUpHandler().handle(message);

                    break;

                case "communityDetailsChangedNotif":
                    new CommunityDetailsHandler().handle(message);

                    break;

                case "communityBlastNotif":

                    new CommunityBlastHandler().handle(message);


                    break;

                case "communityClosedNotif":
                    new CommunityRemovalHandler().handle(message);

                    break;

                case "sendMessageEdit":
                    new MarkedMessageHandler().handle(message);
                    break;

                case "sendMessageKif":
                    new UnreadCountHandler().handle(message);

                    break;

                case "challengeCreateNotif":
                    new ShiFuMiHandler().handle(message);

                    break;

                case "clientConfigNotif":
                    new InitConfigHandler().handle(message);

                    break;


                case "recoveryTokenUpdate":
                    new TokenUpdateHandler().handle(message);

                    break;


                case "networkNotif":
                    new NetworkUpdateHandler().handle(message);

                    break;

                case "facettRefreshNotif":
                    new FacettRefreshHandler().handle(message);

                    break;

                case "facettUpdateTerminated":
                    new FacettRemovalHandler().handle(message);

                    break;


                // resendSyncher needs no handling here; the case only keeps it out of the default
                // error log.
                case "resendSyncher":
                    break;

                default:
                    Log.e(TAG, "onMessage: no treated - " + message.toString());
            }
        } catch (Throwable t) {
            try {
              // If reporting itself fails, that failure is logged and the original throwable is
              // still rethrown below.
              FacettsApplication.sendReport(t, true, "Incoming " + messageTag + " - " + msgId, preferences);
            } catch (Throwable t2) {
                Log.e(TAG, "report fucked  "+messageTag, t2);
            }
            throw t;
        }
    }

    /**
     * Same as closeSocket except the listener gets onShutdown instead of onClosed. The listener is
     * then dropped, so this connector sends it no further events.
     */
    final void reallyClose() {
        Log.i(getClass().getName(), "reallyClose");
        super.close();
        if (listener != null) {
            listener.onShutdown();
        }

        listener = null;
    }

    /**
     * The listener is dropped before closing, so this close produces no listener event.
     */
    public void disconnect() {
        listener = null;
        super.close();
    }

    final void closeSocket() {
        super.close();

        if (listener != null) {
            listener.onClosed();
        }
        listener = null;
    }

    /**
     * Keeps a single TimeoutRunnable and unschedules any earlier posting of it, so callers that
     * post the result reschedule it rather than add a second copy. The task is returned unposted.
     */
    final Runnable createTimeoutTask() {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(this);
        } else {
            handler.getSocketThread().mHandler.removeCallbacks(timeoutTask);
        }
        return timeoutTask;
    }

    @Override
    public void onClose(int closeCode, String reason, boolean remote) {


        // A closed socket stops the controller queue, drops the init callback, notifies the
        // listener once, and cancels the gap timeout and idle task. Pending and queued numbers and
        // buffered frames are not reset here.
        if (controllerCallback != null) {
            controllerCallback.forceStop();
        }

        handler.removeCallback(initKey);

        if (listener != null) {
            listener.onClosed();
        }
        listener = null;

        if (timeoutTask != null) {

            handler.getSocketThread().mHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        handler.clearIdleTask();


    }

    @Override
    public void onError(Exception exception) {

        // Mirrors onClose for the init callback and controller, but reports the exception instead
        // of onClosed; the gap timeout is left scheduled.
        handler.removeCallback(initKey);
        if (controllerCallback != null) {
            controllerCallback.forceStop();
        }

        // Concatenating with "" logs a null message as the text "null" instead of failing.
        Log.e(getClass().getName(), "" + exception.getMessage(), exception);
        if (listener != null) {
            listener.onError(exception);
        }
        listener = null;

    }

    @Override
    public void onMessage(String message) {

        try {

            JSONObject json = new JSONObject(message);

            IncomingMessage incomingMessage = new IncomingMessage();

            Log.i(TAG, "onMessage - " + message);

            incomingMessage.seqNum = json.optInt("seqnum", -1);
            incomingMessage.msgType = json.optString("msgType", "UNKNOWN");
            // getString throws when msgID is absent, so such frames end in the catch below and are
            // dropped.
            incomingMessage.msgId = json.getString("msgID");
            incomingMessage.messageTag = findMessageType(incomingMessage.msgType, json);
            incomingMessage.quiet = json.optBoolean("quiet", false);
            incomingMessage.timestamp = json.optLong("timestamp", 0);
            // A missing, zero or negative timestamp is replaced with the local receipt time.
            if (incomingMessage.timestamp <= 0) {
                incomingMessage.timestamp = System.currentTimeMillis();
            }

            if (incomingMessage.messageTag != null) {
                // getJSONObject throws if the tagged value is not an object, which also drops the
                // frame.
                incomingMessage.payload = json.getJSONObject(incomingMessage.messageTag);
            }

            MessageDispatchRunnable dispatch = new MessageDispatchRunnable(this, incomingMessage, message, json);

            // The number expected next: stored last in-order seqnum plus one, so 0 when none has
            // been stored.
            int currentLocalSeqNum = preferences.getInt("seqnum", -1) + 1;
            int newSeqNum = incomingMessage.seqNum;
            boolean isTimeOutFlag = json.has(TIMEOUT_FLAG_KEY);

            // Frames without a seqnum skip ordering and are dispatched at once.
            if (newSeqNum == -1) {

                handler.getSocketThread().post(dispatch);

            } else {

                Log.i(TAG, "onMessage: newSeqNum=" + newSeqNum + " currentLocalSeqNum=" + currentLocalSeqNum + " isTimeOutFlag=" +
                        isTimeOutFlag);

                // In-order case. Example: stored 41 gives expected 42; frame 42 is posted and 42
                // is stored. Timeout-flag frames never take this branch.
                if (newSeqNum == currentLocalSeqNum && !isTimeOutFlag) {

                    Log.i(TAG, "onMessage: newSeqNum=" + newSeqNum + " == currentLocalSeqNum=" + currentLocalSeqNum + " && !isTimeOutFlag");

                    handler.getSocketThread().post(dispatch);

                    // Stored when posted, not when handled, so the next frame is compared against
                    // it even before this dispatch runs.
                    preferences.edit().putInt("seqnum", json.getInt("seqnum")).apply();

                    // While a gap is open, each in-order frame sets paused; the gap branch below
                    // uses that to issue a fresh resend for a later frame below the pending
                    // number.
                    if (handler.getPendingSeqNum() != -1) {
                        handler.setPaused(true);
                    }

                    // the gap up to the pending message has been filled
                    if (handler.getPendingSeqNum() == newSeqNum) {

                        // The frame that opened the gap has now arrived in order (usually replayed
                        // from the buffer), so the gap state is cleared and its timeout cancelled.
                        handler.setPendingSeqNum(-1);
                        handler.setQueuedSeqNum(-1);
                        handler.setPaused(false);
                        if (timeoutTask != null) {
                            handler.getSocketThread().mHandler.removeCallbacks(timeoutTask);
                            timeoutTask = null;
                        }

                    } else if (handler.getQueuedSeqNum() == newSeqNum) {

                        // request the next batch of missing messages
                        if (currentLocalSeqNum + resendBatchSize < handler.getPendingSeqNum() - 1) {
                            // The last frame of a batch arrived, so the next range is requested.
                            // Example with pending 500: when frame 141 arrives, 141+100=241 < 499,
                            // so the request is 141..241 and queued becomes 241. When frame 441
                            // arrives, 541 is not below 499, so the request is the remainder
                            // 442..499 and queued goes back to -1.
                            handler.setQueuedSeqNum(currentLocalSeqNum + resendBatchSize);
                            ResendMessageTask resendMessageTask = new ResendMessageTask(resendCallback);

                            resendMessageTask.execute(String.valueOf(currentLocalSeqNum),
                                    String.valueOf(currentLocalSeqNum + resendBatchSize));
                            // Each resend request re-arms the five-minute gap timeout.
                            this.handler.getSocketThread().mHandler.postDelayed(createTimeoutTask(), 300000L);
                            handler.setPaused(false);

                        } else {

                            handler.setQueuedSeqNum(-1);
                            ResendMessageTask resendMessageTask = new ResendMessageTask(resendCallback);

                            resendMessageTask.execute(String.valueOf(newSeqNum + 1), String.valueOf(handler.getPendingSeqNum() - 1));
                            this.handler.getSocketThread().mHandler.postDelayed(createTimeoutTask(), 300000L);
                            handler.setPaused(false);
                        }

                    }

                } else if (newSeqNum > currentLocalSeqNum) {

                    // A frame ahead of the expected number opens a gap or adds to an open one.
                    Log.i(TAG, "onMessage: newSeqNum=" + newSeqNum + " > currentLocalSeqNum=" + currentLocalSeqNum);

                    if (handler.getQueuedSeqNum() == -1 && handler.getPendingSeqNum() == -1) { // no resend scheduled

                        if (!isTimeOutFlag) {
                            // First gap: the frame is buffered and becomes the pending number.
                            // Example with expected 42: frame 300 gives 142 < 299, so the request
                            // is 42..142 and queued is 142. Frame 60 instead gives a single
                            // request for 42..59.
                            handler.pendingMessages.put(newSeqNum, message);
                        }

                        handler.setPendingSeqNum(newSeqNum);

                        if (currentLocalSeqNum + resendBatchSize < newSeqNum - 1) {
                            handler.setQueuedSeqNum(currentLocalSeqNum + resendBatchSize);
                            ResendMessageTask resendMessageTask = new ResendMessageTask(resendCallback);

                            resendMessageTask.execute(String.valueOf(currentLocalSeqNum),
                                    String.valueOf(currentLocalSeqNum + resendBatchSize));
                            this.handler.getSocketThread().mHandler.postDelayed(createTimeoutTask(), 300000L);
                            handler.setPaused(false);

                        } else {

                            handler.setQueuedSeqNum(-1);

                            ResendMessageTask resendMessageTask = new ResendMessageTask(resendCallback);

                            resendMessageTask.execute(String.valueOf(currentLocalSeqNum), String.valueOf(newSeqNum - 1));
                            this.handler.getSocketThread().mHandler.postDelayed(createTimeoutTask(), 300000L);
                            handler.setPaused(false);
                        }

                    } else {

                        // With a gap already open, a frame below the pending number that arrives
                        // while paused is buffered and triggers a resend for the range from the
                        // expected number to just before it. Other frames are only buffered, and a
                        // repeat seqnum replaces the earlier buffered text.
                        if (handler.isPaused() && handler.getPendingSeqNum() != -1 && newSeqNum < handler.getPendingSeqNum()) {

                            if (!isTimeOutFlag) {
                                handler.pendingMessages.put(newSeqNum, message);
                            }

                            handler.setPaused(false);

                            ResendMessageTask resendMessageTask = new ResendMessageTask(resendCallback);

                            resendMessageTask.execute(String.valueOf(currentLocalSeqNum), String.valueOf(newSeqNum - 1));
                            this.handler.getSocketThread().mHandler.postDelayed(createTimeoutTask(), 300000L);

                        } else {
                            if (!isTimeOutFlag) {
                                handler.pendingMessages.put(newSeqNum, message);
                            }
                        }
                    }

                } else {
                   // Frames below the expected number (already handled), and timeout-flag frames
                   // at the expected number, are only logged.
                   Log.e(TAG, "onMessage: no treated - newSeqNum=" + newSeqNum + " currentLocalSeqNum=" + currentLocalSeqNum);
                }
            }

        } catch (Throwable t) {
            Log.e(TAG, "onMessage", t);
        }

    }

    @Override
    public void onWebsocketPing(org.java_websocket.WebSocket conn, org.java_websocket.framing.Framedata frame) {
        // Leaves control frames to the library's default handling.
        super.onWebsocketPing(conn, frame);
    }

    @Override
    public void onWebsocketPong(org.java_websocket.WebSocket conn, org.java_websocket.framing.Framedata frame) {

        super.onWebsocketPong(conn, frame);
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {

        // The connection succeeded, so the init callback is dropped, the listener is told, and the
        // controller queue is started.
        handler.removeCallback(initKey);

        if (listener != null) {
            listener.onOpen();
        }

        if (controllerCallback != null) {
            controllerCallback.start();
        }
    }


    /**
     * The handler registers the callback under a fresh id, with RequestTimeoutRunnable as the
     * action after 2 × timeoutMillis. The reply is matched by that id in MessageDispatchRunnable,
     * which removes the callback.
     */
    public void sendMessage(final JSONObject data, final ResponseCallback callback) {

        final String connectionId = handler.nextConnectionId();

        Runnable runnable = new SendMessageRunnable(this, data, connectionId);
        Runnable timeoutRunnable = new RequestTimeoutRunnable(this, connectionId);
        handler.getSocketThread().postTaskWithTimeout(connectionId, runnable, callback, timeoutRunnable, 2 * timeoutMillis);

    }

    /**
     * False while no connection object exists yet.
     */
    public synchronized boolean isOpen() {
        org.java_websocket.WebSocket webSocket = getConnection();
        return webSocket != null ? webSocket.isOpen() : false;
    }


    /**
     * First attempt to close connection gracefully, then terminate
     */
    public void closeAll() {

        Log.i(getClass().getName(), "closeAll");
        // Without a controller queue, this closes immediately with onShutdown; otherwise stopping
        // the queue is handed CloseAllCallback.
        handler.removeCallback(initKey);


        if (controllerCallback != null) {
            CloseAllCallback closeAllCallback = new CloseAllCallback(this);
            controllerCallback.stop(closeAllCallback);
        } else {
            reallyClose();
        }
    }


    /**
     * First attempt to close connection gracefully, then terminate
     */
    public void closeGracefully() {
        // Same pattern as closeAll, but ends in closeSocket, so the listener gets onClosed.
        handler.removeCallback(initKey);

        if (controllerCallback != null) {
            CloseCallback closeCallback = new CloseCallback(this);
            controllerCallback.stop(closeCallback);
        } else {
            closeSocket();
        }
    }


    /**
     * Reports the constructor flag; the constructor sets up a TLS socket whatever its value.
     */
    public boolean isSecure() {
        return secure;
    }
}
