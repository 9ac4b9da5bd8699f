package com.fenvetia.facetts.ui.single;

interface ScrollListener {
    void onScrollSettled();
    void onPositionChanged(int position);
    void onItemDisplayed(int position);
}
