/*
 * Declares an empty package-private class with no members, visible only within this package.
 */
package com.fenvetia.facetts.ui.stickers;

class StickerPlaceholder {
}
