// Replaces the obfuscated OkHttp Request.Builder (a.at): url, POST body, build; hands on to okhttp3.Request.Builder.
package a;

import okhttp3.Request;

public final class at {
    private final Request.Builder builder = new Request.Builder();

    public at a(String url) {
        builder.url(url);
        return this;
    }

    public at a(au body) {
        builder.post(body.body);
        return this;
    }

    public Request a() {
        return builder.build();
    }
}
