package com.fenvetia.facetts;

import com.facetts.messaging.R;

/** Stands in for the R.styleable entries the custom views read. */
public final class Styleable {
    public static final int[] CustomLinearLayout = R.styleable.CustomLinearLayout;
}
