/*
 * On tap, hands the fragment's chatId and isOfficial flag to the listener's updateSetting, reading
 * both values at click time rather than at construction.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ChatSubmitClickListener implements View.OnClickListener {

    final SettingsChatFragment fragment;

    ChatSubmitClickListener(SettingsChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.updateSetting(fragment.chatId, fragment.isOfficial);
    }
}
