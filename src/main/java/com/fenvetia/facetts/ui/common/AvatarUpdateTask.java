/*
 * Runnable that asks its contact view to refresh the avatar each time it runs.
 */
package com.fenvetia.facetts.ui.common;

class AvatarUpdateTask implements Runnable {

    final ContactView view;

    AvatarUpdateTask(ContactView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshAvatar();
    }
}
