package com.fenvetia.facetts.ui.promote;

public class PromoteAvatarView extends android.widget.FrameLayout {
    public PromoteAvatarView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
