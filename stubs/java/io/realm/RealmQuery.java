// Replaces Realm 2.x io.realm.RealmQuery: conditions on the fields the model classes declare, run over a Store table or a list.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E> {
    final BaseRealm realm;
    private final String className;
    private final List<?> base;
    private final Condition root = new Condition(Condition.GROUP, null, null, false, null);
    private Condition group = root;
    private boolean not;

    RealmQuery(BaseRealm realm, String className, List<?> base) {
        this.realm = realm;
        this.className = className;
        this.base = base;
    }

    private RealmQuery<E> add(int kind, String fieldName, Object[] values, Case casing, boolean negated) {
        Condition condition = new Condition(kind, fieldName, values, casing == Case.INSENSITIVE, group);
        condition.negated = not != negated;
        not = false;
        group.alternatives.get(group.alternatives.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Condition inner = new Condition(Condition.GROUP, null, null, false, group);
        inner.negated = not;
        not = false;
        group.alternatives.get(group.alternatives.size() - 1).add(inner);
        group = inner;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (group.parent == null) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        group = group.parent;
        return this;
    }

    public RealmQuery<E> or() {
        group.alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(Condition.EQUAL, fieldName, new Object[] {value}, Case.SENSITIVE, true);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(Condition.CONTAINS, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(Condition.CONTAINS, fieldName, new Object[] {value}, casing, false);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(Condition.IS_NULL, fieldName, new Object[0], Case.SENSITIVE, true);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(Condition.GREATER, fieldName, new Object[] {value}, Case.SENSITIVE, false);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(Condition.BETWEEN, fieldName, new Object[] {from, to}, Case.SENSITIVE, false);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        // Realm throws IllegalStateException when the query's Realm is closed or is used from
        // another thread, but this stub reads the store without checking either.
        Object[] rows = base != null ? base.toArray() : realm.store.rows(className);
        List<E> found = new ArrayList<E>();
        for (Object row : rows) {
            if (root.matches(row)) {
                found.add((E) row);
            }
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(this, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<E>(this, new FieldComparator(fieldNames, sortOrders));
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    static <E> List<E> sorted(List<E> rows, FieldComparator comparator) {
        if (comparator != null) {
            Collections.sort(rows, comparator);
        }
        return rows;
    }
}
