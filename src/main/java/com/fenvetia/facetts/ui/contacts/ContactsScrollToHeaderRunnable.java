/*
 * Smoothly scrolls the list so that position 1 sits at an offset equal to the sticky placeholder's
 * measured height, over the header smooth-scroll duration read from resources.
 */
package com.fenvetia.facetts.ui.contacts;

import com.facetts.messaging.R;

class ContactsScrollToHeaderRunnable implements Runnable {
    final ContactsScrollListener scrollListener;

    ContactsScrollToHeaderRunnable(ContactsScrollListener contactsScrollListener) {
        this.scrollListener = contactsScrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.listView.smoothScrollToPositionFromTop(1,scrollListener.fragment.stickyPlaceholder.getMeasuredHeight(),scrollListener.fragment.getResources().getInteger(R.integer.headerSmoothScrollDuration));
    }
}
