/*
 * Runs on the UI thread after an alias lookup succeeds. It shows the check icon and availability
 * text, fills the username with the returned alias, and changes which watcher listens to the name
 * field.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

import com.facetts.messaging.R;

class ShowAvailableRunnable implements Runnable {
    final AliasAvailabilityCallback owner;
    final String alias;

    ShowAvailableRunnable(AliasAvailabilityCallback owner, String alias) {
        this.owner = owner;
        this.alias = alias;
    }

    @Override
    public void run() {
        owner.fragment.iconView.setVisibility(View.VISIBLE);
        owner.fragment.iconView.setImageDrawable(owner.fragment.getActivity().
                getResources().getDrawable(R.drawable.checked));
        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.commentText.setVisibility(View.VISIBLE);
        owner.fragment.commentText.setText(owner.fragment.getActivity().
                getResources().getString(R.string.alias_avaible));
        // linkWatcher is detached while setText runs, so the programmatic fill does not trigger
        // it, and is attached again afterwards.
        owner.fragment.usernameEdit.removeTextChangedListener(owner.fragment.linkWatcher);
        owner.fragment.usernameEdit.setText(alias);
        owner.fragment.usernameEdit.setFocusableInTouchMode(true);
        // From here on the name field stops using nameWatcher and uses usernameWatcher instead.
        owner.fragment.nameEdit.removeTextChangedListener(owner.fragment.nameWatcher);
        owner.fragment.nameEdit.addTextChangedListener(owner.fragment.usernameWatcher);
        owner.fragment.usernameEdit.addTextChangedListener(owner.fragment.linkWatcher);
        owner.fragment.showSharedLink();
    }
}
