/*
 * Handles the server reply to a pseudonym lookup started by PseudonymLinkSpan. It takes the first
 * result and stores it locally through getOrCreateFacett, so later clicks resolve without a
 * network call. It then opens the same description screen, with the same extras and request code,
 * that the span opens for local hits.
 */
package com.fenvetia.facetts.util;

import android.content.Intent;
import android.util.Log;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class PseudonymLookupCallback extends Callback
{
    final PseudonymLinkSpan parentSpan;

    PseudonymLookupCallback ( PseudonymLinkSpan span )
    {
        super();
        this.parentSpan = span;
    }

    @Override
    public void onDone( String data )
    {
        try {
            // Expected reply shape is {"lookup":{"results":[{"fid":..., "details":{...},
            // "xdetails":{...}}]}}. A missing key or an empty results array throws JSONException,
            // which is caught below, so no screen opens.
            JSONObject jObject = new JSONObject( data );
            JSONObject lookUp = jObject.getJSONObject( "lookup" );
            JSONArray matches = lookUp.getJSONArray( "results" );

            JSONObject facett = matches.getJSONObject( 0 );

            String mFid = facett.getString( "fid" );

            Realm realm = FlowController.getInstance().getDataAccess().getRealm();
            try
            {
                Log.i( getClass().getName(), "" + mFid );

                // details and xdetails are read with optJSONObject, so they may be absent and
                // arrive as null.
                FlowController.getInstance().getDataAccess().getOrCreateFacett(
                        realm,
                        mFid,
                        parentSpan.pseudonym,
                        facett.optJSONObject( "details" ),
                        facett.optJSONObject( "xdetails" ) );
            }
            finally
            {
                realm.close();
            }

            // show the description for this pseudonym
            Intent intent = new Intent( parentSpan.hostActivity.getApplicationContext(), GenericDescriptionActivity.class );
            intent.putExtra( "mother_fid", parentSpan.motherFid );
            intent.putExtra( "fid", mFid );
            intent.putExtra( "type_avatar", 0 );
            parentSpan.hostActivity.startActivityForResult( intent, 12555 );
            parentSpan.hostActivity.overridePendingTransition( R.anim.up_from_bottom, R.anim.nothing );
        } catch ( Exception e ) {
            Log.e( getClass().getName(), "" + e.getMessage(), e );
        }
    }

    @Override
    public void onError( String message, Throwable exception )
    {
        // Lookup errors are only logged, and the click produces no visible result.
        Log.e( getClass().getName(), message, exception );
    }
}
