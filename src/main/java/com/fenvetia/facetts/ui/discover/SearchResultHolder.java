/*
 * Holds the views of one search-result row so an adapter can fill them again without looking each
 * view up.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.SearchAvatarView;

class SearchResultHolder
{
    SearchAvatarView avatar;
    TextView firstLine;
    TextView secondLine;
    TextView role;
    TextView pseudo;
    LinearLayout engageButton;

    TextView youLabel;
    TextView friendLabel;
    TextView waitingLabel;

    LinearLayout networks;
    View divider;
    TextView engageText;
}
