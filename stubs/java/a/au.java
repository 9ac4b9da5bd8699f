// Replaces the obfuscated OkHttp RequestBody (a.au); hands on to okhttp3.RequestBody.
package a;

import okhttp3.RequestBody;

public final class au {
    final RequestBody body;

    private au(RequestBody body) {
        this.body = body;
    }

    public static au a(ak type, byte[] content) {
        return new au(RequestBody.create(type.type, content));
    }
}
