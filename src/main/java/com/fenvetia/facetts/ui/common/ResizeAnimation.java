package com.fenvetia.facetts.ui.common;

public class ResizeAnimation extends android.view.animation.Animation {
}
