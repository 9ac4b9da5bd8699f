/*
 * Caches a service row's child views and bound fid; PeeringServicesAdapter keeps it as the row's
 * tag.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class ServiceViewHolder
{
    TextView firstLine;
    NewAvatarView avatar;
    TextView role;
    TextView secondLine;
    String   fid;
}
