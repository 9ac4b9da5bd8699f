/*
 * Binds Realm-backed Service rows to list items that show a name, a localized title as the role, a
 * localized description and an avatar. getView reuses rows through a ServiceViewHolder kept as the
 * view's tag. Change notifications are redirected: notifyDataSetChanged posts an
 * AdapterRefreshRunnable to a main-looper Handler. That runnable calls refreshList, which calls
 * the base-class notifyDataSetChanged, so the list is told on the main thread whichever thread
 * triggers the change.
 */
package com.fenvetia.facetts.ui.discover;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class PeeringServicesAdapter extends RealmBaseAdapter<Service>
{
    private Activity activity;
    /**
     * Bound to the main looper at construction, so posts from any thread run on the UI thread.
     */
    private Handler handler;
    private ExecutorService executor;

    public PeeringServicesAdapter(Activity activity, RealmResults<Service> realmResults, ExecutorService executor)
    {
        super(activity, realmResults);
        this.activity = activity;
        this.executor = executor;
        this.handler  = new Handler(Looper.getMainLooper());
    }

    /**
     * Goes to super rather than this.notifyDataSetChanged, which would only post yet another
     * runnable instead of notifying.
     */
    final void refreshList()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Returns null rather than failing when position is past the end, for example position 5 with
     * 5 results; getView then skips binding and leaves the recycled row's old content.
     */
    public Service getItem(int position)
    {
        Service service = null;
        if (super.getCount() > position)
            service = (Service) super.getItem(position);
        return service;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ServiceViewHolder holder;
        if (convertView == null)
        {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.list_peering_services_item, parent, false);
            holder = new ServiceViewHolder();
            holder.firstLine = ((TextView)convertView.findViewById(R.id.firstLine));
            holder.secondLine = ((TextView)convertView.findViewById(R.id.secondLine));
            holder.avatar = ((NewAvatarView)convertView.findViewById(R.id.icon));
            holder.role = ((TextView)convertView.findViewById(R.id.role));
            // Stays empty until a service is bound below.
            holder.fid = "";
            convertView.setTag(holder);
        }
        else
        {
            holder = (ServiceViewHolder)convertView.getTag();
        }
        Service service = getItem(position);
        if (service != null)
        {
            String displayName = service.getDisplayName();
            holder.firstLine.setText(displayName);
            // Per-locale titles take precedence over the plain details. The loop keeps a "default"
            // entry as the fallback and stops at the first entry whose name matches the device
            // language, ignoring case. With language "fr" and entries default=Shop, fr=Boutique,
            // the title is Boutique; with neither entry present, it is empty.
            if (service.getTitleI18n() != null)
            {
                String title = "";
                for (int j = 0; j < service.getTitleI18n().size(); j++)
                {
                    RawDetail titleDetail = (RawDetail)service.getTitleI18n().get(j);
                    if (titleDetail.getName().equals("default"))
                        title = titleDetail.getValue();
                    if (titleDetail.getName().toLowerCase().equals(Locale.getDefault().getLanguage().toLowerCase()))
                    {
                        title = titleDetail.getValue();
                        break;
                    }
                }
                holder.role.setText(title);
            }
            else
            {
                String title;
                // Without localized titles, the first detail named "title" is used, and a null
                // value is shown as empty text.
                if (service.getDetails().where().equalTo("name", "title").count() > 0L)
                {
                    title = ((RawDetail)service.getDetails().where().equalTo("name", "title").findFirst()).getValue();
                    TextView roleText = holder.role;
                    if (title == null)
                        title = "";
                    roleText.setText(title);
                }
                else
                {
                    holder.role.setText("");
                }
            }
            // The description is chosen the same way as the title: a language match wins, then
            // "default", then the plain "description" detail.
            if (service.getDescriptionI18n() != null)
            {
                String description = "";
                for (int k = 0; k < service.getDescriptionI18n().size(); k++)
                {
                    RawDetail descriptionDetail = (RawDetail)service.getDescriptionI18n().get(k);
                    if (descriptionDetail.getName().equals("default"))
                        description = descriptionDetail.getValue();
                    if (descriptionDetail.getName().toLowerCase().equals(Locale.getDefault().getLanguage().toLowerCase()))
                    {
                        description = descriptionDetail.getValue();
                        break;
                    }
                }
                TextView descriptionText = holder.secondLine;
                descriptionText.setText(description);
            }
            else if (service.getDetails().where().equalTo("name", "description").count() > 0L)
            {
                String description = ((RawDetail)service.getDetails().where().equalTo("name", "description").findFirst()).getValue();
                TextView descriptionText = holder.secondLine;
                if (description == null)
                    description = "";
                descriptionText.setText(description);
            }
            else
            {
                holder.secondLine.setText("");
            }
            // Passes the adapter's executor along with the activity and the service.
            holder.avatar.loadFacett(activity, executor, service, false);
            holder.fid = service.getFid();
        }
        return convertView;
    }

    /**
     * Can be called from any thread. The actual notification is deferred through the handler and
     * runs after the main thread's current work.
     */
    public void notifyDataSetChanged() {
        this.handler.post(new AdapterRefreshRunnable(this));
    }
}
