/*
 * Round-trips packets through MessageEncoder and MessageDecoder with no Android runtime. The cases
 * are a name list, chat messages decoded whole or from a prefix, and a hand-built text packet. A
 * prefix decodes to a packet whose extra is the number of bytes still missing and whose body is
 * null.
 */
package com.fenvetia.facetts.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MessageCodecTest {

	@Test
	public void nameListPacketComesBackWhole() throws Exception {
		JSONArray list = new JSONArray();
		list.put(new JSONObject().put("fid", "f-1").put("displayName", "Alice").put("localFid", 7));
		list.put(new JSONObject().put("fid", "f-2").put("displayName", "Bob").put("localFid", 8));
		JSONObject sent = new JSONObject().put("ids", list).put("sent", -5L);

		Packet p = MessageDecoder.decode(MessageEncoder.encode(0, sent));

		assertEquals(0, p.type);
		assertEquals(0, p.error);
		// Entries come back under the keys from CodecTables rather than the names sent. The
		// display name returns under ValueKey, and localFid, 8 for Bob, returns under FidKey.
		JSONArray got = p.body.getJSONArray(CodecTables.EntriesKey.get());
		assertEquals(2, got.length());
		assertEquals("Bob", got.getJSONObject(1).getString(CodecTables.ValueKey.get()));
		assertEquals(8, got.getJSONObject(1).getInt(CodecTables.FidKey.get()));
		// The negative value -5 checks that a signed long outside the list survives the round
		// trip.
		assertEquals(-5L, p.body.getLong("sent"));
	}

	@Test
	public void chunkedPacketReportsMissingBytes() throws Exception {
		JSONObject chat = new JSONObject().put("from", 1).put("dest", 2).put("mID", 3).put("MyMsg", "hello over BLE");
		byte[] whole = MessageEncoder.encode(2, chat);

		// Decoding only the first 6 bytes must report the rest as extra; for example, a 40-byte
		// packet would give 34.
		Packet first = MessageDecoder.decode(Arrays.copyOf(whole, 6));
		assertEquals(whole.length - 6, first.extra);
		assertNull(first.body);

		Packet all = MessageDecoder.decode(whole);
		assertEquals(0, all.extra);
		assertEquals("hello over BLE", all.body.getString(CodecTables.myMsg.key()));
	}

	@Test
	public void chunkOfPacketOver64KiBReportsMissingBytes() throws Exception {
		// With 70000 characters the packet is longer than 65535 bytes, so its length cannot fit in
		// 16 bits, yet a 512-byte prefix must still report the exact remainder.
		char[] text = new char[70000];
		Arrays.fill(text, 'a');
		JSONObject chat = new JSONObject().put("from", 1).put("dest", 2).put("mID", 3).put("MyMsg", new String(text));
		byte[] whole = MessageEncoder.encode(2, chat);

		Packet first = MessageDecoder.decode(Arrays.copyOf(whole, 512));
		assertEquals(whole.length - 512, first.extra);
		assertNull(first.body);

		Packet all = MessageDecoder.decode(whole);
		assertEquals(0, all.extra);
		assertEquals(new String(text), all.body.getString(CodecTables.myMsg.key()));
	}

	@Test
	public void textPacketDecodesToText() throws Exception {
		byte[] text = "salut".getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[2 + text.length];
		// The header byte is 0x4C, 0x40 ORed with type 3 shifted left two bits (12). The second
		// byte holds the length 5 of salut, and the decoder must read type 3 and the text back.
		data[0] = (byte) (0x40 | (3 << 2));
		data[1] = (byte) text.length;
		System.arraycopy(text, 0, data, 2, text.length);

		Packet p = MessageDecoder.decode(data);

		assertEquals(3, p.type);
		assertEquals("salut", p.text);
	}
}
