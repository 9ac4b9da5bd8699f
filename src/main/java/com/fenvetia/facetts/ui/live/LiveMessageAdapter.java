/*
 * List adapter for the live chat. getView inflates a live-specific layout for each item view type,
 * fills a MessageViewHolder with just the views that layout contains, and stores the holder in the
 * row's tag so recycled rows skip the lookups. Each non-null item is then bound through the base
 * class's bindMessage and marked read through the data layer. The overridden hooks draw the heart
 * full or empty from the like count, and only onMessageBoundLeft attaches the listener that sends
 * a like.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.ClickableImageView;
import com.fenvetia.facetts.ui.common.DrawableImageView;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.RichImageView;
import com.fenvetia.facetts.ui.common.SnapView;
import com.fenvetia.facetts.ui.messages.MessageListener;
import com.fenvetia.facetts.ui.messages.MessageViewHolder;
import com.fenvetia.facetts.ui.messages.MessagesListAdapter;
import com.fenvetia.facetts.ui.stickers.StickerView;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

/**
 * Classe qui gère le remplissage de la listview
 */
public class LiveMessageAdapter extends MessagesListAdapter {

    /**
     * Passes the arguments to MessagesListAdapter in its own order and fixes its two boolean
     * parameters to true and false.
     */
    public LiveMessageAdapter(Activity context, RealmResults list, String conversationId, String currentUserFid, BubbleStyle colorScheme, ExecutorService executor, MessageListener listener) {
        super(context, list, conversationId, true,currentUserFid,listener,false,colorScheme,executor);
    }

    @Override
    protected void markAsRead(Message message,int itemViewType) {
        // Messages already read are skipped, so rebinding a row does not reach the data layer
        // again; a failure is logged and swallowed so the row still renders.
        if (!message.isRead()) {
            try {
                // The message is marked by its marked id within this conversation, for the current
                // user.
                FlowController.getInstance().getDataAccess().markMessagesRead(currentUserFid, conversationId, message.getMarkedId());
            } catch (Throwable t) {
                Log.e(getClass().getName(), t.getMessage(), t);
            }
        }
    }

