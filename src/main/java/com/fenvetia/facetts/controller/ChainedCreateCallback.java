/*
 * Defers a facett creation until an earlier step succeeds. Every creation argument is captured at
 * construction, and when this callback's onDone fires they are replayed into owner.createFacett
 * together with the caller's callback. Any failure goes to that same callback, whether the earlier
 * step reports onError or createFacett throws synchronously, so the caller sees one result stream
 * for the whole chain.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;

class ChainedCreateCallback extends Callback {
    final FlowController owner;
    final String communityId;
    final String title;
    final String description;
    final boolean isPublic;
    final boolean isHidden;
    final String password;
    final String category;
    final boolean promoted;
    final Callback callback;

    ChainedCreateCallback(FlowController owner,
            String communityId,
            String title,
            String description,
            boolean isPublic,
            boolean isHidden,
            String password,
            String category,
            boolean promoted,
            Callback callback) {
        this.owner = owner;
        this.communityId = communityId;
        this.title = title;
        this.description = description;
        this.isPublic = isPublic;
        this.isHidden = isHidden;
        this.password = password;
        this.category = category;
        this.promoted = promoted;
        this.callback = callback;
    }

    @Override
    public void onDone(String response) {
        try {
            owner.createFacett(communityId, title, description, isPublic, isHidden, password, category, promoted, callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(String error, Throwable throwable) {
        callback.onError(error, throwable);
    }
}
