package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

public class FacettCarouselAdapter extends ArrayAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private String selectedFid;
    private int cellHeight;
    private int cellWidth;
    private ExecutorService executor;

    public FacettCarouselAdapter(Activity activity, RealmResults facetts,
                                 ExecutorService executor, int maxWidth, int maxHeight) {
        super(activity, -1, facetts);

        this.activity = activity;
        this.executor = executor;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.cellHeight = maxHeight;
        this.cellWidth = maxWidth;
    }

    public View getCarouselView(int position, View convertView, ViewGroup parent, int direction) {

        CarouselViewHolder holder = null;

        int type = getItemViewType(position);

        if (convertView == null) {

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.carousel_empty, null, false);
                    holder = new CarouselViewHolder();
                    holder.position = position;
                    convertView.setTag(holder);
                    break;

                case 1:
                    convertView = inflater.inflate(R.layout.carousel_facett, null, false);
                    holder = new CarouselViewHolder();
                    holder.avatar = (HeaderAvatarView) convertView.findViewById(R.id.avatar);
                    holder.position = position;
                    holder.nameView = (TextView) convertView.findViewById(R.id.name);
                    holder.rootAvatar = (LinearLayout) convertView.findViewById(R.id.root_avatar);
                    convertView.setTag(holder);
                    break;

                case 2:
                    convertView = inflater.inflate(R.layout.carousel_plus, null, false);
                    holder = new CarouselViewHolder();
                    holder.position = position;
                    holder.rootAvatar = (LinearLayout) convertView.findViewById(R.id.root_avatar);
                    convertView.setTag(holder);
                    break;
            }

            convertView.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellHeight));

        } else {
            holder = (CarouselViewHolder) convertView.getTag();
        }

        switch (type) {
            case 1:
                Facett facett = getFacettAt(position);
                if (facett != null && facett.getBinaryAssets() != null){

                    if (selectedFid != null && selectedFid.equals(facett.getFid())) {
                        holder.avatar.setSettingVisibility(View.VISIBLE);
                    } else {
                        holder.avatar.setSettingVisibility(View.INVISIBLE);
                    }

                    holder.nameView.setText(facett.getDisplayName());

                    BubbleStyle bubble = ProfileUtils.getBubbleStyle(facett);
                    int bubbleColor = bubble.getColorRes();
                    if (bubble == BubbleStyle.style0)
                        bubbleColor = R.color.active_icon;
                    holder.avatar.load(activity, executor, facett, true, bubbleColor);
                    if (HeaderActivity.countUnread(facett.getFid()).hasUnread())
                        holder.avatar.setBellVisibility(View.VISIBLE);
                     else
                        holder.avatar.setBellVisibility(View.INVISIBLE);
                }

                if (direction != -1) {
                    if (direction == 1) {
                        ViewGroup.LayoutParams params = holder.rootAvatar.getLayoutParams();
                        params.height = cellHeight;
                        holder.rootAvatar.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = holder.rootAvatar.getLayoutParams();
                        params.height = (int) (cellHeight / 2.f);
                        holder.rootAvatar.setLayoutParams(params);
                    }
                }
                break;

            case 2:
                if (direction != -1) {
                    if (direction == 1) {
                        ViewGroup.LayoutParams params = holder.rootAvatar.getLayoutParams();
                        params.height = cellHeight;
                        holder.rootAvatar.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = holder.rootAvatar.getLayoutParams();
                        params.height = (int) (cellHeight / 2.f);
                        holder.rootAvatar.setLayoutParams(params);
                    }
                }
                break;
        }

        return convertView;
    }

    public Facett getFacettAt(int position) {
        if (position >= 1 && position < getCount() - 1) {
            return (Facett) super.getItem(position - 1);
        }
        return null;
    }

    public void setSelectedFid(String fid) {
        selectedFid = fid;
    }

    @Override
    public int getCount() {
        return super.getCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        return getFacettAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == getCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCarouselView(position, convertView, parent, -1);
    }
}
