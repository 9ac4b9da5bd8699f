/*
 * A class with no fields or methods, so its instances carry no state.
 */
package com.fenvetia.facetts.ui.chatRooms;

class EmptyHolder {
}
