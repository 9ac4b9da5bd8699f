/*
 * Declares an empty package-private class, usable only within this package, with no members.
 */
package com.fenvetia.facetts.ui.discover2;

class DiscoverPlaceholder {
}
