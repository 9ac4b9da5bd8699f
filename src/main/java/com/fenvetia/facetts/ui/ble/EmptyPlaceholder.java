/*
 * Empty package-private class with no members and no behaviour.
 */
package com.fenvetia.facetts.ui.ble;

class EmptyPlaceholder {
}
