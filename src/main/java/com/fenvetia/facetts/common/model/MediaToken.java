/*
 * Pairs a media token string with its MediaType; both stay null until their setters are called.
 */
package com.fenvetia.facetts.common.model;

import com.fenvetia.facetts.common.media.MediaType;

public class MediaToken {

	private MediaType type;
	private String token;

	public String getToken() {
		return token;
	}

	public void setType(MediaType type) {
		this.type = type;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public MediaType getType() {
		return type;
	}
}
