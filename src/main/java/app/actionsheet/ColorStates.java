/*
 * Reads colors from the context's theme and packs them into text ColorStateLists. Each
 * single-color getter resolves one framework attribute and yields 0 when the theme lacks it, and
 * the list builders combine a text color with the getAccentColor value.
 */
package app.actionsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ColorStates {
    public static ColorStateList getSecondaryTextColors(Context context) {
        // Secondary text color for the enabled state, accent color for the other states
        int[][] states = new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled},
                {-android.R.attr.state_checked}, {android.R.attr.state_pressed}};
        // A ColorStateList picks the first state set a view matches, and colors pair with states
        // by index, so an enabled view gets the secondary color and a disabled one the accent
        // value.
        int[] colors = new int[]{getSecondaryTextColor(context), getAccentColor(context), getAccentColor(context), getAccentColor(context)};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList getPrimaryTextColors(Context context) {
        // Primary text color for the enabled state, accent color for the other states
        int[][] states = new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled},
                {-android.R.attr.state_checked}, {android.R.attr.state_pressed}};
        // Keep this array the same length and order as states.
        int[] colors = new int[]{getPrimaryTextColor(context), getAccentColor(context), getAccentColor(context), getAccentColor(context)};
        return new ColorStateList(states, colors);
    }

    public static int getPrimaryTextColor(Context ctx) {
        int[] textSizeAttr = new int[]{android.R.attr.textColorPrimary};
        int indexOfAttrTextSize = 0;
        TypedValue typedValue = new TypedValue();
        // A fresh TypedValue's data is 0, so no style resource is passed and the attribute
        // resolves from the context's theme; index 0 is the single requested attribute.
        TypedArray a = ctx.obtainStyledAttributes(typedValue.data, textSizeAttr);
        int color = a.getColor(indexOfAttrTextSize, 0);
        // Returns the array to the framework's pool, so it must come after getColor and the array
        // can't be read afterwards.
        a.recycle();
        return color;
    }

    public static int getSecondaryTextColor(Context ctx) {
        int[] textSizeAttr = new int[]{android.R.attr.textColorSecondary};
        int indexOfAttrTextSize = 0;
        TypedValue typedValue = new TypedValue();
        TypedArray a = ctx.obtainStyledAttributes(typedValue.data, textSizeAttr);
        int color = a.getColor(indexOfAttrTextSize, 0);
        a.recycle();
        return color;
    }

    public static int getAccentColor(Context ctx) {
        // Reads colorPrimary, not colorAccent, despite the method's name.
        int[] textSizeAttr = new int[]{android.R.attr.colorPrimary};
        int indexOfAttrTextSize = 0;
        TypedValue typedValue = new TypedValue();
        TypedArray a = ctx.obtainStyledAttributes(typedValue.data, textSizeAttr);
        int color = a.getColor(indexOfAttrTextSize, 0);
        a.recycle();
        return color;
    }
}
