/*
 * Realm model object holding a name/value string pair plus an rid string and a largeText flag,
 * exposed through plain getters and setters.
 */
package com.fenvetia.facetts.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class RawDetail extends RealmObject {

	@Required
	private String name;
	@Required
	private String value;
	@Required
	private String rid;
	private boolean largeText;

	public RawDetail() {
		setName("");
		setValue("");
		setRid("");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isLargeText() {
		return largeText;
	}

	public void setLargeText(boolean largeText) {
		this.largeText = largeText;
	}
}