    @Override
    protected void onMessageBound(Message message, MessageViewHolder messageViewHolder) {
		// getSender() must return a sender. A null display name becomes an empty label rather than
		// the text "null".
		String name = message.getSender().getDisplayName();
		
		// show the sender name
		messageViewHolder.senderName.setVisibility(View.VISIBLE);
		messageViewHolder.senderName.setText((name != null ? name : "").toString());

        // A like count above zero shows the full heart and anything else shows the empty one. Both
        // branches set a drawable, so a recycled row never keeps the previous message's heart.
        if(message.getNbrKif() > 0){
            messageViewHolder.heartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_full));
        }
        else{
            messageViewHolder.heartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_empty));
        }
    }

    @Override
    protected void onMessageBoundLeft(final Message message, MessageViewHolder messageViewHolder) {

        // The same heart rule as onMessageBound applies here, plus the click handling that only
        // left-side rows receive.
        if(message.getNbrKif() > 0){
            messageViewHolder.heartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_full));
        }
        else{
            messageViewHolder.heartImage.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_empty));
        }

        // A new listener is set on every bind, so the heart of a recycled row always targets the
        // message it currently shows.
        messageViewHolder.heartLayout.setOnClickListener(new HeartClickListener(this, message, messageViewHolder));
    }



    @Override
    public View getView(int position, View v, ViewGroup vg){

        // The view type decides both the layout and which holder fields are filled; each case
        // looks up only the ids its own layout provides.
        int itemType = getItemViewType(position);
        final Message item = getItem(position);
        MessageViewHolder holder;
        // The tag set in this branch is what the else branch reads back, so every newly inflated
        // row goes through v.setTag(holder).
        if (v == null) {
            MessageViewHolder holdertoset = null;
            switch (itemType) {
                // Type 0 is the right-side text row, with an ack text instead of an avatar and
                // date.
                case 0:
                    v = inflater.inflate(R.layout.list_right_message_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.ackText = (TextView) v.findViewById(R.id.message_ack);
                    holdertoset.senderName =  (TextView) v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);

                    // The bubble color from the style and the white text are applied only at
                    // inflation, so recycled type-0 rows keep them without redoing the work on
                    // each bind.
                    applyRightBubble(holdertoset.firstLine,context.getResources().getColor(bubbleStyle.getColorRes()));
                    holdertoset.firstLine.setTextColor(Color.WHITE);

                    break;
                // Type 1 is the left-side text row with avatar and date. Only the text color is
                // set here, and no bubble is applied at inflation.
                case 1:
                    v = inflater.inflate(R.layout.list_left_message_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.senderName =  (TextView) v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    holdertoset.firstLine.setTextColor(Color.WHITE);
                    break;
                // Type 3 (left) and type 4 (right) use picture layouts that add the clickable
                // asset image and a progress bar. The right-side one has an ack text in place of
                // avatar and date. Type 2 has no case and falls to the warning layout.
                case 3:
                    v = inflater.inflate(R.layout.list_left_message_pic_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.assetPic = (ClickableImageView)v.findViewById(R.id.assetPic);
                    holdertoset.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                case 4:
                    v = inflater.inflate(R.layout.list_right_message_pic_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.ackText = (TextView) v.findViewById(R.id.message_ack);
                    holdertoset.assetPic = (ClickableImageView) v.findViewById(R.id.assetPic);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    holdertoset.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                    break;
                // Type 5 looks up no firstLine, so holder.firstLine stays null for these rows; the
                // snap view and the speaker icon take its place.
                case 5:
                    v = inflater.inflate(R.layout.list_left_message_snapsnap_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.avatar = (NewAvatarView)v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView)v.findViewById(R.id.message_date);
                    holdertoset.snap = (SnapView)v.findViewById(R.id.snap);
                    holdertoset.progressBar =  (ProgressBar)v.findViewById(R.id.progressBar);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    holdertoset.speaker = (ImageView)v.findViewById(R.id.speaker);
                    break;
                // Type 6 also gets a fav icon, and its three circle images and the snap border are
                // all tinted with the bubble color.
                case 6:
                    v = inflater.inflate(R.layout.list_right_message_snap_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.ackText = (TextView)v.findViewById(R.id.message_ack);
                    holdertoset.snap = (SnapView)v.findViewById(R.id.snap);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    holdertoset.favIcon = (ImageView)v.findViewById(R.id.fav);
                    holdertoset.speaker = (ImageView)v.findViewById(R.id.speaker);
                    holdertoset.progressBar =  (ProgressBar)v.findViewById(R.id.progressBar);

                    ImageView circle1 = (ImageView)v.findViewById(R.id.circle_1);
                    ImageView circle2 = (ImageView)v.findViewById(R.id.circle_2);
                    ImageView circle3 = (ImageView)v.findViewById(R.id.circle_3);

                    // Each circle gets its own OvalShape drawable with a 50-pixel intrinsic size,
                    // so the three paints are separate objects.
                    ShapeDrawable circleShape1 = new ShapeDrawable( new OvalShape());
                    circleShape1.setIntrinsicHeight(50);
                    circleShape1.setIntrinsicWidth(50);
                    circleShape1.getPaint().setColor(context.getResources().getColor(bubbleStyle.getColorRes()));
                    circle1.setImageDrawable(circleShape1);


                    ShapeDrawable circleShape2 = new ShapeDrawable( new OvalShape());
                    circleShape2.setIntrinsicHeight(50);
                    circleShape2.setIntrinsicWidth(50);
                    circleShape2.getPaint().setColor(context.getResources().getColor(bubbleStyle.getColorRes()));
                    circle2.setImageDrawable(circleShape2);

                    ShapeDrawable circleShape3 = new ShapeDrawable( new OvalShape());
                    circleShape3.setIntrinsicHeight(50);
                    circleShape3.setIntrinsicWidth(50);
                    circleShape3.getPaint().setColor(context.getResources().getColor(bubbleStyle.getColorRes()));
                    circle3.setImageDrawable(circleShape3);


                    // The border uses the same color resource as the circles, so the snap and its
                    // circles match the style.
                    holdertoset.snap.setBorderColor(context.getResources().getColor(bubbleStyle.getColorRes()));
                    break;
                // Types 7 (right) and 8 (left) are GIF layouts. Here the assetPic id is cast to
                // DrawableImageView rather than to the ClickableImageView used by the picture
                // rows, so the same id maps to a different class in each layout.
                case 7:
                    v = inflater.inflate(R.layout.list_right_gif_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.ackText = (TextView) v.findViewById(R.id.message_ack);
                    holdertoset.drawableImage = (DrawableImageView) v.findViewById(R.id.assetPic);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                case 8:
                    v = inflater.inflate(R.layout.list_left_gif_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.ackText = (TextView) v.findViewById(R.id.message_ack);
                    holdertoset.drawableImage = (DrawableImageView) v.findViewById(R.id.assetPic);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                // Type 9 fills firstLine from rich_text instead of firstLine and adds the rich
                // image, the two spacing containers and the button container.
                case 9:
                    v = inflater.inflate(R.layout.list_left_message_rich_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.rich_text);
                    holdertoset.richImage = (RichImageView) v.findViewById(R.id.rich_image);
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.senderName =  (TextView) v.findViewById(R.id.sender_name);
                    holdertoset.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
                    holdertoset.spaceTxtPic = (LinearLayout) v.findViewById(R.id.space_pic_txt);
                    holdertoset.spaceTxtBtn = (LinearLayout) v.findViewById(R.id.space_txt_btn);
                    holdertoset.btnContainer = (LinearLayout) v.findViewById(R.id.btn_container);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                // Type 10 has no firstLine; instead it exposes two score and two player text views
                // alongside the button container.
                case 10:
                    v = inflater.inflate(R.layout.list_left_message_score_live, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.senderName =  (TextView) v.findViewById(R.id.sender_name);
                    holdertoset.btnContainer = (LinearLayout) v.findViewById(R.id.btn_container);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);

                    holdertoset.score1 = (TextView) v.findViewById(R.id.score1);
                    holdertoset.score2 = (TextView) v.findViewById(R.id.score2);
                    holdertoset.player1 = (TextView) v.findViewById(R.id.player1);
                    holdertoset.player2 = (TextView) v.findViewById(R.id.player2);
                    break;
                // Types 11 (right) and 12 (left) cast assetPic to StickerView.
                case 11:
                    v = inflater.inflate(R.layout.list_right_message_live_stickers, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.ackText = (TextView) v.findViewById(R.id.message_ack);
                    holdertoset.stickerView = (StickerView) v.findViewById(R.id.assetPic);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                case 12:
                    v = inflater.inflate(R.layout.list_left_message_live_stickers, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);
                    holdertoset.avatar = (NewAvatarView) v.findViewById(R.id.icon);
                    holdertoset.dateText = (TextView) v.findViewById(R.id.message_date);
                    holdertoset.stickerView = (StickerView) v.findViewById(R.id.assetPic);
                    holdertoset.senderName = (TextView)v.findViewById(R.id.sender_name);
                    holdertoset.heartImage = (ImageView) v.findViewById(R.id.heart);
                    holdertoset.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
                    break;
                // Any other type, including 2, gets the warning layout, whose holder has only
                // firstLine; every other field, the heart views included, stays null.
                default:
                    v = inflater.inflate(R.layout.list_warning_message, vg, false);
                    holdertoset = new MessageViewHolder();
                    holdertoset.firstLine = (TextView) v.findViewById(R.id.firstLine);


                    break;
            }
            // holdertoset is assigned in every branch, including default, so the holder stored in
            // the tag is never null.
            holder = holdertoset;
            v.setTag(holder);
        } else {
            holder = (MessageViewHolder)v.getTag();
        }
        // A null item leaves the row as inflated or recycled, with no binding and no read marking.
        if (item !=null){
            // bindMessage receives the row view along with the holder. markAsRead follows, so
            // every displayed non-null item is checked for its read state.
            bindMessage(itemType, holder, item, position, v);
            markAsRead(item, itemType);
        }
        return v;
    }



}
