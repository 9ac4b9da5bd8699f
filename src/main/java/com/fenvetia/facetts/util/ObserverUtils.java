/*
 * Detaches a global-layout listener from the view tree observer of an activity's decor view. It
 * does nothing when the activity or its window is null, and removeGlobalLayoutListener only
 * forwards to removeOnGlobalLayoutListener.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.view.ViewTreeObserver;

public class ObserverUtils {

    public static void removeOnGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static void removeGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(activity, listener);
    }
}
