/*
 * Performs one blocking HTTP GET on the address that ServerAddress.of builds from url and folds
 * the outcome into a FetchResult. The status is 0 with the body on HTTP 200, the HTTP code for any
 * other response, and -1 on any exception.
 */
package com.fenvetia.facetts.common;

import com.fenvetia.facetts.util.ServerAddress;

import org.apache.commons.io.IOUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class UrlFetcher {

    public static FetchResult fetch(String url) {
        FetchResult result = new FetchResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerAddress.of(url)).openConnection();
            // Connecting and reading each wait up to 45 seconds; a timeout surfaces as status -1.
            connection.setConnectTimeout(45000);
            connection.setReadTimeout(45000);
            int code = connection.getResponseCode();
            // Headers are copied before the status check, so non-200 results still carry them;
            // keys are lowercased, only the first value is kept, and the status line's null key is
            // skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            if (code != HttpURLConnection.HTTP_OK) {
                result.status = code;
                return result;
            }
            result.body = IOUtils.toByteArray(connection.getInputStream());
            // data and body refer to the same array.
            result.data = result.body;
            result.status = 0;
        } catch (Exception e) {
            result.status = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
