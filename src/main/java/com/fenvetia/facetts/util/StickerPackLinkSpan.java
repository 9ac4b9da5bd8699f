/*
 * Clickable span for a sticker pack link: a click shows StickersAddPackDialog with the pack id
 * passed under the "packID" argument.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvetia.facetts.ui.stickers.StickersAddPackDialog;

final class StickerPackLinkSpan extends ClickableSpan
{
    final String packId;
    final Activity hostActivity;

    StickerPackLinkSpan( String packId, Activity hostActivity )
    {
        super();
        this.packId = packId;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onClick( View widget )
    {
        StickersAddPackDialog d = new StickersAddPackDialog();

        Bundle bundle = new Bundle();
        bundle.putString( "packID", packId );

        d.setArguments( bundle );

        // Shown through the platform FragmentManager of the host activity, under the tag "dialog".
        d.show( hostActivity.getFragmentManager(), "dialog" );
    }

    @Override
    public void updateDrawState( TextPaint ds )
    {
        ds.setUnderlineText( true );
    }
}
