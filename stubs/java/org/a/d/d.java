// Replaces the obfuscated Java-WebSocket Framedata (org.a.d.d); holds an org.java_websocket frame.
package org.a.d;

import org.java_websocket.framing.Framedata;

public class d {
    public final Framedata frame;

    public d(Framedata frame) {
        this.frame = frame;
    }
}
