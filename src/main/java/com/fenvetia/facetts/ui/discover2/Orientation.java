/*
 * Two layout directions, horizontal and vertical.
 */
package com.fenvetia.facetts.ui.discover2;

enum Orientation {
    HORIZONTAL,
    VERTICAL
}
