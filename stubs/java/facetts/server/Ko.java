// Part of the replacement of the Facetts server: a KO answer (errorCode, msg and an optional result object).
package facetts.server;

import java.util.Map;

class Ko extends RuntimeException {
    final int code;
    final Map<String, Object> result;

    Ko(int code, String msg) {
        this(code, msg, null);
    }

    Ko(int code, String msg, Map<String, Object> result) {
        super(msg);
        this.code = code;
        this.result = result;
    }
}
