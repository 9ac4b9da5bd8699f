/*
 * On tap, asks the fragment's listener to open the screen keyed by the fragment's chatId, naming
 * SettingsChatFragment as the class.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ChatOpenClickListener implements View.OnClickListener {

    final SettingsChatFragment fragment;

    ChatOpenClickListener(SettingsChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.openScreen(fragment.chatId, SettingsChatFragment.class);
    }
}
