/*
 * Pairs the listener service with a community id and adds that id, wrapped as a one-element JSON
 * array string, as a list entry.
 */
package com.fenvetia.facetts.gcm;

import java.util.ArrayList;

import org.json.JSONArray;

class CommunityStatusParams extends ArrayList<String> {
	final MyGcmListenerService service;
	final String communityId;

	CommunityStatusParams(MyGcmListenerService service, String communityId) {
		this.service = service;
		this.communityId = communityId;
		add(new JSONArray().put(communityId).toString());
	}
}
