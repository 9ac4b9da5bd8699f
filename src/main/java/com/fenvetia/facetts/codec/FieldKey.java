/*
 * Named field code that registers itself in CodecTables when constructed; getName, key, get and
 * value all return the name.
 */
package com.fenvetia.facetts.codec;

public class FieldKey {
	
	final int code;
	final String name;
	
	public FieldKey(int code, String name) {
		this.code = code;
		this.name = name;
		// Both puts run before the checks, so a rejected key has already replaced the earlier
		// entry, and the Error then aborts CodecTables initialization.
		FieldKey p = CodecTables.byCode.put(code, this);
		FieldKey p2 = CodecTables.byName.put(name, this);
		if (p != null) throw new Error("duplicate code "+code);
		if (p2 != null) throw new Error("duplicate name "+name);
		if (code < 1) throw new Error("invalide code "+code);
		if (name == null || name.trim().equals("")) throw new Error("invalide name "+code);
		
	}

	public String getName() {
		return name;
	}

	public String key() {
		return name;
	}

	public String get() {
		return name;
	}

	public String value() {
		return name;
	}
	
	
}
