// Replaces the obfuscated OkHttp ResponseBody (a.az): d() reads its bytes; hands on to okhttp3.ResponseBody.
package a;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class az {
    private final ResponseBody body;

    az(ResponseBody body) {
        this.body = body;
    }

    public byte[] d() throws IOException {
        return body.bytes();
    }
}
