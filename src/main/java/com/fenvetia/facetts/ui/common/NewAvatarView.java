package com.fenvetia.facetts.ui.common;

public class NewAvatarView extends android.widget.FrameLayout {
    public NewAvatarView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
