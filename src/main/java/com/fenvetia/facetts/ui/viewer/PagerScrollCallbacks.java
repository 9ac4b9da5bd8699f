package com.fenvetia.facetts.ui.viewer;

import com.fenvetia.facetts.ui.common.FacettActivity;

/**
 * Purpose: Establish custom scroll behavior for this activity
 */
public interface PagerScrollCallbacks {
    void onPagerIdle();
    void onPagerDragged(float normalizedY);
    void onPagerReleased(int startingPos);
    FacettActivity getHostActivity();
    void onPagerSettling(int startingPos);
}
