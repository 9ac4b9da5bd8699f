/*
 * List adapter for a chat with one peer, where each SettingsRecord becomes a tinted speech bubble.
 * getItemViewType sends active records to a left layout and all other records to a right layout.
 * getView inflates a layout only when there is no recycled view, and caches that layout's text
 * views in a MessageViewHolder kept in the view's tag. Bubble colour and text colour are set once,
 * when the view is inflated. Each later bind fills in the label, plus either a relative date
 * (left) or a delivery state (right).
 */
package com.fenvetia.facetts.ui.ble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.ble.conversation.record.SettingsRecord;
import com.fenvetia.facetts.util.NinePatchUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class BleMessageAdapter extends ArrayAdapter {
    /**
     * ListView requires every getItemViewType result to lie in 0..viewTypeCount-1, so the two type
     * constants below must stay 0 and 1.
     */
    private final int viewTypeCount = 2;
    private final int typeLeft = 0;
    private final int typeRight = 1;
    private Context context;
    private BubbleStyle rightStyle;
    private BubbleStyle leftStyle;

    /**
     * Constructor takes a Context and List item params that match the super.
     */
    public BleMessageAdapter(Context ctx, List settingsRecords, BubbleStyle bubbleRight, BubbleStyle bubbleLeft) {
        // The resource id is -1 because getView is overridden and inflates its own layouts, so
        // ArrayAdapter's built-in inflation is never used.
        super(ctx, -1, settingsRecords);
        context = ctx;
        rightStyle = bubbleRight;
        leftStyle = bubbleLeft;
    }

    /**
     * The right bubble nine-patch is decoded again on each call, which happens once per inflated
     * right row and not on every bind.
     */
    private void setRightBubble(View v, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.right);

        byte[] chunk = bitmap.getNinePatchChunk();
        // The padding parsed from the nine-patch chunk is passed in, so the message text is inset
        // by the bubble's own content padding.
        NinePatchDrawable d = new NinePatchDrawable(context.getResources(), bitmap, chunk, NinePatchUtils.parse(chunk).padding, null);
        // SRC_IN keeps the bubble's alpha shape and replaces every opaque pixel with the style
        // colour.
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        v.setBackgroundDrawable(d);
    }

    /**
     * Mirror of setRightBubble, using the left nine-patch.
     */
    private void setLeftBubble(View v, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.left);

        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchDrawable d = new NinePatchDrawable(context.getResources(), bitmap, chunk, NinePatchUtils.parse(chunk).padding, null);
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        v.setBackgroundDrawable(d);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        SettingsRecord record = (SettingsRecord) getItem(position);

        // Active records use the left layout and all others use the right; the two values must
        // match the count returned by getViewTypeCount.
        if (record.isActive()) {
            type = typeLeft;
        } else {
            type = typeRight;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder = null;
        int type = getItemViewType(position);

        // No view to re-use, create new
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new MessageViewHolder(this);

            // ListView only hands back recycled views of the same type, so a holder taken from a
            // tag always has the fields this type needs: dateView exists on left rows and ackView
            // on right rows.
            switch (type) {
                case typeLeft:

                    convertView = inflater.inflate(R.layout.item_ble_message_left, parent, false);

                    holder.messageView = (TextView) convertView.findViewById(R.id.message);
                    // The colour is applied only at inflation. This works because leftStyle and
                    // rightStyle are fixed for the adapter's whole life, so recycled views keep
                    // the correct tint.
                    setLeftBubble(holder.messageView, context.getResources().getColor(leftStyle.getColorRes()));
                    // Only the default left style gets black text; any other left style, and every
                    // right bubble, gets white text.
                    if (leftStyle == BubbleStyle.styleleftdefault)
                        holder.messageView.setTextColor(Color.BLACK);
                    else
                        holder.messageView.setTextColor(Color.WHITE);
                    holder.dateView = (TextView) convertView.findViewById(R.id.date);


                    break;
                case typeRight:

                    convertView = inflater.inflate(R.layout.item_ble_message_right, parent, false);

                    holder.messageView = (TextView) convertView.findViewById(R.id.message);
                    holder.ackView = (TextView) convertView.findViewById(R.id.message_ack);

                    setRightBubble(holder.messageView, context.getResources().getColor(rightStyle.getColorRes()));
                    holder.messageView.setTextColor(Color.WHITE);


                    break;
            }

            // Cache the ViewHolder object inside the fresh view
            convertView.setTag(holder);
        }
        // View is being recycled, retrieve the viewHolder object
        else {

            // retrieve the holder
            holder = (MessageViewHolder) convertView.getTag();

        }

        SettingsRecord object = (SettingsRecord) getItem(position);

        // If the record or its label is null, nothing is bound, and a recycled view keeps the text
        // it showed before.
        if (object != null) {

            if (object.getLabel() != null) {

                switch (type) {
                    case typeLeft:
                        // item left
                        SimpleDateFormat DFormat = null;

                        // The clock part follows the system 24-hour setting, for example "14:05"
                        // or "02:05 PM".
                        if (DateFormat.is24HourFormat(context)) {
                            DFormat = new SimpleDateFormat("HH:mm");
                        } else {
                            DFormat = new SimpleDateFormat("hh:mm a");
                        }

                        // getDuration is read as seconds since the epoch. The 1000L factor keeps
                        // the product in long arithmetic, so a value near 2,000,000,000 seconds
                        // becomes about 2e12 ms without int overflow.
                        long mGiven = object.getDuration() * 1000L;
                        // java.sql.Date is a java.util.Date subclass; only its millisecond value
                        // matters to the formatter.
                        java.util.Date od = new Date(mGiven);
                        long now = System.currentTimeMillis();
                        // With DAY_IN_MILLIS as the minimum resolution, the relative part is
                        // day-level text such as "Yesterday", followed by a space and the clock
                        // time.
                        holder.dateView.setText((DateUtils.getRelativeTimeSpanString(mGiven, now, DateUtils.DAY_IN_MILLIS) + " " + DFormat.format(od)).toString());


                        break;
                    case typeRight:
                        // item right
                        if (object.isLocked())
                            holder.ackView.setText(context.getResources().getString(R.string.received_ble));
                        else
                            holder.ackView.setText(context.getResources().getString(R.string.in_transit));

                        break;
                }


                // The label is set last, for both bubble types.
                holder.messageView.setText(object.getLabel());

            }
        }

        return convertView;
    }
}
