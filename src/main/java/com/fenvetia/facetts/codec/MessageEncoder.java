/*
 * Turns a message type and a JSONObject into a packet: a 2-byte header word, two more size bytes
 * for large payloads, then the payload. Each value is written as a varint type code followed by
 * its body. Objects are an entry count followed by field-code/value pairs, and arrays are a count
 * followed by values. The payload is built in its own WireWriter first, because its length decides
 * which header to use.
 */
package com.fenvetia.facetts.codec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageEncoder {
	
	// bits 14-15: header type, bits 10-13: message type, bits 0-9: size (high part for extended headers)
	private static int headerWord(int headerType, int type, int size) {
		
		if (type < 0 || type > 0xF) {
			throw new RuntimeException("invalid type");
		}
		if (headerType >= 3 || headerType < 0) {
			throw new RuntimeException("invalid header type");
		}
		if (size > 1021 && headerType != 2) {
			throw new RuntimeException(" invalid header construction ");	
		}
		if (size > 67108863) {
			throw new RuntimeException(" invalid payload size "+size);
		}
		
		// With header type 2, only the top ten bits of a 26-bit size go here, and encode writes
		// the low 16 bits as a second short. For example, 1502 gives 0 here, and the maximum
		// 67108863 gives 0x3FF.
		int sizeBits = (headerType == 2) ? size >>> 16 : size;
		
		// Example: type 3, header type 0 and size 100 give 0x0C00 | 0x64 = 0x0C64.
		int result = ((type & 0xF) << 10) & 0x3C00;
		result = result | ((headerType << 14) & 0xC000);
		result = result |  (sizeBits & 0x3FF);
		
		
		return result & 0xFFFF;
	}
	


	/**
	 * Numbers are written as a magnitude varint, with the sign carried by the type code. Strings
	 * and byte arrays are written with a length prefix, booleans are the code alone, and objects
	 * and arrays recurse. JSONObject.NULL inside an array matches no branch, so it is written as
	 * the bare nullType code.
	 */
	private static void writeValue(Object obj, WireWriter outPutBuffer) throws UnsupportedEncodingException, JSONException {
		if (obj instanceof Boolean) {
			boolean b = (boolean)(Boolean) obj;
			
			if (b){
				outPutBuffer.writeVarInt(CodecTables.boolTrue.code);				
			}
			else {
				outPutBuffer.writeVarInt(CodecTables.boolFalse.code);				
			}
		}
		else if (obj instanceof String) {
			String str = (String) obj;
			byte[] strBytes = str.getBytes("UTF-8");

			outPutBuffer.writeVarInt(CodecTables.stringType.code);
			outPutBuffer.writeVarInt(strBytes.length);
			outPutBuffer.write(strBytes);

		}
		else if (obj instanceof Integer) {
			
			int vint = (int) (Integer) obj;
			
			if (vint >= 0){
				outPutBuffer.writeVarInt(CodecTables.intPositive.code);
				outPutBuffer.writeVarInt(vint);
			}
			else {
				outPutBuffer.writeVarInt(CodecTables.intNegative.code);
				outPutBuffer.writeVarInt(-vint);
			}
		}
		else if (obj instanceof Long) {
			
			long vint = (long) (Long) obj;
			
			if (vint >= 0){
				outPutBuffer.writeVarInt(CodecTables.longPositive.code);
				outPutBuffer.writeVarLong(vint);
			}
			else {
				outPutBuffer.writeVarInt(CodecTables.longNegative.code);
				outPutBuffer.writeVarLong(-vint);
			}
		}
		else if (obj instanceof byte[]) {
			byte[] bytes = (byte[]) obj;
			outPutBuffer.writeVarInt(CodecTables.bytesType.code);
			outPutBuffer.writeVarInt(bytes.length);
			outPutBuffer.write(bytes);
		}
		else if (obj instanceof JSONObject) {
			JSONObject vO = (JSONObject) obj;
			outPutBuffer.writeVarInt(CodecTables.objectType.code);
			writeObject(vO, outPutBuffer);
		}
		else if (obj instanceof JSONArray) {
			JSONArray vA = (JSONArray) obj;
			outPutBuffer.writeVarInt(CodecTables.arrayType.code);
			writeArray(vA, outPutBuffer);
		}
		else {
			outPutBuffer.writeVarInt(CodecTables.nullType.code); // null or unknown type
		}
	}
	

	private static void writeArray(JSONArray arr, WireWriter outPutBuffer) throws UnsupportedEncodingException, JSONException {
		outPutBuffer.writeVarInt(arr.length());
		for (int i = 0; i < arr.length(); i++) {
			Object obj = arr.get(i);
			writeValue(obj, outPutBuffer);
		}
	}
	
	/**
	 * Works in two passes: the first keeps only keys with a known code and a non-null value of a
	 * supported type, so the count written first matches the pairs that follow.
	 */
	private static void writeObject(JSONObject obj, WireWriter outPutBuffer) throws UnsupportedEncodingException, JSONException {

		Vector<String> keys = new Vector<String>();
		
		for (Iterator<String> it = obj.keys(); it.hasNext();) {
			String key = it.next();
			if (CodecTables.codeOf(key) == 0) continue;
			Object value = obj.get(key);
			if (value == null || value == JSONObject.NULL) continue;
			if (CodecTables.typeOf(value) == null) continue;
			keys.add(key);
		}
		

		outPutBuffer.writeVarInt(keys.size());


		
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.elementAt(i);
			outPutBuffer.writeVarInt(CodecTables.codeOf(key));
			Object value = obj.get(key);
			writeValue(value, outPutBuffer);
		}
		
	}
	
	
	public static byte[] emptyPacket(int type) {
		return headerOnly(type);
	}
	
	public static byte[] encode(int type, JSONObject object) {
		try {
			byte[] result;
			// A null or empty object yields only a two-byte header with size 0. An object whose
			// keys are all filtered out still gets a one-byte payload holding count 0.
			if (object == null || object.length() <= 0) {
				result = headerOnly(type);
			} 
			else {
				WireWriter outPutBuffer = new WireWriter();
				
				writeObject(object, outPutBuffer);
				
				
				int payloadLength = outPutBuffer.size();
				int headerType = 0;
				
				// Above 1021 bytes, the two extra size bytes count toward the size. For example, a
				// 1500-byte payload gives size 1502 and a 1504-byte packet.
				if (payloadLength > 1021){
					headerType = 2;
					payloadLength += 2;
				}
				
				int header = headerWord(headerType, type, payloadLength);
				
				int totalLength = (int) (payloadLength+2);

				// The capacity is exactly the final length, so toByteArray returns this buffer
				// without copying.
				WireWriter mo = new WireWriter(totalLength);
				mo.writeShort(header);
				
				if (headerType == 2) {
					mo.writeShort(0xffff & payloadLength);
				}
				
				mo.write(outPutBuffer.toByteArray());
				
				result = mo.toByteArray();
				
			}
			return result;

		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static byte[] headerOnly(int type) {
		// Gives the same bytes as headerWord(0, type, 0) for types 0 to 15, with the type in bits
		// 2 to 5 of the high byte, but the type range is not checked here.
		return new byte[]{(byte) ((type << 2) & 0xFC),0x0};
	}
}
