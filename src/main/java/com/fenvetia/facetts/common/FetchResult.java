/*
 * Outcome of UrlFetcher.fetch; status stays -1 unless fetch sets it.
 */
package com.fenvetia.facetts.common;

import java.util.HashMap;
import java.util.Map;

public class FetchResult {
    public int status = -1;
    public byte[] body;
    public byte[] data;
    public Map<String, String> headers = new HashMap<>();
}
