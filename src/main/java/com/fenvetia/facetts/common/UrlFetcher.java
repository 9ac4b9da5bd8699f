package com.fenvetia.facetts.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class UrlFetcher {

    public static FetchResult fetch(String url) {
        FetchResult result = new FetchResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(45000);
            connection.setReadTimeout(45000);
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            if (code != HttpURLConnection.HTTP_OK) {
                result.status = code;
                return result;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            result.body = out.toByteArray();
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
