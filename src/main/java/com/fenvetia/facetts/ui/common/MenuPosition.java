/*
 * Side on which a menu is placed: left or right.
 */
package com.fenvetia.facetts.ui.common;

public enum MenuPosition {
    left, right
}
