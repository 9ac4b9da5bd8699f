/*
 * A mutable holder that pairs a MessageFragments with a bundle id, a sticker id and a time value.
 */
package com.fenvetia.facetts.ui.common;

class PendingMessage {

    final MessageFragments fragments;
    String bundleId;
    String stickerId;
    long time;

    PendingMessage(MessageFragments fragments) {
        this.fragments = fragments;
    }
}
