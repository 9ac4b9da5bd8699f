package com.fenvetia.facetts.ui.promote;

/**
 * What PromoteFragment asks of its activity once the contact is recommended, or on back
 */
public interface OnPromoteClickListener {
    void onDone();
}
