/*
 * Binds a conversation's Realm messages to list rows. getItemViewType maps each message to one of
 * 17 row kinds, getLayoutId picks that kind's layout, and createHolder caches whatever views the
 * layout contains. getView then runs bindMessage for avatar, time, acknowledgement and listeners,
 * bindContent for the payload of the kind, and the markAsRead hook. The side of a row comes from
 * its status name. Protected hooks let subclasses change layouts and binding, and fetchedGifs is
 * the only state kept across binds.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GifDataDownloaderTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.ClickableImageView;
import com.fenvetia.facetts.ui.common.DrawableImageView;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.RichImageView;
import com.fenvetia.facetts.ui.common.SnapView;
import com.fenvetia.facetts.ui.stickers.StickerView;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Fills the message list of a conversation: one row layout per kind of message, right for the
 * messages sent by the current facett, left for the others.
 */
public class MessagesListAdapter extends RealmBaseAdapter<Message> {

    public final Activity context;
    public final String conversationId;
    public final String currentUserFid;
    /**
     * Public and non-final, so the host can replace it after construction.
     */
    public MessageListener messageActions;
    protected final boolean isGroupChat;
    /**
     * setRemoved updates it and redraws all rows.
     */
    protected boolean isRemoved;
    /**
     * Never null: the constructor falls back to BubbleStyle.getDefault().
     */
    protected final BubbleStyle bubbleStyle;
    protected final ExecutorService executor;
    /**
     * Binary tokens whose gif download has been started. Set.add returning false on a later bind
     * stops a second task for the same token. The set only grows and lives as long as the adapter.
     */
    private final Set<String> fetchedGifs = new HashSet<>();

    public MessagesListAdapter(Activity context, RealmResults<Message> data, String conversationId, boolean isGroupChat,
                               String currentUserFid, MessageListener listener, boolean isRemoved,
                               BubbleStyle bubbleStyle, ExecutorService executor) {
        super(context, data);
        this.context = context;
        this.conversationId = conversationId;
        this.isGroupChat = isGroupChat;
        this.currentUserFid = currentUserFid;
        this.messageActions = listener;
        this.isRemoved = isRemoved;
        this.bubbleStyle = bubbleStyle != null ? bubbleStyle : BubbleStyle.getDefault();
        this.executor = executor;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
        notifyDataSetChanged();
    }

    @Override
    public Message getItem(int position) {
        // Out-of-range positions return null so that bindMessage can look at position - 1 and the
        // type check can run anywhere without exceptions.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the count of distinct values getItemViewType can return (0 to 16). ListView
        // keeps one recycle pool per type and needs every type below this count.
        return 17;
    }

    /**
     * 0/1 text, 2 warning, 3/4 picture, 5/6 snap, 7/8 gif, 9 rich, 10 score, 11/12 sticker,
     * 13/14 contact, 15/16 shifumi; odd-even pairs are left/right except 0 right, 1 left.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // A missing message or type gets the warning row 2.
        if (message == null || message.getType() == null) {
            return 2;
        }
        boolean right = isRight(message);
        BinaryAsset asset = message.getBinaryAsset();
        switch (message.getType()) {
            case TEXT:
                // A text with a GIF asset uses the gif rows instead of a bubble; a received text
                // carrying a GIF gives 8.
                if (asset != null && asset.getBinaryType() == BinaryType.GIF) {
                    return right ? 7 : 8;
                }
                return right ? 0 : 1;
            case PICTURE:
                return right ? 4 : 3;
            case SNAPSNAP:
                return right ? 6 : 5;
            case RICH:
                // The sticker test comes before the gif test, so a rich message whose JSON has a
                // stick key is a sticker even with a GIF asset.
                if (message.getJson() != null && message.getJson().has("stick")) {
                    return right ? 11 : 12;
                }
                if (asset != null && asset.getBinaryType() == BinaryType.GIF) {
                    return right ? 7 : 8;
                }
                // A plain rich message sent from the right falls back to text row 0, while one on
                // the left gets rich row 9.
                return right ? 0 : 9;
            case SCORE:
                // Score messages use row 10 whatever their side.
                return 10;
            case CONTACT:
                return right ? 14 : 13;
            case SHIFUMI:
                return right ? 16 : 15;
            default:
                return 2;
        }
    }

    /**
     * The side depends only on the status enum name: RIGHT_SENDING is right, LEFT_DOWNLOADING is
     * left, and a null status is left.
     */
    protected boolean isRight(Message message) {
        return message.getStatus() != null && message.getStatus().name().startsWith("RIGHT_");
    }

