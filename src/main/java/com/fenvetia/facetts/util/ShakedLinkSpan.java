/*
 * Clickable span for a "link:<action>" token whose action is in ShakedActivity.items. A click
 * starts ShakedActivity for a result with motherFid and the action as extras, using the push_left
 * animations.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

final class ShakedLinkSpan extends ClickableSpan {
    final Activity hostActivity;
    final String motherFid;
    /**
     * setLinkedText has already checked this value against ShakedActivity.items before building
     * the span.
     */
    final String action;

    ShakedLinkSpan( Activity hostActivity, String motherFid, String action )
    {
        super();
        this.hostActivity = hostActivity;
        this.motherFid = motherFid;
        this.action = action;
    }

    @Override
    public void onClick( View widget )
    {
        // open shaked with the action
        Intent shaked = new Intent( hostActivity, ShakedActivity.class );
        shaked.putExtra( "", motherFid );
        shaked.putExtra( "action", action );
        hostActivity.startActivityForResult( shaked, 12555 );
        hostActivity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
    }

    @Override
    public void updateDrawState( TextPaint ds )
    {
        // Underline only; the link colour that super would set is skipped.
        ds.setUnderlineText( true );
    }
}
