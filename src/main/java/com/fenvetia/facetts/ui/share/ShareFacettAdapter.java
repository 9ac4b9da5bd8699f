/*
 * Lists Facett records from a Realm result set, building each row from a recycled or newly
 * inflated layout whose widgets sit in a FacettItemHolder. getView fills the holder with the
 * pseudonym, display name, fid and avatar, and the avatar load receives the shared executor.
 * Change notifications go through a main-looper Handler: the public notifyDataSetChanged posts a
 * FacettRefreshRunnable, which calls notifyChanged, which reaches the base implementation.
 */
package com.fenvetia.facetts.ui.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

public class ShareFacettAdapter extends RealmBaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private ExecutorService executor;
    private Handler handler;

    public ShareFacettAdapter(Activity activity, RealmResults results, ExecutorService executor)
    {
        super(activity, results);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.executor = executor;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calls the base notifyDataSetChanged directly; calling the overridden one here would only
     * post another runnable and never refresh.
     */
    final void notifyChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public Facett getItem(int position)
    {
        // Out-of-range positions return null instead of reaching the base lookup; with 3 results,
        // position 3 yields null, so callers must check.
        if ((super.getCount() > position))
        {
            return (Facett) super.getItem(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Facett item = getItem(position);
        FacettItemHolder holder;
        // Only new rows are inflated and have their widgets looked up; recycled rows reuse the
        // holder stored in the view tag.
        if (convertView == null)
        {
            holder = new FacettItemHolder();
            convertView = inflater.inflate(R.layout.list_facett_share_item, parent, false);
            holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            holder.icon = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.engage = (TextView) convertView.findViewById(R.id.engage);
            holder.engageButton = (LinearLayout) convertView.findViewById(R.id.engage_btn);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FacettItemHolder) convertView.getTag();
        }
        // With a null item nothing is bound, so a recycled row keeps showing what it held before.
        if (item != null)
        {
            try
            {
                holder.role.setText("@" + item.getPseudonym());
                holder.displayName.setText(item.getDisplayName());
                holder.fid = item.getFid();
                holder.icon.loadFacett(activity, executor, item, true);
            }
            catch (Exception ignored)
            {
                // A failure while binding one row is only logged so the list keeps drawing; the
                // empty-string concatenation turns a null message into text.
                Log.e(getClass().getName(),""+ignored.getMessage(),ignored);
            }
        }
        return convertView;
    }
    @Override
    public void notifyDataSetChanged()
    {
        // Always refresh on the main thread
        handler.post(new FacettRefreshRunnable(this));
    }

}
