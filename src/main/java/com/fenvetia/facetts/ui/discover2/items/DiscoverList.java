/*
 * A list of discover items that fills each new item's display fields from the locally stored
 * facett when one exists, and otherwise starts an asynchronous details task for its id.
 * containsFacett does a linear search by facett id.
 */
package com.fenvetia.facetts.ui.discover2.items;

import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsForEventsTask;
import com.fenvetia.facetts.model.Facett;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class DiscoverList extends ArrayList<DiscoverItem> {


	private Long lastRefreshId = null;

	public DiscoverList(){

		super();
	}

	public void addFacett(DiscoverItem item){

		// The item is added before the lookup, so it stays in the list even when no local facett
		// is found and only the async task is started.
		this.add(item);

		RealmDataController da = FlowController.getInstance().getDataAccess();
		if (da.hasFacett(item.getFacettId())){
			// The Realm opened here is closed in the finally block, even if one of the getters
			// below throws.
			Realm r = da.getRealm();
			try {
					Facett f = da.getFacett(r, item.getFacettId());
					item.setDisplayName(f.getDisplayName());
					item.setIconUrl(ProfileUtils.getTitle(f, ""));
					item.setDescription(ProfileUtils.getDetail(f, "description", ""));
					item.setNetwork(f.isNetwork());
					// The avatar replaces the primary image only when it is non-null, so an image
					// set earlier is kept when the facett has no avatar.
					MediaToken mt = ProfileUtils.fillAvatar(f, null);
					if (mt != null){
						item.setPrimaryImage(mt);
					}
				} finally {
					r.close();
				}


		}else {
			List edf = new ArrayList<String>();
			edf.add(item.getFacettId());
			FlowController.getInstance().startAsyncTask(GetFacettDetailsForEventsTask.class, edf);

		}

	}

	public void setLastRefreshId(Long lastRefreshId) {
		this.lastRefreshId = lastRefreshId;
	}

	public boolean containsFacett(String fid){

		boolean b = false;

		for (int n = 0; n < this.size(); n++){
			DiscoverItem item = (DiscoverItem)this.get(n);
			// Items with a null id never match, and a null fid matches nothing, because
			// equals(null) is false.
			if (item.getFacettId() != null && item.getFacettId().equals(fid)){
				b = true;
				break;
			}
		}
		return b;
	}



}
