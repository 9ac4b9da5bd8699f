/*
 * Spawns one floating heart for each unit of the count carried by a count event.
 */
package com.fenvetia.facetts.ui.live;

class CountRepeatRunnable implements Runnable {
final LiveCountListener listener;
final String[] args;
CountRepeatRunnable(LiveCountListener listener,String[] args) {
    this.listener = listener;
    this.args = args;
}
@Override
public void run() {
    // args[1] must parse as an integer and is parsed again on each pass. "3" spawns three hearts,
    // while "0" or a negative value spawns none.
    for (int i = 0; i < Integer.valueOf(args[1]); i++) {
        listener.fragment.spawnFloatingHeart();
    }
}
    }
