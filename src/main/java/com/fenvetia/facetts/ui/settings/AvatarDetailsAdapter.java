/*
 * Shows a list of label/value string pairs as rows with a label and an EditText. Views are
 * recycled through a DetailsViewHolder stored in the row's tag. setEditable takes effect on the
 * next redraw and switches values between editable black text and read-only text. Tapping a
 * read-only value fires the DismissListener.
 */
package com.fenvetia.facetts.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.facetts.messaging.R;

import java.util.List;

public class AvatarDetailsAdapter extends ArrayAdapter {

    private boolean editable;

    DismissListener listener;

    /**
     * Each row is a String array with the label at index 0 and the value at index 1; the adapter
     * starts read-only.
     */
    public AvatarDetailsAdapter( Context context, List<String[]> rows, DismissListener dismissListener ) {
        super( context, 0, rows );
        listener = dismissListener;
        editable = false;
    }

    public void setEditable( boolean value ) {
        this.editable = value;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        DetailsViewHolder viewHolder; // view lookup cache stored in tag
        // Check if an existing view is being reused, otherwise inflate the view
        if ( convertView == null) {
            viewHolder = new DetailsViewHolder( this );
            LayoutInflater inflater = LayoutInflater.from( getContext() );
            convertView = inflater.inflate( R.layout.list_avatar_details_item, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.detail_name);
            viewHolder.value = (EditText) convertView.findViewById(R.id.detail_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailsViewHolder) convertView.getTag();
        }

        String[] row = (String[]) getItem( position );

        // A recycled view can still carry the uppercase watcher of the row it showed before.
        // Removing it before setText stops the new value from being rewritten by another row's
        // watcher.
        if (viewHolder.watcher != null) {
            viewHolder.value.removeTextChangedListener( viewHolder.watcher );
            viewHolder.watcher = null;
        }

        viewHolder.label.setText( row[ 0 ] );
        viewHolder.value.setText( row[ 1 ] );

        if ( editable ) {
            viewHolder.value.setTextColor( Color.BLACK );
            viewHolder.value.setFocusableInTouchMode( true );
            viewHolder.value.setOnClickListener( null );
        }
        else {
            // Read-only values cannot take focus, so a tap goes to DetailsValueClickListener,
            // which fires the dismiss listener.
            viewHolder.value.setTextColor( getContext().getResources().getColor( R.color.active_icon ) );
            viewHolder.value.setFocusable( false );
            viewHolder.value.setOnClickListener( new DetailsValueClickListener( this ) );
        }

        // Only the row whose label equals the acronym string gets an uppercase watcher. Both
        // branches cap input at 140 characters.
        if ( row[ 0 ].equals( getContext().getResources().getString( R.string.acronym ) ) ) {
            viewHolder.value.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 140 ) } );
            viewHolder.watcher = new UppercaseTextWatcher( this, viewHolder );
            viewHolder.value.addTextChangedListener( viewHolder.watcher );
        }
        else {
            viewHolder.value.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 140 ) } );
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
