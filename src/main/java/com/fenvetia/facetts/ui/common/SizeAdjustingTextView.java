package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SizeAdjustingTextView extends TextView {


        private static final int NO_LINE_LIMIT = -1;
        private float minTextSize = 20.0f, maxTextSize;
        private boolean addEllipsis = true;
        private boolean needsResize = false;
        private float lineSpacingMultiplier = 1.0f;
        private float lineSpacingExtra = 0.0f;
        private int maxLines = NO_LINE_LIMIT;

        private float initialTextSize = -1;
        private float currentTextSize;

        public SizeAdjustingTextView(Context context) {
            this(context, null);
        }

        public SizeAdjustingTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            if (! isInEditMode()) {
                currentTextSize = getTextSize();
                this.initialTextSize = getTextSize();


                if (attrs != null) {
                    for (int i = 0; i < attrs.getAttributeCount(); i++) {
                        String attrName = attrs.getAttributeName(i);

                        // Pick up the first line-count attribute
                        if (attrName.contains("lines")) {
                            maxLines = attrs.getAttributeIntValue(i, NO_LINE_LIMIT);
                            break;
                        }

                    }
                }
            }
        }

        /**
         * Resize the text size with specified width and height
         *
         * @param width  new size
         * @param height new height
         * @param text   text string
         */
        private float fitTextSize(int width, int height, CharSequence text) {
            TextPaint textPaint;
            float targetTextSize;
            int targetHeight;
            float textSize;

            // Get the text view's paint object
            textPaint = new TextPaint(getPaint());
            textSize = textPaint.getTextSize();

            // Store the target size
            targetTextSize = textSize;

            // Get the required text height
            if (maxLines <= 1) {

                targetHeight = measureHeight(text, textPaint, width, textSize);

                // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
                while (targetHeight > height && targetTextSize > minTextSize) {
                    targetTextSize = Math.max(targetTextSize - 1 , minTextSize);
                    targetHeight = measureHeight(text, textPaint, width, targetTextSize);
                }
            } else {
                int textPerLineSize = (int) ((float) height / maxLines);

                // Get the maximum height for text with supplied width
                targetHeight = measureHeight("t", textPaint, width, targetTextSize);

                // Determine the text size per line height
                while (targetHeight > textPerLineSize && targetTextSize > minTextSize) {
                    targetTextSize = Math.max(targetTextSize - 1, minTextSize);
                    targetHeight = measureHeight("t", textPaint, width, targetTextSize);
                }

            }

            return targetTextSize;
        }

        /**
         * Measure the height of the text laid out with the given paint and size
         *
         * @param text
         *            text string
         * @param textPaint
         *            paint to update with the text size
         * @param width
         *            layout width
         * @param textSize
         *            text size to measure with
         * @return the required text height
         */
        private int measureHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {
            // Update the text paint object
            textPaint.setTextSize(textSize);
            // Draw using a static layout
            StaticLayout staticLayout = new StaticLayout(text, textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                    lineSpacingExtra, true);
            return staticLayout.getHeight();
        }


        private void setTextSizeInternal(float size) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }

        /**
         * Reset the text to the original size
         */
        public void resetTextSize() {
            if(initialTextSize > 0) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize);
                currentTextSize  = initialTextSize;
                maxTextSize = initialTextSize;
            }
        }

        /**
         * Resize the text size to fit the given width and height
         */
        public void adjustTextSize(int width, int height) {
            CharSequence text = getText();

            if(text == null || text.length()  == 0) {
                return;
            } else
            if (height <= 0 || width<= 0) {
                return;
            }

            if (currentTextSize == 0) {
                return;
            }
            setTextSizeInternal(fitTextSize(width, height, text));

            needsResize = false;
        }

        // Getters and Setters
        public boolean getAddEllipsis() {
            return addEllipsis;
        }

        public float getMaxTextSize() {
            return maxTextSize;
        }

        public float getMinTextSize() {
            return minTextSize;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {
            if (changed || needsResize) {
                int widthLimit = (right - left) - getCompoundPaddingLeft()
                        - getCompoundPaddingRight();
                int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                        - getCompoundPaddingTop();
                adjustTextSize(widthLimit, heightLimit);
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Check if we can resize the text view
            if (w != oldw || h != oldh) {
                needsResize = true;
            }
        }

        public void setAddEllipsis(boolean addEllipsesIfMaxSize) {
            addEllipsis = addEllipsesIfMaxSize;
        }

        @Override
        public void setLineSpacing(float add, float mult) {
            super.setLineSpacing(add, mult);
            lineSpacingMultiplier = mult;
            lineSpacingExtra = add;
        }

        public void setMaxTextSize(float size) {
            maxTextSize = size;

            requestLayout();
            invalidate();
        }

        public void setMinTextSize(float size) {
            minTextSize = size;
            requestLayout();
            invalidate();
        }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        needsResize = true;
        resetTextSize();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        currentTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        currentTextSize = getTextSize();
    }

}
