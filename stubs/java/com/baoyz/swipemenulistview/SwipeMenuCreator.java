// Replaces baoyz's SwipeMenuListView library (not served): builds the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
