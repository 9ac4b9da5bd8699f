/*
 * Decodes a binary message into a Packet. A 16-bit header gives a packet type, a mode and a
 * payload size. The payload is either UTF-8 text or a tagged object tree built into JSONObject
 * values. decode checks the header and length, readObject walks the fields recursively using
 * CodecTables, and the varint readers supply the counts, lengths and integers, all from one stream
 * in order.
 */
package com.fenvetia.facetts.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDecoder {

	/**
	 * Null or under 2 bytes yields Packet.EMPTY; a buffer shorter than the declared size yields a
	 * Packet whose extra field holds the missing byte count.
	 */
	public static Packet decode(byte[] data) throws IOException, JSONException {

		if (data != null && data.length >= 2){
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	        int header = dis.readUnsignedShort();
	        
	        // Header bits, high to low: 2 mode bits, 4 type bits, 10 size bits; 0x4405 gives mode
	        // 1, type 1, size 5.
	        int type = (header >>> 10) & 0xF;
	        int headerType = (header >>> 14) & 0x3;
	        
	        int size = (header & 0x3FF);

			if (headerType == 2) {
				if (data == null || data.length < 3) {
					return new Packet(type, null, null, -1); // extended header is incomplete
				}
				// Mode 2 widens size to 26 bits: the 10 header bits become the high part and the
				// next unsigned short the low 16 bits.
				size = ((size << 16) & 0x3FF0000) | ((dis.readUnsignedShort() & 0xFFFF));
			}

	        Packet p = new Packet(type, null, null, 0);
			// Counted after a 2-byte header: size 5 with 4 bytes of data gives missing 3, and
			// nothing is decoded.
			int missing = (2 + size) - data.length;
	        if (missing > 0){
	        	p.extra = missing;
	        }
	        else if (size == 0){
	        	// nothing;
	        }
	        else{
	        	if (headerType == 1){
	        		byte[] payload = new byte[size];
	        		dis.readFully(payload);
	        		p.text = new String(payload, "UTF-8");
	        	}
	        	else{
	        		p.body = readObject(dis);
	        	}
	        }
	        return p;
			
		}
		else {
			return Packet.EMPTY;
		}

	
	}

	/**
	 * Reads a field count, then for each field a varint id mapped to a name, a varint type code
	 * and a value in that type's format. Null-typed fields add no key, and negative types negate a
	 * stored magnitude.
	 */
	private static JSONObject readObject(DataInput in) throws IOException, JSONException {
		JSONObject ret = new JSONObject();
		int fieldCount = readVarInt(in);
		
		for(int i = 0; i < fieldCount; i++) {
			int fid = readVarInt(in);
			String fname = CodecTables.nameOf(fid);
			int encodType = readVarInt(in);
			

			if (encodType == CodecTables.boolFalse.code){
				ret.put(fname, false);
			}
			else if (encodType == CodecTables.boolTrue.code){
				ret.put(fname, true);
			}
			else if (encodType == CodecTables.stringType.code){
				ret.put(fname, readString(in));
			}
			else if (encodType == CodecTables.intPositive.code){
				ret.put(fname, readVarInt(in));
			}
			else if (encodType == CodecTables.intNegative.code){
				ret.put(fname, -readVarInt(in));
			}
			else if (encodType == CodecTables.longPositive.code){
				ret.put(fname, readVarLong(in));
			}
			else if (encodType == CodecTables.longNegative.code){
				ret.put(fname, -readVarLong(in));
			}
			else if (encodType == CodecTables.bytesType.code){
				ret.put(fname, readBytes(in));
			}
			else if (encodType == CodecTables.nullType.code){
				// nothing
			}
			else if (encodType == CodecTables.objectType.code){
				ret.put(fname, readObject(in));
			}
			else if (encodType == CodecTables.arrayType.code){
				// Each element has its own type code; an array code here falls to the skip branch,
				// read as a varint length plus bytes.
				int arrayLength = readVarInt(in);
				JSONArray ja = new JSONArray();
				for(int arrayIndex = 0; arrayIndex < arrayLength; arrayIndex++) {
					int type = readVarInt(in);
					
					if (type == CodecTables.boolFalse.code){
						ja.put(false);
					}
					else if (type == CodecTables.boolTrue.code){
						ja.put(true);
					}
					else if (type == CodecTables.stringType.code){
						ja.put(readString(in));
					}
					else if (type == CodecTables.intPositive.code){
						ja.put(readVarInt(in));
					}
					else if (type == CodecTables.intNegative.code){
						ja.put(-readVarInt(in));
					}
					else if (type == CodecTables.longPositive.code){
						ja.put(readVarLong(in));
					}
					else if (type == CodecTables.longNegative.code){
						ja.put(-readVarLong(in));
					}
					else if (type == CodecTables.bytesType.code){
						ja.put(readBytes(in));
					}
					else if (type == CodecTables.nullType.code){
						// nothing
					}
					else if (type == CodecTables.objectType.code){
						ja.put(readObject(in));
					}
					else { 
						if (type == CodecTables.skipType.code) {
							in.skipBytes(readVarInt(in));	
						}
						else {
							in.skipBytes(readVarInt(in)); // assume skipType encoding
						}
					}
				}
				ret.put(fname, ja);
			}
			else{
				// At field level only skipType is skipped by length; any other unknown code aborts
				// decoding.
				if (encodType == CodecTables.skipType.code) {
					in.skipBytes(readVarInt(in));						
				}
				else {
					throw new RuntimeException(" invalid encoding "+encodType);
					
				}
			}
		}

		return ret;
	}

	  private static byte[] readBytes(DataInput in) throws IOException {
		    byte[] bytes = new byte[readVarInt(in)];
		    in.readFully(bytes);
		    return bytes;
	}

	private static String readString(DataInput in) throws IOException {
	    byte[] bytes = readBytes(in);
	    return new String(bytes, "UTF-8");

		}
	
	  /**
	   * Same scheme as readVarInt in 64-bit arithmetic; a tenth continuation byte throws.
	   */
	  private static long readVarLong(DataInput in) throws IOException {
		    long value = 0;
		    int i = 0;
		    long b;
		    while (((b = in.readByte()) & 0x80) != 0) {
		      value |= (b & 0x7F) << i;
		      i += 7;
		      if (i > 63) {
		        throw new IllegalArgumentException("Variable length quantity is too long");
		      }
		    }
		    return value | (b << i);
		}
	  /**
	   * Little-endian base-128: each byte gives 7 bits and a set high bit means more follow, so
	   * 0xAC 0x02 gives 44 | (2 << 7) = 300; a sixth continuation byte throws.
	   */
	  private static int readVarInt(DataInput in) throws IOException {
		    int value = 0;
		    int i = 0;
		    int b;
		    while (((b = in.readByte()) & 0x80) != 0) {
		      value |= (b & 0x7F) << i;
		      i += 7;
		      if (i > 35) {
		        throw new IllegalArgumentException("Variable length quantity is too long");
		      }
		    }
		    return value | (b << i);
		}
	
}
