/*
 * Listener receiving one or more event identifiers in a single varargs call.
 */
package com.fenvetia.facetts.controller;

public interface EventListener {
    void onEvents(String... eventsId);
}
