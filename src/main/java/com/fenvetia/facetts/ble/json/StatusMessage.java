/*
 * Parses a status JSON object into public fields, reversing JsonMessages.buildStatusMessage, and
 * reads each key only if it is present.
 */
package com.fenvetia.facetts.ble.json;

import org.json.JSONObject;

import com.fenvetia.facetts.codec.CodecTables;

public class StatusMessage {
    public int id;
    public int type;
    public long timestamp;
    /**
     * label starts as an empty string and the numbers start at 0, so absent keys leave these
     * defaults.
     */
    public String label = "";
    public int count;

    public StatusMessage(JSONObject json) {
        try {
            if (json.has(CodecTables.dest.key())) {
                id = json.getInt(CodecTables.dest.key());
            }
            if (json.has(CodecTables.from.key())) {
                type = json.getInt(CodecTables.from.key());
            }
            if (json.has(CodecTables.sent.key())) {
                timestamp = json.getLong(CodecTables.sent.key());
            }
            if (json.has(CodecTables.myMsg.key())) {
                label = json.getString(CodecTables.myMsg.key());
            }
            if (json.has(CodecTables.mId.key())) {
                count = json.getInt(CodecTables.mId.key());
            }
        } catch (Exception e) {
        }
    }
}
