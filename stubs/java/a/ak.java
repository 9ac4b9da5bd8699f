// Replaces the obfuscated OkHttp MediaType (a.ak); hands on to okhttp3.MediaType.
package a;

import okhttp3.MediaType;

public final class ak {
    final MediaType type;

    private ak(MediaType type) {
        this.type = type;
    }

    public static ak a(String type) {
        return new ak(MediaType.parse(type));
    }
}
