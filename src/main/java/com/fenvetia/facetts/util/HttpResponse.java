/*
 * Result of HttpFetcher.fetch: code repeats statusCode, and body stays null unless success is
 * true.
 */
package com.fenvetia.facetts.util;

public class HttpResponse {
    public boolean success;
    public int statusCode;
    public int code;
    public byte[] body;
}
