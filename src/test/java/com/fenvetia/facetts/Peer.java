/*
 * Acts as a second user that connects over a TLS WebSocket to the /control path of the server
 * AppHost returns and exchanges JSON frames with it. request() tags each frame with a
 * counter-based msgID and blocks on the replies queue for the matching answer. Meanwhile
 * onMessage, on the socket's thread, puts REP frames in that queue and every other frame in
 * pushes. create() runs the whole account setup in order, and the token it stores is added to
 * every later request body.
 */
package com.fenvetia.facetts;

import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Another user of Facetts, on another phone: speaks to the server replacement as the app's client does, so that the
 * tests can have somebody send a friend request, answer, or write to the app's user.
 */
public class Peer extends WebSocketClient {

    /**
     * A copy-on-write list, so push() can iterate it while the socket thread appends.
     */
    public final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
    /**
     * Hands REP frames from the socket thread to the thread waiting in request().
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    /**
     * Counter behind msgIDs, touched only inside the synchronized request().
     */
    private int next;
    /**
     * Null until createUser answers; until then requests are sent without a token.
     */
    public String token;
    public String fid;

    private Peer(URI uri) throws Exception {
        super(uri);
        setSocketFactory(SSLContext.getDefault().getSocketFactory());
        // A connect timeout fails the test here instead of at the first request.
        if (!connectBlocking(AppHost.CAP_MILLIS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("the server replacement did not answer at " + uri);
        }
    }

    /** A new user with one identity of that pseudonym, logged in. */
    public static Peer create(String pseudo) throws Exception {
        // address() may list several comma-separated entries; only the first is used as host:port.
        String hostPort = AppHost.server().address().split(",")[0];
        Peer peer = new Peer(new URI("wss://" + hostPort + "/control"));
        // createUser goes out while token is still null, and its answer supplies the token for
        // everything after.
        peer.token = peer.request("createUser", new JSONObject().put("lang", "fr").put("v", "1.0").put("ua", "peer").put("cf", "init"))
                .getJSONObject("createUser").getString("token");
        // The first allocated facett id becomes this user's identity.
        peer.fid = peer.request("allocateFacetts", new JSONObject()).getJSONObject("allocateFacetts").getJSONArray("facetts").getString(0);
        peer.request("activateFacett", new JSONObject().put("fid", peer.fid));
        // The pseudonym is reserved first and then associated with the identity.
        peer.request("pseudoAllocate", new JSONObject().put("fid", peer.fid).put("pseudo", pseudo));
        peer.request("pseudoAssociate", new JSONObject().put("fid", peer.fid).put("pseudo", pseudo));
        peer.request("updateFacettDetails", new JSONObject().put("fid", peer.fid).put("replace", false)
                .put("details", new JSONObject().put("displayName", pseudo).put("pseudonym", pseudo)));
        peer.request("login", new JSONObject().put("v", "1.0").put("ua", "peer").put("cf", "init").put("ack", -1));
        return peer;
    }

    /** Sends a request (with this user's token) and returns the server's answer. */
    public synchronized JSONObject request(String kind, JSONObject body) throws Exception {
        if (token != null) {
            body.put("token", token);
        }
        // Ids run Peer_0, Peer_1 and so on; synchronized keeps them unique and keeps one request
        // in flight at a time.
        String id = "Peer_" + next++;
        send(new JSONObject().put("msgType", "REQ").put("msgID", id).put(kind, body).toString());
        JSONObject reply = replies.poll(AppHost.CAP_MILLIS, TimeUnit.MILLISECONDS);
        // A timeout (null) or a reply carrying another id both fail the request.
        if (reply == null || !id.equals(reply.optString("msgID"))) {
            throw new IllegalStateException("no answer to " + kind + ": " + reply);
        }
        return reply;
    }

    /** The first push of that kind the server sent to this user, waiting for it (the app runs meanwhile). */
    public JSONObject push(String kind) throws Exception {
        // A one-element array lets the lambda pass out what it found, since captured locals must
        // be effectively final.
        JSONObject[] found = {null};
        // Each poll rescans all pushes from the start, so a push received before the call also
        // counts, and the earliest match wins.
        AppHost.await("a " + kind + " push to " + fid, () -> {
            for (JSONObject push : pushes) {
                if (push.has(kind)) {
                    found[0] = push.optJSONObject(kind);
                    return true;
                }
            }
            return false;
        });
        // Returns the body under kind rather than the whole frame.
        return found[0];
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject frame = new JSONObject(message);
            // Any msgType other than REP, including a missing one, counts as a push.
            if ("REP".equals(frame.optString("msgType"))) {
                replies.add(frame);
            } else {
                pushes.add(frame);
            }
        } catch (Exception e) {
            // A frame that is not JSON is rethrown unchecked on the socket thread.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
