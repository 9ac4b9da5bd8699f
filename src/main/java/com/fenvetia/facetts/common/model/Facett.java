/*
 * Builds a profile model from a JSON object whose "details" map is split into known fields and
 * generic entries. Avatar tokens become MediaToken items typed image or video. The displayName,
 * pseudonym and NPIDS keys fill their own fields, and every other key becomes a DetailEntry. The
 * optional "xdetails" object supplies only the network flag. Parse errors are printed and leave
 * the object partly filled; construction does not fail.
 */
package com.fenvetia.facetts.common.model;

import com.fenvetia.facetts.common.media.MediaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facett {

	private String pseudonym = "";
	private String facettId = "";
	private List<MediaToken> mediaTokens = new ArrayList<>();
	private List<DetailEntry> details = new ArrayList<>();
	private String displayName = "";
	private boolean network;
	private boolean active = false;
	private boolean selected = false;
	private long timestamp = 0;
	private JSONArray npids;

	public String getPseudonym()
	{
		return pseudonym;
	}

	public Facett(String facettId, JSONObject jsonDetails)
	{
		this.facettId = facettId;
		try
		{
			// When "xdetails" is absent, null is passed. A missing "details" throws a
			// JSONException that is caught below, leaving only the id set.
			parseDetails(jsonDetails.getJSONObject("details"),jsonDetails.has("xdetails")? jsonDetails.getJSONObject("xdetails"):null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the existing lists, so a second call on the same object duplicates media tokens
	 * and detail entries.
	 */
	public void parseDetails(JSONObject detailsStr, JSONObject xDetails)
	{
		Iterator<String> iterator = detailsStr.keys();
		// One JSONException stops the whole loop, so the remaining keys and the network flag are
		// then left unread.
		try
		{
			while (iterator.hasNext())
			{
				String key = iterator.next();
				switch (key)
				{
					case "avatarBinaryToken":
						MediaToken image = new MediaToken();
						image.setToken(detailsStr.getString(key));
						image.setType(MediaType.IMAGE);
						mediaTokens.add(image);
						break;
					case "animatedAvatarBinaryToken":
						MediaToken video = new MediaToken();
						video.setToken(detailsStr.getString(key));
						video.setType(MediaType.VIDEO);
						mediaTokens.add(video);
						break;
					case "displayName":
						this.displayName = detailsStr.getString(key);
						break;
					case "pseudonym":
						this.pseudonym = detailsStr.getString(key);
						break;
					case "NPIDS":
						this.npids = detailsStr.getJSONArray("NPIDS");
						break;
					default:
						DetailEntry entry = new DetailEntry();
						entry.setKey(key);
						entry.setValue(detailsStr.getString(key));
						details.add(entry);
						break;
				}
			}
			// The network flag stays false unless xdetails explicitly carries "network".
			if ((xDetails != null) && (xDetails.has("network"))) {
				network = xDetails.getBoolean("network");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public String getFacettId() {
		return this.facettId;
	}

	public List<MediaToken> getMediaTokens() {
		return this.mediaTokens;
	}

	public List<DetailEntry> getDetails() {
		return this.details;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public boolean isNetwork() {
		return this.network;
	}

	public JSONArray getNpids() {
		// When NPIDS was absent, an empty array is created and kept, so callers never get null and
		// later calls return the same array.
		if (this.npids == null) {
			this.npids = new JSONArray();
		}
		return this.npids;
	}
}
