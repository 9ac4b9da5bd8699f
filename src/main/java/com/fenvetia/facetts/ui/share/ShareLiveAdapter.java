/*
 * Lists live chat rooms from a Realm result set, building each row from a recycled or newly
 * inflated layout whose widgets sit in a LiveItemHolder. getView reads the room's name and
 * description from its details and loads the room icon. It then opens a Realm to look up the owner
 * facett for the owner avatar and the "is Live" caption, closing that Realm afterwards. Change
 * notifications go through a main-looper Handler that posts a LiveRefreshRunnable, which calls
 * notifyChanged and so reaches the base notifyDataSetChanged.
 */
package com.fenvetia.facetts.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

public class ShareLiveAdapter extends RealmBaseAdapter
{
    private Activity activity;
    private ExecutorService executor;
    private RealmResults results;
    private Handler handler;

    public ShareLiveAdapter(Activity activity, RealmResults results, ExecutorService executor)
    {
        super(activity, results);
        this.results = results;
        this.activity = activity;
        this.executor = executor;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calls the base implementation so the posted runnable actually refreshes instead of posting
     * again.
     */
    final void notifyChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public ChatRoom getItem(int position)
    {
        // Positions at or beyond the count yield null, and getView then leaves the row's views
        // unchanged.
        if ((super.getCount() > position))
        {
            return (ChatRoom) super.getItem(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChatRoom item = getItem(position);
        LiveItemHolder holder;
        if (convertView == null)
        {
            // A new row is inflated and its widgets cached in the tag; recycled rows reuse that
            // holder.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_share_live_item, parent, false);
            holder = new LiveItemHolder(this);
            holder.icon = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.owner =  (NewAvatarView)convertView.findViewById(R.id.owner);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_name);
            holder.liveDescription = (TextView) convertView.findViewById(R.id.live_description);
            holder.liveOwnerName = (TextView) convertView.findViewById(R.id.live_owner_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (LiveItemHolder) convertView.getTag();
        }
        if (item != null)
        {
            // Both texts start empty, so a room lacking a name or description detail shows blank
            // text rather than a previous row's value.
            String title = "";
            String description = "";
            // Scans every detail; if a name appears more than once, the last match wins.
            for(RawDetail detail : item.getDetails())
            {
                if(detail.getName().equals("name"))
                {
                    title = detail.getValue();
                }
                else if(detail.getName().equals("description"))
                {
                    description = detail.getValue();
                }
            }

            holder.liveName.setText(title);
            holder.liveDescription.setText(description);

            // The room icon loads before the owner lookup, so it shows even if that lookup fails.
            holder.icon.loadChatRoom(activity, executor, item, FacettType.live);
            // This Realm is opened for each row and closed in the finally block, so nothing read
            // through it should be kept past this call.
            Realm realm = FlowController.getInstance().getDataAccess().getRealm();
            try
            {
                Facett owner = FlowController.getInstance().getFacett(realm, item.getOwner());
                holder.owner.loadFacett(activity, executor, owner, false);


                if(owner.getDisplayName() != null)
                    holder.liveOwnerName.setText(owner.getDisplayName() + " is Live");
                else
                    holder.liveOwnerName.setText("");
            }
            catch(Throwable ignore)
            {
                ignore.printStackTrace();
            }
            finally
            {
                realm.close();
            }

        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Always refresh on the main thread
        handler.post(new LiveRefreshRunnable(this));
    }
}
