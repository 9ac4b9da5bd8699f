/*
 * Runnable that, when run, cancels through the fragments' message click listener if one is set,
 * and otherwise does nothing.
 */
package com.fenvetia.facetts.ui.common;

class CloseChatCallback implements Runnable {

    final MessageFragments fragments;

    CloseChatCallback(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void run() {
        if (fragments.messageClickListener != null) {
            fragments.messageClickListener.onCancel();
        }
    }
}
