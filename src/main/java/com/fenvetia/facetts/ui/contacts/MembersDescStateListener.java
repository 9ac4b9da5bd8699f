/*
 * Adjusts the members description screen each time the selected member changes, storing the
 * selection in pendingDest. Selecting the owner (motherFid) collapses the add-friend panel,
 * removes both button listeners and dims the OK button and its label. For anyone else, the
 * add-friend panel is shown only if the member is neither a contact nor in a pending contact
 * query, and the OK button removes that member. Listeners capture the fid, so later taps act on
 * the selection that was current when they were set.
 */
package com.fenvetia.facetts.ui.contacts;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.ResizeAnimation;

import io.realm.RealmList;

class MembersDescStateListener implements QueryStateListener {

    final MembersDescFragment fragment;

    MembersDescStateListener(MembersDescFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(final String fid, String name, boolean isNetwork) {
        fragment.pendingDest = fid;
        if (fragment.pendingDest.equals(fragment.motherFid)) {
            // me
            if (fragment.addFriendLayout.getWidth() > 0) {
                fragment.addFriendLayout.clearAnimation();
                ResizeAnimation resize = new ResizeAnimation(fragment.addFriendLayout, fragment.screenWidth / 3, fragment.addFriendLayout.getMeasuredHeight(), 0, fragment.addFriendLayout.getMeasuredHeight());
                resize.setDuration(200);
                fragment.addFriendLayout.startAnimation(resize);
            }
            // With both listeners cleared, taps on the owner's own entry do nothing.
            fragment.addFriendButton.setOnClickListener(null);

            fragment.okButton.setOnClickListener(null);
            // Gray out ok button
            fragment.okButton.setAlpha(0.3f);
            fragment.talkMemberText.setAlpha(0.3f);

        } else {
            fragment.okButton.setAlpha(1.0f);
            fragment.talkMemberText.setAlpha(1.0f);
            try {

                // If the owner facett is not found, the listeners from the previous selection stay
                // in place even though the buttons are no longer dimmed.
                Facett facett = FlowController.getInstance().getFacett(fragment.getRealm(), fragment.motherFid);
                if (facett != null) {

                    // Contacts are matched on fid and pending queries on facett.fid; a match in
                    // either list hides the add option.
                    RealmList members = facett.getContacts();
                    RealmList contactQueries = facett.getNewContactQueries();
                    // see if they're contacts
                    if (members.where().equalTo("fid", fid).count() > 0 || contactQueries.where().equalTo("facett.fid", fid).count() > 0) {
                        // already a contact or a pending query
                        if (fragment.addFriendLayout.getWidth() > 0) {
                            fragment.addFriendLayout.clearAnimation();
                            ResizeAnimation resize = new ResizeAnimation(fragment.addFriendLayout, fragment.screenWidth / 3, fragment.addFriendLayout.getMeasuredHeight(), 0, fragment.addFriendLayout.getMeasuredHeight());
                            resize.setDuration(200);
                            fragment.addFriendLayout.startAnimation(resize);
                        }
                        fragment.addFriendButton.setOnClickListener(null);
                    } else {
                        // The panel expands from 0 to a third of the screen width only when it is
                        // collapsed, so repeated selections do not restart the animation.
                        if (fragment.addFriendLayout.getWidth() == 0) {
                            fragment.addFriendLayout.clearAnimation();
                            ResizeAnimation resize = new ResizeAnimation(fragment.addFriendLayout, 0, fragment.addFriendLayout.getMeasuredHeight(), fragment.screenWidth / 3, fragment.addFriendLayout.getMeasuredHeight());
                            resize.setDuration(200);
                            fragment.addFriendLayout.startAnimation(resize);
                        }

                        fragment.addFriendButton.setOnClickListener(new AddContactClickListener( this, fid));
                    }
                    fragment.okButton.setOnClickListener(new RemoveContactClickListener(this, fid));
                }
            } catch (Throwable t) {
                // Lookup failures only print the stack trace.
                t.printStackTrace();
            }
        }
    }
}
