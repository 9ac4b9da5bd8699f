package com.fenvetia.facetts.ui.common;

/**
 * The snap view a pooled snap player draws into; reset when the pool drops its player.
 */
public class PlayerSurface {

    final SnapView view;

    PlayerSurface(SnapView view) {
        this.view = view;
    }

    public void reset() {
        view.isPlaying = false;
    }
}
