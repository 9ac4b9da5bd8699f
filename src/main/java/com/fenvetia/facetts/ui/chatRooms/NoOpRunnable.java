/*
 * Runnable with an empty run method; it holds its PictureUploadCallback but uses nothing from it.
 */
package com.fenvetia.facetts.ui.chatRooms;

class NoOpRunnable implements Runnable {
    private final PictureUploadCallback parent;

    NoOpRunnable(PictureUploadCallback parent) {
        this.parent = parent;
    }

    public void run() {
    }
}
