/*
 * Registers each TypeKey by code in CodecTables.typeByCode, raising an Error on duplicate or
 * non-positive codes.
 */
package com.fenvetia.facetts.codec;

public class TypeKey {
	
	public final int code;
	
	public TypeKey(int code) {
		this.code = code;
		TypeKey p = CodecTables.typeByCode.put(code, this);
		if (p != null) throw new Error("duplicate code "+code);
		if (code < 1) throw new Error("invalide code "+code);
		
	}
}