    /**
     * Empty hook, called after each bind of a non-null item; subclasses override it.
     */
    protected void markAsRead(Message message, int itemViewType) {
    }

    /**
     * Hook so that a subclass can give right snap rows (type 6) another layout.
     */
    protected int getSnapLayoutId() {
        return R.layout.list_right_message_snap_live;
    }

    /**
     * Contacts and shifumi reuse the plain text bubbles, 14 and 16 on the right and 13 and 15 on
     * the left. Type 2 and any unknown type get the warning layout. This mapping must agree with
     * getItemViewType, because a recycled view is reused only for its own type.
     */
    protected int getLayoutId(int itemType) {
        switch (itemType) {
            case 0: case 14: case 16:
                return R.layout.list_right_message_live;
            case 1: case 13: case 15:
                return R.layout.list_left_message_live;
            case 3:
                return R.layout.list_left_message_pic_live;
            case 4:
                return R.layout.list_right_message_pic_live;
            case 5:
                return R.layout.list_left_message_snapsnap_live;
            case 6:
                return getSnapLayoutId();
            case 7:
                return R.layout.list_right_gif_live;
            case 8:
                return R.layout.list_left_gif_live;
            case 9:
                return R.layout.list_left_message_rich_live;
            case 10:
                return R.layout.list_left_message_score_live;
            case 11:
                return R.layout.list_right_message_live_stickers;
            case 12:
                return R.layout.list_left_message_live_stickers;
            default:
                return R.layout.list_warning_message;
        }
    }

    protected MessageViewHolder createHolder(View v) {
        MessageViewHolder holder = new MessageViewHolder();
        holder.firstLine = (TextView) v.findViewById(R.id.firstLine);
        // Rich layouts name their text view rich_text instead of firstLine, and either one becomes
        // the holder's text target.
        if (holder.firstLine == null) {
            holder.firstLine = (TextView) v.findViewById(R.id.rich_text);
        }
        holder.ackText = (TextView) v.findViewById(R.id.message_ack);
        holder.readIcon = (ImageView) v.findViewById(R.id.read_icon);
        holder.dateText = (TextView) v.findViewById(R.id.message_date);
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);

        holder.heartImage = (ImageView) v.findViewById(R.id.heart);
        holder.heartLayout = (RelativeLayout) v.findViewById(R.id.heart_rel);
        holder.avatar = (NewAvatarView) v.findViewById(R.id.icon);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        holder.snap = (SnapView) v.findViewById(R.id.snap);
        holder.speaker = (ImageView) v.findViewById(R.id.speaker);
        holder.favIcon = (ImageView) v.findViewById(R.id.fav);
        holder.richImage = (RichImageView) v.findViewById(R.id.rich_image);
        holder.score1 = (TextView) v.findViewById(R.id.score1);
        holder.score2 = (TextView) v.findViewById(R.id.score2);
        holder.player1 = (TextView) v.findViewById(R.id.player1);
        holder.player2 = (TextView) v.findViewById(R.id.player2);
        // The assetPic id can hold one of three view classes. The instanceof chain stores the view
        // in the matching field and leaves the others null; any other class is ignored.
        View asset = v.findViewById(R.id.assetPic);
        if (asset instanceof ClickableImageView) {
            holder.assetPic = (ClickableImageView) asset;
        } else if (asset instanceof DrawableImageView) {
            holder.drawableImage = (DrawableImageView) asset;
        } else if (asset instanceof StickerView) {
            holder.stickerView = (StickerView) asset;
        }
        return holder;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {
        int itemType = getItemViewType(position);
        Message item = getItem(position);
        MessageViewHolder holder;
        // The layout is chosen by type only when inflating; a recycled v already has this type's
        // layout.
        if (v == null) {
            v = inflater.inflate(getLayoutId(itemType), vg, false);
            holder = createHolder(v);
            // The heart layout is hidden once, at inflation, and nothing here shows it again.
            if (holder.heartLayout != null) {
                holder.heartLayout.setVisibility(View.GONE);
            }
            // Right text (0) and right gif (7) rows are tinted only at inflation. bubbleStyle is
            // final, so a reused view never needs a new tint.
            if ((itemType == 0 || itemType == 7) && holder.firstLine != null) {
                applyRightBubble(holder.firstLine, context.getResources().getColor(bubbleStyle.getColorRes()));
            }
            v.setTag(holder);
        } else {
            holder = (MessageViewHolder) v.getTag();
        }
        if (item != null) {
            bindMessage(itemType, holder, item, position, v);
            markAsRead(item, itemType);
        }
        return v;
    }

