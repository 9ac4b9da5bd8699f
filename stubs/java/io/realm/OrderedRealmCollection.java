// Replaces Realm 2.x io.realm.OrderedRealmCollection: what RealmResults and RealmList have in common.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
