package com.fenvetia.facetts.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    private static final String BINARY_URL = "https://media-host.example/control/binary/";

    public static String buildUrl(String token, String userToken) {
        return ServerAddress.of(BINARY_URL) + token + "/" + userToken;
    }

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
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                response.body = out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
        return response;
    }
}
