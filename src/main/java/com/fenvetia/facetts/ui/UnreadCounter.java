/*
 * Keeps one unread count per type in a fixed array and reports whether any type is above zero.
 */
package com.fenvetia.facetts.ui;

public class UnreadCounter {
    /**
     * Five slots, so valid types are 0 to 4; any other index makes get, increment and clear throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] counts = new int[5];

    public boolean hasUnread() {
        for (int count : counts) {
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    public int get(int type) {
        return counts[type];
    }

    final void increment(int type) {
        counts[type]++;
    }

    final void clear(int type) {
        counts[type] = 0;
    }
}
