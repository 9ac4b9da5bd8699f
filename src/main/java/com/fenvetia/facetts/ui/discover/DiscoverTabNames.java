/*
 * Fixed list of six tab key strings, added in this order when constructed.
 */
package com.fenvetia.facetts.ui.discover;

import java.util.ArrayList;

final class DiscoverTabNames extends ArrayList<String> {

    DiscoverTabNames(){
        add("discover");
        add("qr");
        add("service");
        add("bt");
        add("network");
        add("search");
    }

}