    /**
     * mutate() gives this view its own drawable state, so tinting one bubble does not tint other
     * views sharing the resource. SRC_ATOP paints the colour over the bubble but keeps its shape
     * and alpha. A view without a background gets a flat colour.
     */
    protected void applyRightBubble(TextView view, int color) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * noAvatar wins over hideAvatar. GONE frees the space, while INVISIBLE keeps it so that
     * consecutive messages stay aligned. A right message gives GONE; a second left message from
     * the same sender gives INVISIBLE.
     */
    protected void bindAvatarVisibility(MessageViewHolder holder, boolean hideAvatar, boolean noAvatar) {
        if (holder.avatar != null) {
            holder.avatar.setVisibility(noAvatar ? View.GONE : hideAvatar ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Failed, sending and forbidden statuses take precedence. Otherwise any entry in member_readed
     * shows read, and anything else shows sent. It is called only for right rows that have an ack
     * view.
     */
    protected void bindDateAndAck(MessageViewHolder holder, Message item) {
        MessageStatus status = item.getStatus();
        if (status == MessageStatus.RIGHT_FAILED_TO_SEND) {
            holder.ackText.setText(context.getResources().getString(R.string.not_sent));
        } else if (status == MessageStatus.RIGHT_SENDING) {
            holder.ackText.setText(context.getResources().getString(R.string.waiting));
        } else if (status == MessageStatus.RIGHT_FORBIDDEN) {
            holder.ackText.setText(context.getResources().getString(R.string.forbidden));
        } else if (item.getMember_readed() != null && item.getMember_readed().size() > 0) {
            holder.ackText.setText(context.getResources().getString(R.string.read));
        } else {
            holder.ackText.setText(context.getResources().getString(R.string.sent));
        }
    }

    /**
     * The sender name is visible only in group chats, on left rows with a known sender; its text
     * is set whenever a sender exists.
     */
    protected void onMessageBound(Message message, MessageViewHolder holder) {
        if (holder.senderName != null) {
            holder.senderName.setVisibility(isGroupChat && message.getSender() != null && !isRight(message) ? View.VISIBLE : View.GONE);
            if (message.getSender() != null) {
                holder.senderName.setText(message.getSender().getDisplayName());
            }
        }
    }

    protected void onMessageBoundLeft(Message message, MessageViewHolder holder) {
    }

    protected void bindMessage(int itemType, MessageViewHolder holder, Message item, int position, View v) {
        boolean right = isRight(item);
        Message previous = position > 0 ? getItem(position - 1) : null;
        // Sender fids are compared with the row just above, so only the first of a run of messages
        // from one sender shows its avatar.
        boolean sameSender = previous != null && previous.getSender() != null && item.getSender() != null
                && previous.getSender().getFid().equals(item.getSender().getFid());
        // Right messages and messages without a sender drop the avatar entirely.
        bindAvatarVisibility(holder, sameSender, right || item.getSender() == null);
        if (holder.dateText != null) {
            // Only the time is shown, formatted by the device's 12/24-hour setting.
            holder.dateText.setText(DateFormat.getTimeFormat(context).format(item.getTimestamp()));
        }
        if (right && holder.ackText != null) {
            bindDateAndAck(holder, item);
        }
        bindContent(itemType, holder, item);

        // The text view gets the content listeners when it exists, and the whole row gets them
        // otherwise. When the two differ, the row also gets item-level listeners, so taps outside
        // the bubble still register.
        View content = holder.firstLine != null ? holder.firstLine : v;
        // Listeners are rebuilt on every bind so that a recycled row reports its current position.
        content.setOnClickListener(new ContentClickListener(this, position));
        content.setOnLongClickListener(new ContentLongClickListener(this, content, position));
        if (content != v) {
            v.setOnClickListener(new ItemClickListener(this, position));
            v.setOnLongClickListener(new MessageLongClickListener(this, v, position));
        }
        // instanceof is false for null, so rows without a clickable picture skip this.
        if (holder.assetPic instanceof View) {
            ((View) holder.assetPic).setOnClickListener(new ContentClickListener(this, position));
            ((View) holder.assetPic).setOnLongClickListener(new SelectionLongClickListener(this, v, position));
        }
        if (holder.btnContainer != null) {
            holder.btnContainer.setOnClickListener(new ActionClickListener(this, position));
        }
        onMessageBound(item, holder);
        // Left rows load the sender's avatar on the shared executor, open the sender on tap, and
        // then run the left-side hook.
        if (!right) {
            if (holder.avatar != null && item.getSender() != null) {
                holder.avatar.loadFacett(context, executor, item.getSender(), false);
                holder.avatar.setOnClickListener(new SenderClickListener(this, item));
            }
            onMessageBoundLeft(item, holder);
        }
    }

    /**
     * key and state are null when the message has no asset, and every branch below must allow for
     * that.
     */
    protected void bindContent(int itemType, MessageViewHolder holder, Message item) {
        AssetManager store = FlowController.getInstance().getImageStore();
        BinaryAsset asset = item.getBinaryAsset();
        String key = asset != null ? asset.getBinaryKey() : null;
        BinaryState state = asset != null ? asset.getBinaryState() : null;
        JSONObject json = item.getJson();
        if (holder.progressBar != null) {
            // The spinner shows while the message downloads or sends, or while its asset
            // downloads; INVISIBLE keeps the row's size stable.
            boolean loading = item.getStatus() == MessageStatus.LEFT_DOWNLOADING || item.getStatus() == MessageStatus.RIGHT_SENDING
                    || state == BinaryState.DOWNLOADING;
            holder.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
        switch (itemType) {
            case 3:
            case 4:
                if (holder.assetPic instanceof ImageView) {
                    // The memory cache is checked first, then the message file is decoded at a 200
                    // dp target and cached. With no file the bitmap stays null and clears the
                    // recycled image.
                    Bitmap bitmap = key != null ? store.getCachedBitmap(key) : null;
                    if (bitmap == null && key != null && store.getMessagePath(key) != null) {
                        bitmap = ImageUtils.decodeSampledBitmap(store.getMessagePath(key), ImageUtils.dpToPx(200), ImageUtils.dpToPx(200));
                        if (bitmap != null) {
                            store.putBitmap(key, bitmap);
                        }
                    }
                    ((ImageView) holder.assetPic).setImageBitmap(bitmap);
                }
                break;
            case 5:
            case 6:
                if (holder.snap != null && item.getSnapBinaryAsset() != null) {
                    // An outgoing snap without a sender falls back to the current user's fid.
                    String sender = item.getSender() != null ? item.getSender().getFid() : currentUserFid;
                    holder.snap.setSnap(sender, context, key, item.getSnapBinaryAsset().getBinaryKey());
                }
                if (holder.favIcon != null) {
                    // The favourite icon uses INVISIBLE so its space stays reserved.
                    holder.favIcon.setVisibility(item.isFavourite() ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case 7:
            case 8:
                // NOT_DOWNLOADED means the asset exists, so getBinaryToken is reached only with
                // one. Because of the short-circuit, fetchedGifs.add runs only for gifs not yet
                // downloaded, and a repeat bind finds the token already there. The task gets the
                // message text and the token.
                if (state == BinaryState.NOT_DOWNLOADED && fetchedGifs.add(asset.getBinaryToken())) {
                    new GifDataDownloaderTask().executeOnExecutor(executor, item.getText(), asset.getBinaryToken());
                }
                if (holder.drawableImage != null) {
                    // A ready gif plays from the store's path for its token; otherwise the view
                    // gets the marker string failed or downloading.
                    if (state == BinaryState.OK && key != null) {
                        holder.drawableImage.setImage(store.getGifPath(asset.getBinaryToken()));
                    } else {
                        holder.drawableImage.setImage(state == BinaryState.FAILED ? "failed" : "downloading");
                    }
                }
                break;
            case 10:
                if (json != null && holder.score1 != null) {
                    // optString returns an empty string for a missing key, so absent scores or
                    // names show blank.
                    holder.score1.setText(json.optString("score1"));
                    holder.score2.setText(json.optString("score2"));
                    holder.player1.setText(json.optString("player1"));
                    holder.player2.setText(json.optString("player2"));
                }
                break;
            case 11:
            case 12:
                if (holder.stickerView != null && json != null) {
                    // The sticker is given by the stick and sb values and loads at 120 dp square
                    // on the executor.
                    holder.stickerView.loadSticker(json.optString("stick"), json.optString("sb"), context, executor,
                            ImageUtils.dpToPx(120), ImageUtils.dpToPx(120));
                }
                break;
            default:
                break;
        }
        // Picture and gif rows carry no text. On other rows the text view shows the contact's
        // display name for contacts, a summary for shifumi, and the message text otherwise; null
        // becomes an empty string.
        if (holder.firstLine != null && itemType != 3 && itemType != 4 && itemType != 7 && itemType != 8) {
            String text = item.getText();
            if (itemType == 13 || itemType == 14) {
                // This Realm is closed in finally even if the lookup throws. JSON without an fid
                // hands null to findFacett, and JSON that is null gives an empty name.
                Realm realm = FlowController.getInstance().getRealm();
                try {
                    Facett contact = json != null ? FlowController.getInstance().findFacett(realm, json.optString("fid", null)) : null;
                    text = contact != null ? contact.getDisplayName() : "";
                } finally {
                    realm.close();
                }
            } else if (itemType == 15 || itemType == 16) {
                text = shifumiText(item.getfuckingJsonForShifumi());
            }
            // The text is set through LinkTextCipher.setLinkedText with the current fid rather
            // than a plain setText.
            LinkTextCipher.setLinkedText(context, currentUserFid, holder.firstLine, text != null ? text : "");
        }
        // The rich image comes only from the memory cache; a cache miss sets null.
        if (holder.richImage != null && key != null) {
            holder.richImage.setImageBitmap(store.getCachedBitmap(key));
        }
    }

    /** The user's answer against the contact's (0 rock, 1 paper, 2 scissors), or that the challenge waits for one (-1). */
    protected String shifumiText(JSONArray answers) {
        String[] names = context.getResources().getStringArray(R.array.shifumi_answers);
        String mine = null;
        String his = null;
        // Each entry holds an fid and a response. The current user's entry sets mine, any other
        // fid sets his, and a later entry overwrites an earlier one. For example, me with 0 and
        // the other with 2 gives names[0] against names[2].
        for (int i = 0; i < answers.length(); i++) {
            int response = answers.optJSONObject(i).optInt("response", -1);
            if (currentUserFid.equals(answers.optJSONObject(i).optString("fid"))) {
                mine = response >= 0 ? names[response] : null;
            } else {
                his = response >= 0 ? names[response] : null;
            }
        }
        // The result text appears only when both sides have answered; a missing or negative answer
        // on either side gives the waiting text.
        return mine != null && his != null ? context.getString(R.string.shifumi_result, mine, his) : context.getString(R.string.shifumi_waiting);
    }
}
