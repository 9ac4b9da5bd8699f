/*
 * Pairs the listener service with a class name and adds that name, wrapped as a one-element JSON
 * array string, as a list entry.
 */
package com.fenvetia.facetts.gcm;

import java.util.ArrayList;

import org.json.JSONArray;

class ClassNameTaskParams extends ArrayList<String> {
	final MyGcmListenerService service;
	final String className;

	ClassNameTaskParams(MyGcmListenerService service, String className) {
		this.service = service;
		this.className = className;
		add(new JSONArray().put(className).toString());
	}
}
