// Replaces the obfuscated OkHttpClient (a.al): newCall; hands on to okhttp3.OkHttpClient.
package a;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class al {
    private final OkHttpClient client = new OkHttpClient();

    public Call a(Request request) {
        return new Call(client.newCall(request));
    }
}
