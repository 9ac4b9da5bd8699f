/*
 * Sets the live fragment's title to the text from a text event; LiveTextListener runs it on the UI
 * thread.
 */
package com.fenvetia.facetts.ui.live;

class SetTextRunnable implements Runnable {
final LiveTextListener listener;
final String text;
SetTextRunnable(LiveTextListener listener,String text){
    this.listener = listener;
    this.text = text;
}
@Override
public void run() {

    listener.fragment.titleText.setText(text);
}
    }
