/*
 * Caches the views of a message row so that a recycled row is bound without new findViewById
 * calls. One class serves every row layout, so any field is null when the layout lacks that view.
 * Of assetPic, drawableImage and stickerView, at most one is set, chosen by the class of the
 * assetPic view. Every field must be null-checked before use.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.ClickableImageView;
import com.fenvetia.facetts.ui.common.DrawableImageView;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.RichImageView;
import com.fenvetia.facetts.ui.common.SnapView;
import com.fenvetia.facetts.ui.stickers.StickerView;

public class MessageViewHolder {
    public TextView firstLine;
    public TextView ackText;
    public TextView dateText;
    public TextView senderName;
    public ImageView readIcon;
    public ImageView heartImage;
    public RelativeLayout heartLayout;
    public NewAvatarView avatar;
    public ClickableImageView assetPic;
    public ProgressBar progressBar;
    public SnapView snap;
    public ImageView speaker;
    public ImageView favIcon;
    public DrawableImageView drawableImage;
    public RichImageView richImage;
    public LinearLayout spaceTxtPic;
    public LinearLayout spaceTxtBtn;
    public LinearLayout btnContainer;
    public TextView score1;
    public TextView score2;
    public TextView player1;
    public TextView player2;
    public StickerView stickerView;
}
