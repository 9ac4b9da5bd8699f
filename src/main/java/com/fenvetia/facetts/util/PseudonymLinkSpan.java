/*
 * Clickable span for an "@pseudonym" token: a click resolves the pseudonym to a fid and opens
 * GenericDescriptionActivity for it. The local Realm store is tried first. When it holds no Facett
 * with that pseudonym, the lookup goes to FlowController.lookupPseudo, and PseudonymLookupCallback
 * finishes the job using this span's package-private fields.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

import io.realm.Realm;
import io.realm.RealmResults;

final class PseudonymLinkSpan extends ClickableSpan
{
    final String pseudonym;
    final Activity hostActivity;
    final String motherFid;

    PseudonymLinkSpan( String pseudonym, Activity hostActivity, String motherFid )
    {
        super();
        this.pseudonym = pseudonym;
        this.hostActivity = hostActivity;
        this.motherFid = motherFid;
    }

    @Override
    public void onClick( View widget )
    {
        String mFid = null;

        Realm realm = FlowController.getInstance().getDataAccess().getRealm();
        try
        {
            // If several stored Facetts share the pseudonym, the first one in the results is used.
            RealmResults<Facett> results = realm.where( Facett.class ).equalTo( "pseudonym", pseudonym ).findAll();
            if ( results.size() > 0 )
            {
                mFid = results.first().getFid();
            }
        }
        finally
        {
            // The Realm is closed before any screen starts, so only the fid string outlives it.
            realm.close();
        }

        if ( mFid != null )
        {
            // show the description for this pseudonym
            Intent intent = new Intent( hostActivity.getApplicationContext(), GenericDescriptionActivity.class );
            intent.putExtra( "mother_fid", motherFid );
            intent.putExtra( "fid", mFid );
            intent.putExtra( "type_avatar", 0 );
            hostActivity.startActivityForResult( intent, 12555 );
            hostActivity.overridePendingTransition( R.anim.up_from_bottom, R.anim.nothing );
        }
        else
        {
            // The span itself is handed over so the callback can reuse its pseudonym, activity and
            // motherFid.
            FlowController.getInstance().lookupPseudo( pseudonym, new PseudonymLookupCallback( this ) );
        }
    }

    /**
     * Not calling super skips ClickableSpan's link colour, so the token keeps its text colour and
     * only gains an underline.
     */
    @Override
    public void updateDrawState( TextPaint ds ) {
        ds.setUnderlineText( true );
    }
}
