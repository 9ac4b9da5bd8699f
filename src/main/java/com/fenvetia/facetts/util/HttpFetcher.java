/*
 * Builds binary download URLs and fetches one URL into an HttpResponse.
 */
package com.fenvetia.facetts.util;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    private static final String BINARY_URL = "https://media-host.example/control/binary/";

    public static String buildUrl(String token, String userToken) {
        // The result is whatever ServerAddress.of returns for the base path, followed by the
        // token, a slash and userToken.
        return ServerAddress.of(BINARY_URL) + token + "/" + userToken;
    }

    /**
     * One timeout covers both connecting and reading. Only a 200 response has its body read; any
     * other status gives success false and a null body. I/O errors propagate after the connection
     * is disconnected.
     */
    public static HttpResponse fetch(URL url, int timeout) throws IOException {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            response.statusCode = connection.getResponseCode();
            response.code = response.statusCode;
            response.success = response.statusCode == HttpURLConnection.HTTP_OK;
            if (response.success) {
                response.body = IOUtils.toByteArray(connection.getInputStream());
            }
        } finally {
            connection.disconnect();
        }
        return response;
    }
}
