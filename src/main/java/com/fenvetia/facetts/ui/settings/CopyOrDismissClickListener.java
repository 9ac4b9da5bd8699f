/*
 * Toggles the copy popup. If one is open it is dismissed and the field cleared; otherwise the
 * activity shows a new popup for this text at the link text's vertical position.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class CopyOrDismissClickListener implements View.OnClickListener
{
    final SettingsActivity activity;

    final String text;

    CopyOrDismissClickListener( SettingsActivity activity, String text ) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick( View v ) {
        if ( activity.popupWindow != null ) {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
        else {
            activity.showCopyPopup( activity.linkText.getY(), text );
        }
    }
}
