/*
 * Orders Facetts by pseudonym, ignoring case, so "alice" sorts before "Bob"; compare delegates to
 * comparePseudonyms. A null pseudonym makes CASE_INSENSITIVE_ORDER throw NullPointerException.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.model.Facett;

import java.util.Comparator;

class PseudonymComparator2 implements Comparator<Facett> {
    private final ChatRoomsGroupValidationFragment fragment;

    PseudonymComparator2(ChatRoomsGroupValidationFragment fragment) {
        this.fragment = fragment;
    }

    public int comparePseudonyms(Facett lhs, Facett rhs) {
        return String.CASE_INSENSITIVE_ORDER.compare(lhs.getPseudonym(), rhs.getPseudonym());
    }
    @Override
    public int compare(Facett facett1, Facett facett2) {
        return comparePseudonyms( facett1, facett2 );
    }
}
