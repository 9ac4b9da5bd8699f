/*
 * Static builders for outgoing JSON messages whose field names all come from CodecTables keys.
 * Each returns null instead of throwing when building fails, so callers must check for null.
 */
package com.fenvetia.facetts.ble.json;

import com.fenvetia.facetts.codec.CodecTables;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMessages {

    /**
     * Builds a one-field object holding the message index under the mId key.
     */
    public static JSONObject buildIndexMessage(int messageIndex) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put(CodecTables.mId.key(), messageIndex);
        } catch (Exception e) {
            message = null;
        }
        return message;
    }


    /**
     * StatusMessage reads these same five keys back, mapping dest to id, from to type, mId to
     * count, myMsg to label and sent to timestamp.
     */
    public static JSONObject buildStatusMessage (int dest, int from, int mId, String text, long sent) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put(CodecTables.from.key(), from);
            message.put(CodecTables.dest.key(), dest);
            message.put(CodecTables.mId.key(), mId);
            message.put(CodecTables.myMsg.key(), text);
            message.put(CodecTables.sent.key(), sent);
        } catch (Exception e) {
            message = null;
        }
        return message;
    }


    /**
     * Puts the uuid, title and participant into a single item under the fid, displayName and
     * localFid keys. That item is wrapped in a one-element JSONArray under the ids key, so the
     * result's ids array always holds exactly one item.
     */
    public static JSONObject buildNamedListMessage(String uuid, String title, int participant) {
        JSONObject message = null;
        try {
            JSONObject item = new JSONObject();
            item.put(CodecTables.fid.key(), uuid);
            item.put(CodecTables.displayName.key(), title);
            item.put(CodecTables.localFid.key(), participant);

            JSONArray list = new JSONArray();
            list.put(item);

            message = new JSONObject();
            message.put(CodecTables.ids.key(), list);
        } catch (Exception e) {
            message = null;
        }
        return message;
    }
}
