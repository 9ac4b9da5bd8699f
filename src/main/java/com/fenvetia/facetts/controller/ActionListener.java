/*
 * Callback contract whose single method signals that an action finished.
 */
package com.fenvetia.facetts.controller;

public interface ActionListener {
    public void onComplete();
}
