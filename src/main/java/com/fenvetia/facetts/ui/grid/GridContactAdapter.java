package com.fenvetia.facetts.ui.grid;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.FacettQuery;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class GridContactAdapter extends RealmBaseAdapter<Facett> {
    Activity activity;
    LayoutInflater inflater;
    private GridView gridView;
    private List viewTypes;
    private final int columnCount = 2;
    private ExecutorService executor;
    private Handler handler;

    public GridContactAdapter(Activity activity, RealmResults<Facett> realmResults, GridView gridView, ExecutorService executor) {
        super(activity, realmResults);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.gridView = gridView;
        viewTypes = new ArrayList();
        this.executor = executor;
        handler = new Handler(Looper.getMainLooper());
    }

    private View inflateItemView() {
        View vi = inflater.inflate(R.layout.grid_item, null);
        ContactViewHolder viewHolder = new ContactViewHolder();
        viewHolder.nameView = (TextView) vi.findViewById(R.id.name);
        viewHolder.avatarView = (NewAvatarView) vi.findViewById(R.id.image);
        viewHolder.contactIcon = (ImageView) vi.findViewById(R.id.contact);
        viewHolder.conversationIcon = (ImageView) vi.findViewById(R.id.conversation);
        viewHolder.conversationPulse = (ImageView) vi.findViewById(R.id.conversation_pulse);
        viewHolder.contactPulse = (ImageView) vi.findViewById(R.id.contact_pulse);
        viewHolder.conversationLayout = (RelativeLayout) vi.findViewById(R.id.conversation_rel);
        viewHolder.contactLayout = (RelativeLayout) vi.findViewById(R.id.contact_rel);
        viewHolder.tagView = (TextView) vi.findViewById(R.id.tag_facetts);
        viewHolder.pseudoView = (TextView) vi.findViewById(R.id.pseudo);
        viewHolder.filterLayout = (LinearLayout) vi.findViewById(R.id.filter);
        viewHolder.networkFlag = (ImageView) vi.findViewById(R.id.network_flag);
        vi.setTag(viewHolder);
        return vi;
    }

    final void refresh() {
        super.notifyDataSetChanged();
    }

    public Facett getItem(int position) {
        if(super.getCount() > position) {
            return super.getItem(position);
        }
        return null;
    }

    public int getCount() {
        int count1 = gridView.getNumColumns();
        int firstColumnWidth = (int) ((float) gridView.getMeasuredWidth() / gridView.getNumColumns());
        int count2 = -1;
        if (count1 > 0 && firstColumnWidth > 0 && gridView.getMeasuredHeight() > 0) {
            count2 = (int) Math.ceil((double) gridView.getMeasuredHeight() / firstColumnWidth) * count1;
        }
        int rowCount = (int) Math.ceil((double)super.getCount() / count1);
        int screenSpace = count1 * rowCount;
        int toFillScreen = count2 > -1 ? count2 : super.getCount();
        return Math.max(screenSpace, toFillScreen);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        handler.post(new NotifyDataRunnable(this));
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case 0:
                    view = (View) inflateItemView();
                    if(viewTypes.size() <= position) {
                        viewTypes.add(0);
                    } else {
                        viewTypes.set(position, 0);
                    }
                    break;
                default:
                    view = (View) inflater.inflate(R.layout.grid_empty_item, null);
                    if(viewTypes.size() <= position) {
                        viewTypes.add(1);
                    } else {
                        viewTypes.set(position, 1);
                    }
                    return view;
            }
        } else {
            // The recycled view may be of the other type; check its recorded view type before reusing it
            switch (type) {
                case 0:
                    if(viewTypes.size() <= position) {
                        viewTypes.add(0);
                    } else if((int) viewTypes.get(position) == 1)  {
                        view = (View) inflateItemView();
                        viewTypes.set(position, 0);
                    }
                    break;
                case 1:
                    return view;
                default:
                    break;
            }
        }
        final ContactViewHolder holder = (ContactViewHolder) view.getTag();
        Facett contact = getItem(position);
        if (contact != null && holder != null) {
            holder.nameView.setText(contact.getDisplayName());
            holder.pseudoView.setText("@" + contact.getPseudonym());
            holder.fid = contact.getFid();
            holder.avatarView.loadFacett(activity, executor, contact, true);

            long nNewChatRooms = contact.getChatRooms().where().equalTo("messages.read", false).count();

            long nNewLives = 0;

            if(contact != null && contact.getLiveChats() != null) {
                nNewLives = contact.getLiveChats().where().equalTo("messages.read", false).equalTo("owner", contact.getFid()).count();
            }
            if(nNewChatRooms > 0 || nNewLives > 0) {
                if(!holder.conversationIcon.isSelected()) {
                    holder.conversationIcon.setSelected(true);
                    // Start the pulse animation
                    Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
                    pulse.setRepeatCount(Animation.INFINITE);
                    holder.conversationPulse.startAnimation(pulse);
                }
            } else {
                holder.conversationIcon.setSelected(false);
                holder.conversationPulse.clearAnimation();
            }

            boolean receivedRequest = false;
            for(FacettQuery query : contact.getNewContactQueries()) {
                if(query.getStatus().equals(ContactRequestStatus.REQUEST_RECEIVED.toString())) {
                    receivedRequest = true;
                    break;
                }
            }
            holder.contactIcon.setSelected(receivedRequest);
            if(contact.isNetwork()) {
                holder.networkFlag.setVisibility(View.VISIBLE);
            } else {
                holder.networkFlag.setVisibility(View.INVISIBLE);
            }

            if(receivedRequest) {
                Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
                if(holder.contactPulse.getVisibility() == View.INVISIBLE) {
                    holder.contactPulse.setVisibility(View.VISIBLE);
                    holder.contactPulse.startAnimation(pulse);
                }
            } else {
                holder.contactPulse.setVisibility(View.INVISIBLE);
                holder.contactPulse.clearAnimation();
            }

            if(contact != null && contact.getTag() != null) {
                holder.tagView.setText(contact.getTag());
            }
            final String fid = contact.getFid();
            final String originalText = (contact.getTag() != null) ? contact.getTag() : "";
            holder.tagView.setOnClickListener(new TagEditClickListener(this, originalText, fid));
            if(contact.isHidden()) {
                holder.filterLayout.setVisibility(View.VISIBLE);
                int color = activity.getResources().getColor(R.color.active_icon_40);
                holder.avatarView.setFrameColor(color);
                holder.nameView.setBackgroundColor(color);
                holder.pseudoView.setBackgroundColor(color);
            } else {
                holder.filterLayout.setVisibility(View.INVISIBLE);
                holder.avatarView.setFrameColor(Color.WHITE);
                holder.nameView.setBackgroundColor(Color.WHITE);
                holder.pseudoView.setBackgroundColor(Color.WHITE);
            }

        }
        holder.conversationLayout.bringToFront();
        holder.contactLayout.bringToFront();
        return view;
    }


}
