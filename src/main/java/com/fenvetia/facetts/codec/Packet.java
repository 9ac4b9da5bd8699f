/*
 * Plain holder for one decoded message's type, text, JSON body and error code.
 */
package com.fenvetia.facetts.codec;

import org.json.JSONObject;

public class Packet {

	public static final Packet EMPTY = new Packet(-1, null, null, -1);

	public int type;
	public String text;
	public JSONObject body;
	/**
	 * The constructor does not set this, so it starts at 0.
	 */
	public int extra;
	public int error;

	public Packet(int type, String text, JSONObject body, int error) {
		this.type = type;
		this.text = text;
		this.body = body;
		this.error = error;
	}
}
