// Replaces Realm's native sort (SortDescriptor): orders objects on one or several fields (strings in alphabetical order, as Realm's collation).
package io.realm;

import java.util.Comparator;

final class FieldComparator implements Comparator<Object> {
    private final String[] fieldNames;
    private final Sort[] sortOrders;

    FieldComparator(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        this.fieldNames = fieldNames;
        this.sortOrders = sortOrders;
    }

    @Override
    public int compare(Object a, Object b) {
        for (int i = 0; i < fieldNames.length; i++) {
            Object first = Store.get(a, fieldNames[i]);
            Object second = Store.get(b, fieldNames[i]);
            int result = first instanceof String && second instanceof String
                    ? String.CASE_INSENSITIVE_ORDER.compare((String) first, (String) second) : 0;
            if (result == 0) {
                result = Condition.compare(first, second);
            }
            if (result != 0) {
                return sortOrders[i] == Sort.DESCENDING ? -result : result;
            }
        }
        return 0;
    }
}
