/*
 * Fires when a sequence gap has not moved for five minutes. It clears the gap state and feeds
 * onMessage a synthetic frame holding the pending seqnum and the timeout flag. That frame reopens
 * the gap and re-requests everything up to that number without buffering anything.
 */
package com.fenvetia.facetts.socket;

class TimeoutRunnable implements Runnable {
    final SocketConnector connector;

    TimeoutRunnable(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {

        if (connector.handler != null && connector.handler.getPendingSeqNum() != -1) {

            String json = "{\"seqnum\":" + connector.handler.getPendingSeqNum() + ",\"timeout_flag\":true}";
            connector.handler.setPendingSeqNum(-1);
            connector.handler.setQueuedSeqNum(-1);
            connector.handler.setPaused(false);
            connector.timeoutTask = null;
            connector.onMessage(json);
        }
    }
}
