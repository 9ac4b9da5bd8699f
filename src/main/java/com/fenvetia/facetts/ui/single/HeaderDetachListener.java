/*
 * Implements g's a: when the list reports a middle avatar different from the fragment's, the
 * fragment releases its current one and binds again.
 */
package com.fenvetia.facetts.ui.single;

class HeaderDetachListener implements mobi.parchment.widget.adapterview.g {
    final SingleHeaderFragment fragment;

    HeaderDetachListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        if (fragment.listView.getMiddleAvatar() != fragment.middleAvatar) {
            fragment.releaseMiddleAvatar();
            fragment.bindMiddleAvatar();
        }
    }
}
