package com.fenvetia.facetts.controller.handlers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * represents an incoming message
 *
 */
public class IncomingMessage {

    public JSONObject payload = null;
    public String messageTag = null;
    public String msgId = null;
    public String msgType= "UNKNOWN";
    public int seqNum = -1;
    public boolean quiet = false;    // if true, no notification is shown to the user
    public long timestamp = 0;
    public IncomingMessage(){

    }

    public static IncomingMessage fromJson(String messageContainer){
        try {
            if ( null==messageContainer){
                throw new Exception( " cannot unmarshall null string", new NullPointerException());
            }
            try {
                JSONObject entireMessage = new JSONObject(messageContainer);
                IncomingMessage ret = new IncomingMessage();
                // extract information from message :
                ret.payload = entireMessage.optJSONObject("payload");
                ret.messageTag = entireMessage.optString("messageTag");
                ret.msgId = entireMessage.optString("msgID", null);
                ret.msgType = entireMessage.optString("msgType");
                ret.seqNum = entireMessage.optInt("seqnum",-1);
                ret.quiet = entireMessage.optBoolean("quiet",false);
                ret.timestamp = entireMessage.optLong("timestamp",0L);
                return ret;
            } catch (Throwable throwable) {
                throw new Exception(" can  unmarshall"+messageContainer, throwable);
            }
        } catch (Throwable error) {
            // rethrow the checked exception without declaring it
            throw IncomingMessage.<RuntimeException>sneakyThrow(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static IncomingMessage createRequest(String tag, JSONObject payload){
        IncomingMessage msg = new IncomingMessage();
        msg.payload = payload;
        msg.messageTag = tag;
        msg.msgId = null;
        msg.msgType = "REQ";
        msg.seqNum = -1;
        msg.quiet = false;
        msg.timestamp = 0L;
        return msg;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public String toJson(){
        try {
            JSONObject obj = new JSONObject();
            if (null != payload) {
                obj.put("payload", payload);
            } if (null != messageTag) {
                obj.put("messageTag", messageTag);
            } if (null != msgId) {
                obj.put("msgID", msgId);
            } if (null != msgType) {
                obj.put("msgType", msgType);
            }
            obj.put("seqnum",seqNum);
            obj.put("quiet",quiet);
            obj.put("timestamp",timestamp);
            return obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(" cant toString it ", e);
        }
    }

    public boolean matchesTag(String expectedTag) {
        return messageTag == expectedTag ? true : expectedTag == null ? false : expectedTag.equals(messageTag);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
