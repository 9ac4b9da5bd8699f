/*
 * Orders Facett objects by pseudonym, ignoring case.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.model.Facett;

import java.util.Comparator;

class PseudonymComparator implements Comparator {
    final ChatRoomsGroupModificationFragment fragment;

    PseudonymComparator(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    public int comparePseudonym(Facett a, Facett b) {
        // For example, "alice" sorts before "Bob" because the order ignores case.
        return String.CASE_INSENSITIVE_ORDER.compare(a.getPseudonym(), b.getPseudonym());
    }

    @Override
    public int compare(Object a, Object b) {
        // Both arguments must be Facett objects; anything else throws ClassCastException.
        return comparePseudonym((Facett)a,(Facett)b);
    }
}
