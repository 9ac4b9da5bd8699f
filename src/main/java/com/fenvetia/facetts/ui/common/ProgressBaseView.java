package com.fenvetia.facetts.ui.common;

public class ProgressBaseView extends android.widget.FrameLayout {
    public ProgressBaseView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
