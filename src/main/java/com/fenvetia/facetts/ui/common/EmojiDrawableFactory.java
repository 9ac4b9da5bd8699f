/*
 * Each call builds a new square ARGB bitmap of the given size, fills it with a disc of the given
 * colour and draws the text at half that size; callers share one lazily created instance.
 */
package com.fenvetia.facetts.ui.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws letter placeholders (initials or an emoji) on a coloured disc.
 */
public class EmojiDrawableFactory {

    private static EmojiDrawableFactory instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized EmojiDrawableFactory getInstance() {
        if (instance == null) {
            instance = new EmojiDrawableFactory();
        }
        return instance;
    }

    public Drawable createDrawable(String text, int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline centres the glyphs vertically, and ascent is negative: for example, size
        // 100 with ascent -40 and descent 10 gives 50 - (-30)/2 = 65.
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Null text draws an empty string, which leaves the bare disc.
        canvas.drawText(text != null ? text : "", size / 2f, y, paint);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
