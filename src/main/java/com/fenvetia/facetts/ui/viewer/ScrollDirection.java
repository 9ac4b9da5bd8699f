/*
 * Names the axis of a scroll gesture, or none when there is no scroll.
 */
package com.fenvetia.facetts.ui.viewer;

enum ScrollDirection {
    horizontal,
    vertical,
    none
}
