package com.fenvetia.facetts.ui.common;

public class OverscrollView extends android.widget.ScrollView {
    public OverscrollView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
