package com.fenvetia.facetts.util;

/**
 * The address of a server the app calls: the one written in the code or, when the system property facetts.server
 * is set ("host:port" of the control WebSocket, then ",host:port" of the HTTPS endpoints), the same path there.
 */
public class ServerAddress {
    public static String of(String url) {
        String server = System.getProperty("facetts.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        String[] hosts = server.split(",");
        int start = url.indexOf("//") + 2;
        int end = url.indexOf('/', start);
        String host = url.startsWith("wss:") ? hosts[0] : hosts[hosts.length - 1];
        return url.substring(0, start) + host + (end < 0 ? "" : url.substring(end));
    }
}
