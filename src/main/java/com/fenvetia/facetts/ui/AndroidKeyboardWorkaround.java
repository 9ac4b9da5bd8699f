/*
 * Resizes the activity's first content child so it stays above the soft keyboard, by comparing the
 * window's visible frame with the root view height on every global layout pass. install builds the
 * one shared instance, whose constructor registers a KeyboardLayoutListener that calls
 * adjustForKeyboard. getInstance returns null until install has run. Screen height and
 * navigation-bar presence are measured once, in the constructor. adjustForKeyboard writes the new
 * height into the child's layout params, requests layout, and tells an optional KeyboardListener
 * whether the keyboard appeared or went away.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facetts.messaging.R;

import java.lang.reflect.Method;

public class AndroidKeyboardWorkaround {
    /**
     * Replaced on each install call; null before the first one.
     */
    private static AndroidKeyboardWorkaround instance;

    /**
     * Extra pixels added to the content height only while the keyboard is shown; zero until
     * setMenuBottomMargin runs.
     */
    private int bottomMargin;
    private View contentView;
    /**
     * Built during field initialization, which runs before the constructor body registers it, so
     * it already refers to this instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);
    private KeyboardListener listener;
    private FrameLayout.LayoutParams lp;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always triggers an
     * adjustment.
     */
    private int previousHeight;
    private Resources resources;
    private boolean hasNavBar;
    /**
     * Physical display height, including system bars on API 17 and up. It is compared with the
     * root view height to tell whether the root extends under the navigation bar.
     */
    private int screenHeight;

    private AndroidKeyboardWorkaround(Activity context) {
        // Call after setContentView: child 0 of the content frame is the view that gets resized.
        FrameLayout content = (FrameLayout)context.findViewById(android.R.id.content);
        resources = context.getResources();
        contentView = content.getChildAt(0);
        Log.i("AndroidBug5497", "mChildOfContent.getHeight() " + contentView.getMeasuredHeight());
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // getLayoutParams returns the object the view itself holds, so later writes to lp.height
        // take effect on the next requestLayout.
        lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        hasNavBar = hasNavigationBar(context);
        Log.i("AndroidBug5497", "hasNavBar " + hasNavBar);
        screenHeight = getScreenHeight(context);
    }

    public static AndroidKeyboardWorkaround getInstance() {
        return instance;
    }

    public static void install(Activity context) {
        instance = new AndroidKeyboardWorkaround(context);
    }

    /**
     * Starts from the DisplayMetrics height. On API 14–16 it uses getRawHeight, and on 17 and up
     * getRealSize, both called by reflection. A failed reflective call leaves the previous value
     * in place.
     */
    private int getScreenHeight(Activity context) {
        Display dis = context.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        dis.getMetrics(outMetrics);

        int heightPx = outMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                heightPx = (Integer) mGetRawH.invoke(dis);
            } catch (Exception e) {
                // Do nothing.
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(dis, realSize);
                heightPx = realSize.y;
            } catch (Exception e) {
                // Do nothing.
            }
        }
        return heightPx;
    }


    /**
     * Example: the root view is 1920 px tall and the visible frame is 1100 px. The difference is
     * 820, which is more than 1920/4 = 480, so the keyboard counts as shown and lp.height becomes
     * 1100 + bottomMargin.
     */
    final void adjustForKeyboard() {
        int usableHeightNow = getVisibleHeight();
        // requestLayout below triggers another global layout pass. Comparing against
        // previousHeight makes that second pass a no-op instead of a loop.
        if (usableHeightNow != previousHeight && contentView != null && resources != null && lp != null) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            int bottomNavigation = 0;
            // getIdentifier returns 0 when the platform has no such dimension, which disables the
            // navigation-bar deduction.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0 && Build.VERSION.SDK_INT >= 21 && hasNavBar) {
                // The navigation-bar height is subtracted only when the root spans the full
                // physical height, meaning the content would otherwise reach under the bar.
                if (usableHeightSansKeyboard == screenHeight) {
                    bottomNavigation += resources.getDimensionPixelSize(id);
                    Log.i("AndroidBug5497", "bottomNavigation "+bottomNavigation);
                }
            }

            // Differences of a quarter of the root height or less are treated as system bars
            // rather than a keyboard. For example, a 1920 px root with 1800 px visible gives 120 ≤
            // 480, so the keyboard counts as hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                lp.height = usableHeightSansKeyboard - heightDifference + bottomMargin;

                if (listener != null)
                    listener.onKeyboardShown();

            } else {
                // keyboard probably just became hidden

                if (Build.VERSION.SDK_INT >= 19) {
                    Log.i("AndroidBug5497", "n\u00e9\u00e9la usableHeightSansKeyboard=" + usableHeightSansKeyboard + " bottomNavigation=" + bottomNavigation);
                    // From API 19 the hidden height is the full root minus any navigation bar.
                    // Below 19 the status bar is subtracted instead, because getVisibleHeight also
                    // subtracts the frame's top only below 19.
                    lp.height = usableHeightSansKeyboard - bottomNavigation;
                } else {
                    lp.height = usableHeightSansKeyboard - getStatusBarHeight();
                }
                if (listener != null)
                    listener.onKeyboardHidden();

            }

            contentView.requestLayout();
            // Saved after the resize so the layout pass that the resize causes is skipped.
            previousHeight = usableHeightNow;
        }
    }

    /**
     * Returns the bottom of the visible display frame. Below API 19 the frame's top (the status
     * bar) is subtracted too.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int topRect = 0;
        if (Build.VERSION.SDK_INT < 19) {
            topRect = r.top;
        }
        return r.bottom - topRect;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Yields 0 when the platform has no status_bar_height dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next keyboard-shown adjustment; the current height is not recomputed
     * here.
     */
    public void resetBottomMargin() {
        Log.i("AndroidBug5497", "bottomMargin=0");
        this.bottomMargin = 0;
    }

    /**
     * Any height difference between the real display size and the usable display size counts as a
     * navigation bar. Below API 17 the result is always false.
     */
    boolean hasNavigationBar(Activity context) {
        if (Build.VERSION.SDK_INT >= 17) {
            Point realDisplaySize = new Point();
            Point displaySize = new Point();

            context.getWindowManager().getDefaultDisplay().getSize(displaySize);
            context.getWindowManager().getDefaultDisplay().getRealSize(realDisplaySize);

            int realHeight = realDisplaySize.y;
            int displayHeight = displaySize.y;
            if(Math.abs(realHeight - displayHeight) > 0){return true;}
            else{return false;}
        }else{return false;}
    }

    /**
     * getDimension returns pixels, which are truncated to an int. Like resetBottomMargin, it only
     * applies at the next keyboard-shown adjustment.
     */
    public void setMenuBottomMargin() {
        Log.i("AndroidBug5497", "bottomMargin=50dp");
        bottomMargin = (int) resources.getDimension(R.dimen.single_bottom_menu_size);
    }
}
