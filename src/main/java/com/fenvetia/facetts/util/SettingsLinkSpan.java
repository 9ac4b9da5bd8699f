/*
 * Clickable span for a "link:settings" token: a click starts SettingsActivity for a result, with
 * motherFid as an extra and the up_from_bottom enter animation. Like the other link spans, it
 * draws only an underline.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.settings.SettingsActivity;

final class SettingsLinkSpan extends ClickableSpan
{
    final Activity hostActivity;
    final String motherFid;

    SettingsLinkSpan ( Activity hostActivity, String motherFid )
    {
        super();
        this.hostActivity = hostActivity;
        this.motherFid = motherFid;
    }

    @Override
    public void onClick( View widget )
    {
        Intent settings = new Intent( hostActivity, SettingsActivity.class );
        settings.putExtra( "", motherFid );
        hostActivity.startActivityForResult( settings, 1244 );
        hostActivity.overridePendingTransition( R.anim.up_from_bottom, R.anim.nothing );
    }

    @Override
    public void updateDrawState( TextPaint ds )
    {
        // Overriding without calling super means the default link colour is not applied.
        ds.setUnderlineText( true );
    }
}
