/*
 * Holds one discover entry built from a JSON object, which sets only the id, the comments text and
 * whether the action is "talk". The name, icon URL, description, images and network flag stay
 * unset until their setters are called. getDisplayName starts an asynchronous details request
 * while the name is still unknown, so callers get null until setDisplayName runs.
 */
package com.fenvetia.facetts.ui.discover2.items;

import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsForEventsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverItem {

	private String facettId;


	private MediaToken primaryImage;
	private MediaToken secondaryImage;
	private String comments;
	private boolean talk;
	private String displayName;
	private String iconUrl;
	private String description;
	private boolean network;

	/**
	 * Each key is read only when present, so a missing key leaves its field null or false. A
	 * JSONException is printed and swallowed, and the item keeps any fields already read.
	 */
	public DiscoverItem(JSONObject j) {


		try {
			if (j.has("facettID")){
				facettId = j.getString("facettID");
			}
			if (j.has("comments")){
				comments = j.getString("comments");
			}
			if (j.has("action")){
				// Compares the raw value with equals, so any value other than the string "talk",
				// including a non-string, gives false.
				if(j.get("action").equals("talk")){
					talk = true;
				}else{
					talk = false;
				}
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public String getFacettId() {
		return facettId;
	}

	public void setPrimaryImage(MediaToken primaryImage) {
		this.primaryImage = primaryImage;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setNetwork(boolean b) {
		this.network = b;
	}

	/**
	 * Each call made while the name is still null and an id exists starts another task, and that
	 * call still returns null.
	 */
	public String getDisplayName() {
		// Request the facett details when the name is not known yet
		if (displayName == null && facettId != null){
			List<String> fids = new ArrayList<String>();
			fids.add(this.facettId);
			FlowController.getInstance().startAsyncTask(GetFacettDetailsForEventsTask.class, fids);
		}
		return displayName;
	}

	public void setSecondaryImage(MediaToken secondaryImage) {
		this.secondaryImage = secondaryImage;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {

		return this.description;
	}


	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}



	public MediaToken getPrimaryImage() {
		return primaryImage;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isNetwork() {
		return network;
	}

}
