/*
 * Field-only holder that caches one facett row's widgets and its fid, so recycled rows skip
 * repeated view lookups.
 */
package com.fenvetia.facetts.ui.share;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class FacettItemHolder
{
    TextView displayName;
    NewAvatarView icon;
    TextView role;
    TextView engage;
    LinearLayout engageButton;
    String fid;
    public FacettItemHolder()
    {
        super();
    }

}
