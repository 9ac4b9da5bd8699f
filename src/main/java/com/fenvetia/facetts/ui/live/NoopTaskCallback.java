/*
 * Callback that overrides nothing, so every outcome gets only the base Callback handling; the
 * fragment is simply kept as a field.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.callback.Callback;

class NoopTaskCallback extends Callback {
    final LiveMessageFragment fragment;
    NoopTaskCallback(LiveMessageFragment fragment){
        this.fragment = fragment;
    }
}
