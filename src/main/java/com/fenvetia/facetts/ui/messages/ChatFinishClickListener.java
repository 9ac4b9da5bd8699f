/*
 * Turns a tap into a cancel on the fragment's listener, which must be set before the first click.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ChatFinishClickListener implements View.OnClickListener {

    final SettingsChatFragment fragment;

    ChatFinishClickListener(SettingsChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onCancel();
    }
}
