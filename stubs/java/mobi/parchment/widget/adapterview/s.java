// Replaces the obfuscated parchment Attributes (mobi.parchment.widget.adapterview.s): reads the list view's XML
// attributes (orientation, cellSpacing, isCircularScroll, snapToPosition, selectOnSnap, isViewPager, snapPosition,
// selectWhileScrolling) by their names in the app's resources, with the library's defaults.
package mobi.parchment.widget.adapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Each getter looks its attribute up by name in the app's package, reads it from a one-entry
 * TypedArray and recycles the array. snapPosition defaults to onScreen, orientation 1 means
 * vertical, and f() is fixed at 0.
 */
public class s {
    private final Context context;
    private final AttributeSet attrs;

    public s(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
    }

    private TypedArray array(String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return context.obtainStyledAttributes(attrs, new int[]{id});
    }

    private boolean bool(String name) {
        TypedArray array = array(name);
        boolean value = array.getBoolean(0, false);
        array.recycle();
        return value;
    }

    private int integer(String name, int defaultValue) {
        TypedArray array = array(name);
        int value = array.getInt(0, defaultValue);
        array.recycle();
        return value;
    }

    public boolean a() {
        return bool("isCircularScroll");
    }

    public boolean b() {
        return bool("isViewPager");
    }

    public boolean c() {
        return bool("snapToPosition");
    }

    public ak d() {
        return ak.values()[integer("snapPosition", ak.onScreen.ordinal())];
    }

    public float e() {
        TypedArray array = array("cellSpacing");
        float value = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return value;
    }

    public int f() {
        return 0;
    }

    public boolean g() {
        return bool("selectOnSnap");
    }

    public boolean h() {
        return integer("orientation", 1) == 1;
    }

    public boolean i() {
        return bool("selectWhileScrolling");
    }
}
