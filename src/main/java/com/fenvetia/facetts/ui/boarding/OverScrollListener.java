/*
 * Receives true when the view enters the bottom overscroll clamp and false when it leaves it.
 */
package com.fenvetia.facetts.ui.boarding;

public interface OverScrollListener {
    void onOverScrollChanged(boolean atBottom);
}
