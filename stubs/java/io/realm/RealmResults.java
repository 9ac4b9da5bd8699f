// Replaces Realm 2.x io.realm.RealmResults: the live result of a query, run again after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final FieldComparator comparator;
    private List<E> rows;
    private long evaluatedAt;

    RealmResults(RealmQuery<E> query, FieldComparator comparator) {
        this.query = query;
        this.comparator = comparator;
    }

    /**
     * The rows are recomputed on the first access after any store commit, from any thread; Realm's
     * results are bound to one thread and refresh on its Looper.
     */
    private synchronized List<E> rows() {
        long version = Store.version;
        if (rows == null || evaluatedAt != version) {
            rows = RealmQuery.sorted(query.evaluate(), comparator);
            evaluatedAt = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<E>(query.realm, null, this);
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<E>(rows());
        if (rows.isEmpty()) {
            return false;
        }
        ((RealmObject) rows.get(0)).realmStore.delete(rows);
        return true;
    }
}
