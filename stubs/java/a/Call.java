// Replaces the obfuscated OkHttp Call that a.al.a(request) returns: a() executes it; hands on to okhttp3.Call.
package a;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response a() throws IOException {
        return new Response(call.execute());
    }
}
