/*
 * Registry of wire codes, mapping field names to numeric field codes and value kinds to numeric
 * type codes. Each FieldKey or TypeKey constructor adds itself to the static tables here, so
 * declaring a new static key is what registers it. codeOf and nameOf translate between names and
 * codes for the encoder, and typeOf picks the type code a value is written with.
 */
package com.fenvetia.facetts.codec;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodecTables {
	/**
	 * These tables must stay above every key field, because static initializers run in text order
	 * and each FieldKey constructor writes into them.
	 */
	static Hashtable<Integer, FieldKey> byCode = new Hashtable<Integer, FieldKey>();
	static Hashtable<String, FieldKey> byName = new Hashtable<String, FieldKey>();

	/**
	 * Returns 0 for an unknown name, and since FieldKey rejects codes below 1, 0 never clashes
	 * with a real field; MessageEncoder relies on this to drop unknown keys.
	 */
	public static int codeOf(String name) {
		FieldKey f = byName.get(name);
		return f != null ? f.code : 0;
	}
	

	
	public static FieldKey ids = new FieldKey(1, "ids");
	public static FieldKey fid = new FieldKey(2, "fid");
	public static FieldKey details = new FieldKey(3, "details");
	public static FieldKey displayName = new FieldKey(4, "displayName");
	public static FieldKey pseudonym = new FieldKey(5, "pseudonym");
	public static FieldKey localFid = new FieldKey(6, "localFid");

	public static FieldKey from = new FieldKey(10, "from");
	public static FieldKey dest = new FieldKey(11, "dest");
	public static FieldKey myMsg = new FieldKey(12, "MyMsg");
	public static FieldKey mId = new FieldKey(13, "mID");
	public static FieldKey sent = new FieldKey(14, "sent");


	public static FieldKey tata = new FieldKey(122, "tata");
	public static FieldKey toto = new FieldKey(123, "toto");
	public static FieldKey titi = new FieldKey(124, "titi");
	public static FieldKey tete = new FieldKey(125, "tete");
	public static FieldKey tyty = new FieldKey(126, "tyty");
	public static FieldKey tztz = new FieldKey(127, "tztz");

	public static FieldKey abba = new FieldKey(205, "abba");

	/**
	 * Aliases reuse existing instances, because a new FieldKey with a taken code or name would
	 * throw during class initialization.
	 */
	public static final FieldKey EntriesKey = ids;
	public static final FieldKey PeerIdKey = fid;
	public static final FieldKey ValueKey = displayName;
	public static final FieldKey FidKey = localFid;
	public static final FieldKey MessageIdKey = mId;
	
	public static String nameOf(int code) {
		FieldKey f = byCode.get(code);
		return f != null ? f.name : "UNKNOWN_"+code;
	}
	
	
	
	
	
	static Hashtable<Integer, TypeKey> typeByCode = new Hashtable<>();


	public static final TypeKey intPositive = new TypeKey(1);
	public static final TypeKey intNegative = new TypeKey(2);	
	public static final TypeKey longNegative = new TypeKey(3);	

	public static final TypeKey longPositive = new TypeKey(4);
	
	

	public static final TypeKey boolFalse = new TypeKey(5);
	public static final TypeKey boolTrue = new TypeKey(6);	
	public static final TypeKey stringType = new TypeKey(7);
	public static final TypeKey objectType = new TypeKey(8);	
	public static final TypeKey arrayType = new TypeKey(9);
	public static final TypeKey bytesType = new TypeKey(10);
	public static final TypeKey skipType = new TypeKey(11);
	public static final TypeKey nullType = new TypeKey(12);
	
	
	/**
	 * Follows the same branches as MessageEncoder.writeValue, with sign choosing the code: 0 gives
	 * intPositive and -5 gives intNegative. Any other class, such as Double, yields null, which
	 * makes writeObject omit that entry.
	 */
	public static TypeKey typeOf(Object value) {
		if (value instanceof JSONArray) {
			return arrayType;
		}
		if (value instanceof JSONObject) {
			return objectType;
		}
		if (value instanceof Boolean) {
			return ((Boolean)(value)) == true ? boolTrue : boolFalse;
		}
		if (value instanceof Integer) {
			int vi = (Integer)(value);
			return vi >= 0 ? intPositive : intNegative;
		}
		if (value instanceof byte[]) {
			return bytesType;
		}
		if (value instanceof String) {
			return stringType;
		}
		if (value instanceof Long) {
			long l = ((Long)(value)).longValue();
			return l >= 0 ? longPositive : longNegative;
		}

		return null;
	}
	

}
