/*
 * Shows a RemoveContactDialogFragment under the tag dialog, passing the display name of the
 * contact at the fragment's contactCount position under the key contact_name.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.DialogFragment;
import android.os.Bundle;

import com.fenvetia.facetts.ui.dialog.RemoveContactDialogFragment;

class RemoveContactRunnable implements Runnable {
    final ContactMenuListener menuListener;

    RemoveContactRunnable(final ContactMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        DialogFragment dialog = new RemoveContactDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("contact_name", menuListener.fragment.adapter.getItem(menuListener.fragment.contactCount).getDisplayName());
        // Arguments are set before show, since Fragment.setArguments is meant to be called before
        // the fragment is added to a manager.
        dialog.setArguments(arguments);
        dialog.show(menuListener.fragment.getActivity().getFragmentManager(), "dialog");
    }

}
