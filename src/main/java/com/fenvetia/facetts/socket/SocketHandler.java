/*
 * Keeps the socket thread and per-request bookkeeping: callbacks and timeout tasks keyed by
 * connection id, plus sequence-number and pause state. nextConnectionId issues the ids;
 * removeCallback takes a request's callback out, cancels its timeout on the socket thread, and
 * posts idleTask once no timeouts remain.
 */
package com.fenvetia.facetts.socket;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class SocketHandler {
    /**
     * Raw map from connection id to ResponseCallback; entries are cast when read.
     */
    HashMap callbacks;
    public HashMap pendingMessages;

    private int nextId;
    /**
     * Connection id to timeout Runnable; when this map is empty, removeCallback posts idleTask.
     */
    HashMap timeoutTasks;
    private int pendingSeqNum;  // received message but missing chunk
    private int queuedSeqNum;   // in between pending sequence is resended
    private boolean paused;

    Runnable idleTask;
    private SocketThread socketThread;


    public SocketHandler(Context context) {
        this.pendingSeqNum = -1;
        this.queuedSeqNum = -1;
        this.callbacks = new HashMap();
        this.nextId = 0;
        this.socketThread = new SocketThread(this, "mythreadSocket");
        this.socketThread.start();
        this.socketThread.createHandler(context);
        this.timeoutTasks = new HashMap();
        this.pendingMessages = new HashMap();
    }


    public ResponseCallback removeCallback(String id) {

        ResponseCallback result = (ResponseCallback) this.callbacks.get(id);
        if (result != null) {
            this.callbacks.remove(id);
            Runnable runnable = (Runnable) this.timeoutTasks.remove(id);
            if (runnable != null) {
                getSocketThread().cancel(runnable);
                Log.i("SocketHandler", "removeHandler idCallback=" + id + " " + this.timeoutTasks.size());
            }
        }

        // Runs even for an unknown id, so any call made while no timeouts are outstanding reposts
        // idleTask until clearIdleTask sets it to null.
        if (idleTask != null && this.timeoutTasks.size() == 0) {
            getSocketThread().post(idleTask);
        }

        return result;
    }

    public String nextConnectionId() {
        // Ids run "Android_0", "Android_1", and so on; the counter is never reset.
        String id = "Android" + "_" + this.nextId;
        this.nextId = 1 + this.nextId;
        return id;
    }

    public void setPendingSeqNum(int pendingSeqNum) {
        this.pendingSeqNum = pendingSeqNum;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void clearIdleTask() {
        idleTask = null;
    }

    public void setQueuedSeqNum(int queuedSeqNum) {
        this.queuedSeqNum = queuedSeqNum;
    }

    public SocketThread getSocketThread() {
        return socketThread;
    }

    public int getPendingSeqNum() {
        return pendingSeqNum;
    }

    public int getQueuedSeqNum() {
        return queuedSeqNum;
    }

    public boolean isPaused() {
        return paused;
    }
}
