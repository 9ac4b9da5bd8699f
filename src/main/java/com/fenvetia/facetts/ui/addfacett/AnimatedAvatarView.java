/*
 * Avatar view whose background is the slice of a full-screen image lying exactly behind the view,
 * so the view blends into the root background. createBackground scales the bitmap to the display
 * size and sets it on the root view. It then crops the rectangle at the view's absolute position,
 * which getAbsoluteTop and getAbsoluteLeft find by summing offsets up the parent chain. loadAvatar
 * decodes the photo, turns it upright from its EXIF tag and shows it.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.util.ImageUtils;

public class AnimatedAvatarView extends NewAvatarView
{

    public AnimatedAvatarView(Context context)
    {
        super(context);
    }

    @Override
    protected Bitmap createBackground(int newWidth, int newHeight)
    {
        try
        {
            Bitmap dynamicCanvas = BitmapFactory.decodeResource(getResources(), R.drawable.green_diamond_bg);
            // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is not rescaled for screen density
            // and keeps the pixel size createScaledBitmap gives it.
            dynamicCanvas.setDensity(0);
            dynamicCanvas = Bitmap.createScaledBitmap(dynamicCanvas, getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels, true);
            ((Activity) getContext()).findViewById(R.id.root_view).setBackgroundDrawable(new BitmapDrawable(getResources(), dynamicCanvas));
            // The crop origin is the view's offset from the root; for example, a view at top 40
            // inside a parent at top 100, whose parent is the root, crops from y = 140.
            int top = getAbsoluteTop(this);
            int left = getAbsoluteLeft(this);
            // createBitmap throws if left + newWidth or top + newHeight runs past the screen-sized
            // bitmap; the catch below then yields null.
            Bitmap ret = Bitmap.createBitmap(dynamicCanvas, left, top, newWidth, newHeight);
            return ret;
        }
        catch (Throwable e)
        {
            // Any failure, whether in decoding, scaling or cropping, is logged, and the method
            // returns a null background.
            Log.e(getClass().getName() + "getBackground", "" + e.getMessage(), e);
            return null;
        }
    }

    private int getAbsoluteTop(View v)
    {
        // Recursion stops at a direct child of the root view, whose getTop is already relative to
        // the root; a null parent (a detached view) adds 0.
        if (v.getParent() == v.getRootView())
        {
            return v.getTop();
        }
        else
        {
            return v.getTop() + ((v.getParent() != null) ? getAbsoluteTop((View) v.getParent()) : 0);
        }
    }

    private int getAbsoluteLeft(View v)
    {
        // Mirrors getAbsoluteTop on the horizontal axis.
        if (v.getParent() == v.getRootView())
        {
            return v.getLeft();
        }
        else
        {
            return v.getLeft() + ((v.getParent() != null) ? getAbsoluteLeft((View) v.getParent()) : 0);
        }
    }

    @Override
    protected void loadAvatar()
    {
        try
        {
            ExifInterface exif2;
            int orientation;
            Bitmap avatarPic;
            Matrix mat;
            exif2 = new ExifInterface(avatarPath);
            // exifToDegrees turns the orientation tag into an angle, where 0 means the decoded
            // bitmap is used unrotated.
            orientation = ImageUtils.exifToDegrees(exif2.getAttribute(ExifInterface.TAG_ORIENTATION));
            avatarPic = BitmapFactory.decodeFile(avatarPath);
            mat = new Matrix();
            if (orientation != 0)
            {
                mat.preRotate(orientation);
                // Rotates the whole bitmap through the matrix with filtering, which produces a new
                // upright copy.
                avatarPic = Bitmap.createBitmap(avatarPic, 0, 0, avatarPic.getWidth(), avatarPic.getHeight(), mat, true);
            }
            avatarPic = ImageUtils.transformBitmap(avatarPic, 1);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(avatarPic);
        }
        catch (Throwable e)
        {
            Log.e(getClass().getName() + "avatarForAnimated", "" + e.getMessage(), e);
        }
        // Sits outside the try, so the empty placeholder is hidden whether or not the avatar
        // loaded.
        emptyAvatarImage.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void resizeAvatar(int front, int back)
    {
        scaleAvatar(front, back, 1.0f);
    }

}
