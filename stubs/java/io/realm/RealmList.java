// Replaces Realm 2.x io.realm.RealmList: an ordered list of model objects held by a model field.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final List<Object> items = new ArrayList<Object>();

    public RealmList() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int location) {
        return (E) items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int location, E object) {
        return (E) items.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        items.add(location, object);
        modCount++;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E remove(int location) {
        modCount++;
        return (E) items.remove(location);
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(items.size() - 1);
    }

    public RealmQuery<E> where() {
        // Realm 2.x throws UnsupportedOperationException when where() is called on an unmanaged
        // list, but this stub builds a query over the list's held items.
        return new RealmQuery<E>(null, null, this);
    }
}
