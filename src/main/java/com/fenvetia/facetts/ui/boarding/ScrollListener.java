/*
 * Receives plain notifications whenever the scroll view scrolls or changes size.
 */
package com.fenvetia.facetts.ui.boarding;

public interface ScrollListener {

    void onSizeChanged();

    void onScroll();
}
