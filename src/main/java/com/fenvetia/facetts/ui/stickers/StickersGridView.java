/*
 * Turns raw touches on the sticker grid into StickerListener calls once a listener is set. A press
 * schedules an ImageLoadTask after the system long-press timeout. Moving past the touch slop
 * cancels that task and marks the gesture as a scroll. Releasing while the task is still pending
 * reports the cell under the finger through onStickerLongPressed. With no task pending and no
 * scroll, sliding onto another cell reports it through onStickerSelected, and lifting calls
 * onRefresh.
 */
package com.fenvetia.facetts.ui.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The sticker grid of the panel: a tap picks a sticker, a long press previews the sticker under the
 * finger until it is lifted.
 */
public class StickersGridView extends GridView {

    StickerListener listener;
    Runnable pendingLongPress;
    boolean touchReleased = true;
    float touchX;
    float touchY;
    int pressedPosition = AdapterView.INVALID_POSITION;
    private boolean scrolled;
    private float downX;
    private float downY;
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public StickersGridView(Context context) {
        super(context);
    }

    public StickersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnGridItemLongClick(StickerListener listener) {
        this.listener = listener;
    }

    int getPositionAt(int x, int y) {
        return pointToPosition(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the grid keeps its default touch handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // The latest coordinates stay in package-visible fields, refreshed on every event the
        // listener path sees.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                scrolled = false;
                downX = touchX;
                downY = touchY;
                pressedPosition = getPositionAt((int) touchX, (int) touchY);
                pendingLongPress = new ImageLoadTask(this);
                postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pendingLongPress != null) {
                    // Either axis beyond the slop counts as a scroll; with a slop of 24 px, a 30
                    // px sideways move cancels the pending task.
                    if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                        removeCallbacks(pendingLongPress);
                        pendingLongPress = null;
                        scrolled = true;
                    }
                } else if (!scrolled && !touchReleased) {
                    int position = getPositionAt((int) touchX, (int) touchY);
                    // Fires once per change of cell: staying on the same cell, or moving over a
                    // gap between cells, reports nothing.
                    if (position != AdapterView.INVALID_POSITION && position != pressedPosition) {
                        pressedPosition = position;
                        listener.onStickerSelected(position);
                    }
                    // Returning true without calling super keeps the grid from handling this move
                    // itself.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchReleased = true;
                if (pendingLongPress != null) {
                    removeCallbacks(pendingLongPress);
                    pendingLongPress = null;
                    int position = getPositionAt((int) touchX, (int) touchY);
                    // A cancel clears the pending task but reports nothing; only a real lift over
                    // a cell does.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && position != AdapterView.INVALID_POSITION) {
                        listener.onStickerLongPressed(position);
                    }
                } else if (!scrolled) {
                    listener.onRefresh();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
