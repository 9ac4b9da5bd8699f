/*
 * Receives one request's outcome, either a response message or a failure message.
 */
package com.fenvetia.facetts.socket;

public interface ResponseCallback {
    void onResponse(String message);
    void onFailure(String message);
}
