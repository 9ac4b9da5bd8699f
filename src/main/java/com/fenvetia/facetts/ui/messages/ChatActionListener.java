/*
 * Callbacks a chat settings screen uses to change a setting, open another screen, or cancel.
 */
package com.fenvetia.facetts.ui.messages;

public interface ChatActionListener {
    void updateSetting(String settingKey, boolean value);

    void openScreen(String screenKey, Class whichClass);

    void onCancel();

}
