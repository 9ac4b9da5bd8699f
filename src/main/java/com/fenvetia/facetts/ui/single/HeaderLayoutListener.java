/*
 * Implements g's a by always asking the fragment to bind its middle avatar, with no check of which
 * avatar the list holds.
 */
package com.fenvetia.facetts.ui.single;

class HeaderLayoutListener implements mobi.parchment.widget.adapterview.g {
    final SingleHeaderFragment fragment;

    HeaderLayoutListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.bindMiddleAvatar();
    }
}
