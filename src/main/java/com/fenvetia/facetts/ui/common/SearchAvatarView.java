package com.fenvetia.facetts.ui.common;

public class SearchAvatarView extends android.widget.FrameLayout {
    public SearchAvatarView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
