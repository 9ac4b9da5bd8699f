// Replaces the obfuscated Java-WebSocket RFC 6455 draft (org.a.b.f); it is org.java_websocket's Draft_6455.
package org.a.b;

import org.java_websocket.drafts.Draft_6455;

public class f extends Draft_6455 {
}
