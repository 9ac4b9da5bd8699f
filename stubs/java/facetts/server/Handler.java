// Part of the replacement of the Facetts server: one concern's requests on the control channel.
package facetts.server;

import java.util.Map;

interface Handler {
    /** The result object of a request of this concern, or null when the kind is not this concern's. */
    Map<String, Object> handle(Req r);
}
