/*
 * Pre-IME back listener that passes the back key to the message fragments' own back handling.
 */
package com.fenvetia.facetts.ui.common;

class KeyboardEventHandler implements KeyPreImeListener {

    final MessageFragments fragments;

    KeyboardEventHandler(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onBackPressed() {
        fragments.onBackPressed();
    }
}
