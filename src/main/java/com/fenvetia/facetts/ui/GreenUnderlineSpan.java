/*
 * Styles a stretch of boarding text in green_green with an underline. The colour is read from the
 * activity's resources each time the span is drawn, and the click handler takes no action.
 */
package com.fenvetia.facetts.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facetts.messaging.R;

class GreenUnderlineSpan extends ClickableSpan {

    final BoardingActivity activity;

    GreenUnderlineSpan(BoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View tv) {
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(activity.getResources().getColor(R.color.green_green));
        textPaint.setUnderlineText(true);
    }
}
