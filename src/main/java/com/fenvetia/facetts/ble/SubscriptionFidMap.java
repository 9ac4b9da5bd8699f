/*
 * A one-entry map from topic id to fid that also keeps its owner, so onCharacteristicRead can
 * activate a single topic.
 */
package com.fenvetia.facetts.ble;

import java.util.HashMap;

class SubscriptionFidMap extends HashMap {
  final ClientGattCallback owner;

  final String peerId;
  final int fid;

  SubscriptionFidMap(ClientGattCallback mOwner,String topicId, int topicFid) {
    owner = mOwner;
    peerId = topicId;
    fid = topicFid;
    put(peerId,fid);
  }
}
