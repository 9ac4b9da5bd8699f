// Replaces the obfuscated OkHttp Response that a.Call.a() returns: e() is its body; hands on to okhttp3.Response.
package a;

public final class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public az e() {
        return new az(response.body());
    }
}
