/*
 * Turns a click into an invite share through ImageUtils.shareInvite. It passes the fragment's
 * activity, the stored pseudonym and the stored flag. All three values are fixed when the listener
 * is constructed.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class InviteClickListener implements View.OnClickListener {

    final DiscoverFragment discover;
    final String pseudonym;
    final boolean faceTTSFacett;

    InviteClickListener(DiscoverFragment discover, String pseudonym, boolean faceTTSFacett) {
        this.discover = discover;
        this.pseudonym = pseudonym;
        this.faceTTSFacett = faceTTSFacett;
    }

    @Override
    public void onClick(View view) {
        // A null pseudonym turns the click into a no-op, so nothing is shared.
        if (pseudonym != null) {
            ImageUtils.shareInvite(discover.getActivity(), pseudonym, faceTTSFacett);
        }
    }
}
