/*
 * Header variant of the avatar view: it inflates a header frame, layers its images, a circle-mask
 * overlay and a container for the settings and bell icons in a fixed order, and registers itself
 * as a global layout listener. On a size change it draws a white ring into a bitmap a third of the
 * screen width wide and shows it as the mask, then lets the base class handle the size. The
 * background bitmap is filled with the color resource held in backColor. start and stop also run
 * or clear the bell's rotation animation.
 */
package com.fenvetia.facetts.ui.single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.util.ImageUtils;

import java.util.concurrent.ExecutorService;

public class HeaderAvatarView extends NewAvatarView
{
    protected ImageView circleMask;
    private ImageView settingsIcon;
    private ImageView bellIcon;
    private LinearLayout iconContainer;
    protected int backColor;
    public String displayName;

    public HeaderAvatarView(Context context)
    {
        super(context);
    }

    public HeaderAvatarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HeaderAvatarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Redraws the ring mask and detaches the layout listener so later layout passes don't trigger
     * it again; any failure is swallowed, leaving the previous mask in place.
     */
    private void applyCircleMask()
    {

        try
        {
            // The mask size comes from the screen width, not the view's measured width; a 1080 px
            // wide screen gives a 360 px square bitmap.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels / 3.0f);

            // removeOnGlobalLayoutListener exists only from API 16; older releases use the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= 16)
            {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            else
            {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            float x = (float) (width / 2.0);
            float y = (float) (width / 2.0);
            Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStrokeWidth(getBorderSize());
            Xfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
            paint.setXfermode(porterDuffXfermode);
            // The stroke is centered on the radius, so subtracting half the border keeps the ring
            // inside the bitmap; with a 360 px bitmap and a 9 px border the radius is 180 - 4 =
            // 176.
            canvas.drawCircle(x, y, width / 2 - (getBorderSize() / 2), paint);

            circleMask.setImageBitmap(output);

        }
        catch (Throwable ignore)
        {

        }
    }

    /**
     * Returns a bitmap filled with backColor read as a color resource id; on failure it returns
     * null, or the unfilled bitmap if only the fill failed.
     */
    @Override
    protected Bitmap createBackground(int width, int height)
    {
        Bitmap output = null;
        try
        {

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            output.eraseColor(getResources().getColor(backColor));

        }
        catch (Throwable ignore)
        {

        }
        return output;
    }

    @Override
    protected void onAnimationStep(int viewWidth, int viewHeight, float borderW)
    {
        // The image view is hidden both before and after the base step, so it stays invisible
        // whatever the base class sets during the step.
        imgView.setVisibility(INVISIBLE);
        super.onAnimationStep(viewWidth, viewHeight, borderW);
        imgView.setVisibility(INVISIBLE);
    }

    /**
     * Stores the color resource and, when already measured, reruns the base onSizeChanged with the
     * current size before loading; calling the base directly skips applyCircleMask.
     */
    public void load(Activity baseActivity, ExecutorService executor, Facett facett, boolean hasImage, int backColor)
    {
        this.backColor = backColor;
        this.displayName = displayName;
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
        {
            super.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
        }
        super.loadFacett(baseActivity, executor, facett, hasImage);
    }

    @Override
    public void start(final Class callingClaxx)
    {
        startBellAnimation();
        super.start(callingClaxx);
    }

    @Override
    protected void initViews()
    {
        addView(inflate(getContext(), R.layout.frame_header, null));
        // Default background color resource until load or setBackColor replaces it.
        backColor = R.color.active_icon;
        imgView = (ImageView) findViewById(R.id.imgView);
        avatarView = (ImageView) findViewById(R.id.avatarView);
        textureParent = (FrameLayout) findViewById(R.id.texture_parent);
        emptyAvatarImage = (ImageView) findViewById(R.id.empty_avatar_img);
        circleMask = (ImageView) findViewById(R.id.circleMask);
        settingsIcon = (ImageView) findViewById(R.id.settings);
        bellIcon = (ImageView) findViewById(R.id.bell);
        iconContainer = (LinearLayout) findViewById(R.id.icon_container);
        avatarView.setVisibility(INVISIBLE);
        imgView.setVisibility(INVISIBLE);

        // bringToFront calls run from bottom to top, so the icon container ends up above the
        // circle mask, which covers the image layers.
        emptyAvatarImage.bringToFront();
        avatarView.bringToFront();

        textureParent.bringToFront();
        imgView.bringToFront();

        circleMask.bringToFront();
        iconContainer.bringToFront();


        // Removing before adding keeps a repeated initViews from registering this listener twice.
        if (Build.VERSION.SDK_INT >= 16)
        {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setBellVisibility(int visibility)
    {
        bellIcon.setVisibility(visibility);
    }

    /**
     * The mask is redrawn for the new size before the base class handles it.
     */
    @Override
    protected void onSizeChanged(int w, int h)
    {
        applyCircleMask();
        super.onSizeChanged(w, h);
    }

    @Override
    public void stop(final Class callingClaxx)
    {
        stopBellAnimation();
        super.stop(callingClaxx);
    }

    public void hideAvatar()
    {
        imgView.setVisibility(INVISIBLE);
    }

    public void startBellAnimation()
    {
        // Only a visible bell animates; with a repeat count of 1 the rotation plays twice.
        if (bellIcon.getVisibility() == View.VISIBLE)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_notif);
            animation.setRepeatCount(1);
            bellIcon.startAnimation(animation);
        }
    }

    protected int getBorderSize()
    {
        // The border is 3 dp converted to pixels and sets both the ring's stroke width and its
        // inset from the edge.
        return ImageUtils.dpToPx(3);
    }

    public void stopBellAnimation()
    {
        if (bellIcon.getVisibility() == View.VISIBLE)
        {
            bellIcon.clearAnimation();
        }
    }

    public void setBackColor(int backColor)
    {
        this.backColor = backColor;
        // When already measured, reruns the base size handling so the new color takes effect
        // without waiting for another layout pass.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0)
        {
            super.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setSettingVisibility(int settingVisibility)
    {
        // Does nothing if the settings icon was not found in the inflated layout.
        if (settingsIcon != null)
        {
            settingsIcon.setVisibility(settingVisibility);
        }
    }

    @Override
    public void setdisplayName(String displayName)
    {
        // Keeps a local copy of the name before passing it on to the base class.
        this.displayName = displayName;
        super.setdisplayName(displayName);
    }
}
