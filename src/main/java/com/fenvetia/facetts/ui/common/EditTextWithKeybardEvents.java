/*
 * EditText that intercepts the back key before the input method sees it and calls a registered
 * listener when the key is released while the field has focus.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithKeybardEvents extends EditText {

    private KeyPreImeListener listener;

    public EditTextWithKeybardEvents(Context context) {
        super(context);
    }

    public EditTextWithKeybardEvents(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithKeybardEvents(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On a back release with a listener set, the listener is called only if the field has focus;
     * in every back-release case the method returns false without calling super, leaving the
     * release unconsumed. Back presses and all other keys go to the default handling, so the
     * initial true is always overwritten.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    if (hasFocus()) {
                        listener.onBackPressed();
                    }
                    returnValue = false;
                } else {
                    returnValue = false;
                }
            } else {
                returnValue = super.onKeyPreIme(keyCode, event);
            }
        } else {
            returnValue = super.onKeyPreIme(keyCode, event);
        }
        return returnValue;
    }

    public void setListener(KeyPreImeListener listener) {
        this.listener = listener;
    }

}
