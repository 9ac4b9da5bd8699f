/*
 * Opens GenericDescriptionActivity for a tapped service. It first decides whether the service
 * counts as a contact of the own facett: an existing contact, a pending new-contact query, or the
 * own facett itself. It then passes the service's id, name, avatar type, title, description and
 * newest avatar asset in the intent and starts the activity for a result with request code 7259.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Iterator;

class ServiceClickListener implements AdapterView.OnItemClickListener
{
    final PeeringServicesFragment fragment;

    ServiceClickListener(PeeringServicesFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // Queries Realm for the own facett having a contact with the tapped service's fid.
        boolean isContact = fragment.getRealm().where(Facett.class).equalTo("fid", fragment.fid).equalTo("contacts.fid", fragment.adapter.getItem(position).getFid()).count() > 0L;
        // A pending new-contact query for the service also counts as a contact.
        if (fragment.getRealm().where(Facett.class).equalTo("fid", fragment.fid).equalTo("newContactQueries.facett.fid", fragment.adapter.getItem(position).getFid()).count() > 0L)
            isContact = true;
        Intent intent;
        Service service = (Service)fragment.adapter.getItem(position);
        if (service != null)
        {
            if (fragment.fid.equals(service.getFid()))
                isContact = true;
            intent = new Intent(fragment.getActivity(), GenericDescriptionActivity.class);
            intent.putExtra("mother_fid", fragment.fid);
            intent.putExtra("fid", service.getFid());
            intent.putExtra("displayName", service.getDisplayName());
            intent.putExtra("is_contact", isContact);
            // Services with the talk action get avatar type 2; all others get 1.
            if ((service.isActionTalk()))
                intent.putExtra("type_avatar", 2);
            else
                intent.putExtra("type_avatar", 1);

            Iterator iterator = service.getDetails().iterator();
            String title = "";
            String description = title;
            // The last matching detail wins for each key; continue skips the title test once a
            // detail is a description.
            while (iterator.hasNext())
            {
                RawDetail detail = (RawDetail)iterator.next();
                if ((detail.getName() != null) && ((detail.getName().equals("description"))))
                {
                    description = detail.getValue();
                    continue;
                }
                if ((detail.getName() != null) && ((detail.getName().equals("title"))))
                    title = detail.getValue();
            }
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            // Sorted newest first by timestamp, so the first asset is the most recent avatar.
            RealmResults<BinaryAsset> assets = service.getBinaryAssets().where()
                    .equalTo("binaryType", BinaryType.AVATAR.toString())
                    .findAllSorted("timestamp", Sort.DESCENDING);
            if (assets.size() > 0)
            {
                BinaryAsset asset = (BinaryAsset)assets.first();
                // The token is added only when present, while the key is added for any avatar
                // asset.
                if (asset.getBinaryToken() != null)
                    intent.putExtra("binaryToken", asset.getBinaryToken());
                intent.putExtra("binaryKey", asset.getBinaryKey());
            }

            fragment.getActivity().startActivityForResult(intent, 7259);
            fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
        }
    }
}
