// Part of the replacement of the Facetts server: a group chat.
package facetts.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class Group {
    final String gid;
    final String owner;
    boolean closed;
    final Map<String, Object> details = new LinkedHashMap<>();
    final Set<String> members = new LinkedHashSet<>();

    Group(String gid, String owner) {
        this.gid = gid;
        this.owner = owner;
    }

    Map<String, Object> describe() {
        return Json.map("gid", gid, "owner", owner, "groupMembers", new ArrayList<>(members), "details", details);
    }
}
