/*
 * Listener with a single callback signalling that a process finished.
 */
package com.fenvetia.facetts.controller;

public interface StateListener {
    public void onFinish();
}
