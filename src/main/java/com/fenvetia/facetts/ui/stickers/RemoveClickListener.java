/*
 * Starts the swipe-to-remove gesture for one pack row when the host allows removal. The row
 * container and its remove label both slide left by the sticker_remove dimension over 300 ms. A
 * TranslateAnimation moves only the drawing, so the end listeners post setX calls that make the
 * real positions match. The label's click is then replaced with an undo that restores both views.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.StickerPack;

class RemoveClickListener implements View.OnClickListener
{

    final View container;
    final StickerPack pack;
    final int position;
    final View removeLabel;
    final StickerPackAdapter adapter;

    RemoveClickListener(StickerPackAdapter adapter, View container, View removeLabel, StickerPack pack, int position)
    {
        this.adapter = adapter;
        this.container = container;
        this.removeLabel = removeLabel;
        this.pack = pack;
        this.position = position;
    }

    public void onClick(View view)
    {
        // When canRemove returns false the click does nothing.
        if (adapter.actions.canRemove())
        {
            // Clearing any running animation on both views lets a repeated click start over from
            // the current state.
            container.clearAnimation();
            removeLabel.clearAnimation();
            TranslateAnimation containerAnimation = new TranslateAnimation(0.0F, -adapter.activity.getResources().getDimension(R.dimen.sticker_remove), 0.0F, 0.0F);
            containerAnimation.setDuration(300L);
            containerAnimation.setAnimationListener(new ResetPositionListener(this));
            container.startAnimation(containerAnimation);
            // Records the label's x before it moves, so the slide-back and the undo work from the
            // same starting point.
            float startX = removeLabel.getX();
            TranslateAnimation labelAnimation = new TranslateAnimation(0.0F, -adapter.activity.getResources().getDimension(R.dimen.sticker_remove), 0.0F, 0.0F);
            labelAnimation.setDuration(300L);
            labelAnimation.setAnimationListener(new SlideBackListener(this, startX));
            removeLabel.startAnimation(labelAnimation);
            removeLabel.setOnClickListener(new UndoClickListener(this, startX));
        }
    }
}
