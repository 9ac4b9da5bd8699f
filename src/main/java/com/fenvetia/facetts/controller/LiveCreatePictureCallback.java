/*
 * Resumes live chat creation after the avatar upload. On success it runs communityBlast with the
 * parent's chat id, public flag and callback plus the community id. On error it reports straight
 * to the parent's callback and skips the blast.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;

class LiveCreatePictureCallback extends Callback {

    final LiveCreateCallback parent;
    final String communityId;

    LiveCreatePictureCallback(LiveCreateCallback parent, String communityId) {
        super();
        this.parent = parent;
        this.communityId = communityId;
    }

    @Override
    public void onDone(String result) {
        parent.controller.communityBlast(parent.chatId, communityId, parent.isPublic, parent.callback);
    }

    @Override
    public void onError(String error, Throwable e) {
        parent.callback.onError(error, e);
    }
}
