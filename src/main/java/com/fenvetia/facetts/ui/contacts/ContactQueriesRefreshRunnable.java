/*
 * Reloads the contact queries pager on the UI thread and keeps the user near the page they were
 * on, or calls onDone when no query is left.
 */
package com.fenvetia.facetts.ui.contacts;

class ContactQueriesRefreshRunnable implements Runnable {

    final ContactQueriesDataListener parent;

    ContactQueriesRefreshRunnable(ContactQueriesDataListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {

        // Targets the previous page, clamped to 0 and then to the new last page. For example,
        // current page 3 with two pages remaining gives min(1, 2) = 1.
        int position = parent.fragment.pager.getCurrentItem() - 1;

        if (position < 0) {
            position = 0;
        }

        parent.fragment.onRealmReady(parent.fragment.getRealm());
        if (parent.fragment.adapter.getCount() > 0) {
            parent.fragment.pager.setCurrentItem(
                    Math.min((int)(parent.fragment.adapter.getCount() - 1),
                            position));
        } else {
            parent.fragment.listener.onDone();
        }
    }
}
