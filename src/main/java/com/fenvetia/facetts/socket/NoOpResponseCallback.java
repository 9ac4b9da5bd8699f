/*
 * ResponseCallback that discards both response and failure messages without any action.
 */
package com.fenvetia.facetts.socket;

final class NoOpResponseCallback implements ResponseCallback {
    @Override
    public void onResponse(String message) {

    }

    @Override
    public void onFailure(String message) {

    }
}
