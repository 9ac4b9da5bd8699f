/*
 * Callback contract with one argument-free method signalling completion.
 */
package com.fenvetia.facetts.controller;

public interface DoneListener {
    public void onDone();
}
