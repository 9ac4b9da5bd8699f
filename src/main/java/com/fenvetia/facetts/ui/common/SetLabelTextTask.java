/*
 * Runnable posted to the UI thread that sets the fragment's title text to the given string.
 */
package com.fenvetia.facetts.ui.common;

class SetLabelTextTask implements Runnable {

    final ControllerEventListener listener;
    final String text;

    SetLabelTextTask(ControllerEventListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        listener.fragments.titleText.setText(text);
    }
}
