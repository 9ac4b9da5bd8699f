package com.fenvetia.facetts.networks;

import org.json.JSONObject;

import com.fenvetia.facetts.Peer;

/** The app's user, and networks run by Peers. */
class Club {

    /** A Peer whose identity is a network. */
    static Peer network(String pseudo) throws Exception {
        Peer club = Peer.create(pseudo);
        // After networkCreate, the same fid names the network.
        club.request("networkCreate", new JSONObject().put("fid", club.fid));
        return club;
    }
}
