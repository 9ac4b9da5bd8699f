/*
 * Smoothly scrolls the list back so that position 0 sits at the very top with no offset, over the
 * header smooth-scroll duration read from resources.
 */
package com.fenvetia.facetts.ui.contacts;

import com.facetts.messaging.R;

class ContactsScrollToTopRunnable implements Runnable {
    final ContactsScrollListener scrollListener;

    ContactsScrollToTopRunnable(ContactsScrollListener contactsScrollListener) {
        this.scrollListener = contactsScrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.listView.smoothScrollToPositionFromTop(0,0,scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
