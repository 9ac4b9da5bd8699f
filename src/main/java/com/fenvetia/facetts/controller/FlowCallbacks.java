/*
 * Socket listener that keeps FlowController's connection flags in step with socket life-cycle
 * events and drives reconnection. All four handlers clear socketOngoing. Open sends the login once
 * the store is ready. Error and close notify listeners and reopen the socket, while shutdown only
 * resets pending transfers and does not reconnect. The connecting flag guards sendLogin, so a
 * later open does not log in a second time.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.socket.SocketListener;

class FlowCallbacks implements SocketListener {
    final FlowController controller;

    FlowCallbacks(FlowController controller) {
        this.controller = controller;
    }

    @Override
    public void onOpen() {
        controller.socketOngoing = false;
        try {
            if (controller.isStoreReady()) {
                Log.i("FlowControler", "FlowControler - connection opened");
                controller.notifyOpenConnection();
                if (!controller.connecting) {
                    // The flag is set before sendLogin, so any open event arriving during the
                    // login already sees it as true.
                    controller.connecting = true;
                    controller.sendLogin();
                }
            }
        } catch (Throwable e) {
            controller.connecting = true;
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        controller.connecting = true;
        controller.socketOngoing = false;
        Log.e(this.getClass().getName(), "" + throwable.getMessage(), throwable);
        controller.notifyUnableToConnect();
        try {
            controller.connector.disconnect();
        } catch (Throwable ignore) {}
        // The reference is dropped even when disconnect throws, and this happens before openSocket
        // is called.
        controller.connector = null;
        controller.openSocket();
    }

    @Override
    public void onClosed() {
        controller.connector = null;
        controller.socketOngoing = false;
        Log.i("FlowControler", "FlowControler - close");
        controller.notifyUnableToConnect();
        try {
            controller.dataAccess.resetPendingTransfers();
        } catch (Throwable e) {
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
        controller.openSocket();
    }

    /**
     * Unlike onClosed, shutdown neither notifies connection listeners nor reopens the socket.
     */
    @Override
    public void onShutdown() {
        Log.i("FlowControler", "forcedClosed");
        controller.connector = null;
        controller.socketOngoing = false;
        try {
            controller.dataAccess.resetPendingTransfers();
        } catch (Throwable e) {
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
    }
}
