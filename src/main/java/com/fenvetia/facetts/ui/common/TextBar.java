/*
 * LinearLayout that hosts the text_bar layout: every constructor calls initViews, which inflates
 * that layout without a parent and adds it as a child. The child fills the width, wraps its
 * content height and has a weight of 1.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facetts.messaging.R;

public class TextBar extends LinearLayout{

    public TextBar(Context context) {
        super(context);
        initViews();
    }

    public TextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public TextBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        View view = inflate(getContext(), R.layout.text_bar, null);
        // Inflating with a null root drops the layout params of the XML root, so they are set here
        // explicitly.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(layoutParams);
        addView(view);
    }
}
