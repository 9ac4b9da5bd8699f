// Part of the replacement of the Facetts server: binaries and the HTTPS endpoints of PROTOCOL.md section 5
// (allocateBinary, uploads, downloads, stickers and their images, services.json, ev.json, the localizable strings,
// crash reports, the Giphy search and its GIFs), all from the state and seed.json.
package facetts.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Binaries implements Handler, HttpHandler {
    private final State state;

    Binaries(State state) {
        this.state = state;
    }

    @Override
    public Map<String, Object> handle(Req r) {
        switch (r.kind) {
            case "allocateBinary": {
                r.user();
                String token = state.id("b");
                state.binaries.put(token, null);
                return Json.map("binarytoken", token);
            }
            case "stickers": {
                r.user();
                Map<String, Object> pack = pack(r.str("packID"));
                if (pack == null) {
                    throw new Ko(12, "unknown sticker pack");
                }
                Map<String, Object> result = new LinkedHashMap<>(pack);
                List<Object> stickers = new ArrayList<>();
                for (Map<String, Object> sticker : list(pack.get("stickers"))) {
                    Map<String, Object> copy = new LinkedHashMap<>(sticker);
                    copy.remove("data");
                    stickers.add(copy);
                }
                result.put("stickers", stickers);
                return result;
            }
            default:
                return null;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        String path = ex.getRequestURI().getPath();
        boolean post = ex.getRequestMethod().equals("POST");
        byte[] body = read(ex.getRequestBody());
        byte[] out = null;
        String type = "application/octet-stream";
        synchronized (state) {
            if (post && path.startsWith("/control/upload/") && p.length == 4 && state.binaries.containsKey(p[3])) {
                state.binaries.put(p[3], body);
                out = new byte[0];
            } else if (post && path.equals("/control/crash")) {
                state.reports.add(Json.parse(new String(body, StandardCharsets.UTF_8)));
                out = Json.write(Json.map("status", "OK")).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (post) {
                out = null;
            } else if (path.startsWith("/control/binary/") && p.length == 5 && state.users.containsKey(p[4])) {
                out = state.binaries.get(p[3]);
            } else if (path.startsWith("/control/sk/") && p.length == 6 && state.users.containsKey(p[5])) {
                Map<String, Object> pack = pack(p[3]);
                for (Map<String, Object> sticker : pack == null ? new ArrayList<Map<String, Object>>() : list(pack.get("stickers"))) {
                    if (p[4].equals(sticker.get("icon"))) {
                        out = Base64.getDecoder().decode((String) sticker.get("data"));
                        type = p[4].endsWith(".gif") ? "image/gif" : "image/png";
                    }
                }
            } else if (path.equals("/services.json") || path.equals("/ev.json")) {
                out = Json.write(state.seed.get(path.equals("/ev.json") ? "events" : "services")).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.startsWith("/i18n/") && p.length == 4 && p[3].equals("v1.android.strings")) {
                Map<String, Object> strings = map(state.seed.get("strings"));
                Object lang = strings.containsKey(p[2]) ? strings.get(p[2]) : strings.get("en");
                out = Json.write(lang).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.equals("/v1/gifs/search")) {
                out = Json.write(Json.map("data", gifs(query(ex, "q"), "https://media.giphy.com")))
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.startsWith("/gifs/") && p.length == 3) {
                for (Map<String, Object> gif : list(state.seed.get("gifs"))) {
                    if (p[2].equals(gif.get("name"))) {
                        out = Base64.getDecoder().decode((String) gif.get("data"));
                        type = "image/gif";
                    }
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Giphy's search answer: the held GIFs whose tags hold a word of the query. */
    private List<Object> gifs(String q, String base) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> gif : list(state.seed.get("gifs"))) {
            String tags = " " + gif.get("tags").toString().toLowerCase() + " ";
            boolean match = false;
            for (String word : q.toLowerCase().split("[\\s+]+")) {
                match |= !word.isEmpty() && tags.contains(" " + word + " ");
            }
            if (match) {
                String url = base + "/gifs/" + gif.get("name");
                int size = Base64.getDecoder().decode((String) gif.get("data")).length;
                data.add(Json.map("images", Json.map("fixed_width_small", Json.map("url", url),
                        "original", Json.map("url", url, "size", size))));
            }
        }
        return data;
    }

    private Map<String, Object> pack(String packID) {
        for (Map<String, Object> pack : list(state.seed.get("stickerPacks"))) {
            if (packID.equals(pack.get("packID"))) {
                return pack;
            }
        }
        return null;
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
