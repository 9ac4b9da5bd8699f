// Replaces Realm's native query engine (TableQuery): one condition of a RealmQuery, or a group of them joined by and/or.
package io.realm;

import java.util.ArrayList;
import java.util.List;

final class Condition {
    static final int EQUAL = 0, CONTAINS = 1, IS_NULL = 2, GREATER = 3, BETWEEN = 4, GROUP = 5;

    final int kind;
    final String path;
    final Object[] values;
    final boolean ignoreCase;
    boolean negated;
    final Condition parent;
    final List<List<Condition>> alternatives = new ArrayList<List<Condition>>();

    Condition(int kind, String path, Object[] values, boolean ignoreCase, Condition parent) {
        this.kind = kind;
        this.path = path;
        this.values = values;
        this.ignoreCase = ignoreCase;
        this.parent = parent;
        alternatives.add(new ArrayList<Condition>());
    }

    boolean matches(Object object) {
        boolean result = false;
        if (kind == GROUP) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition condition : all) {
                    if (!condition.matches(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    result = true;
                    break;
                }
            }
        } else {
            List<Object> found = new ArrayList<Object>();
            collect(object, path.split("\\."), 0, found);
            for (Object value : found) {
                if (test(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result != negated;
    }

    // the values a dotted path reaches: a link list matches when any of its objects does
    private static void collect(Object object, String[] names, int index, List<Object> found) {
        Object value = Store.get(object, names[index]);
        if (index == names.length - 1) {
            found.add(value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                collect(item, names, index + 1, found);
            }
        } else if (value != null) {
            collect(value, names, index + 1, found);
        }
    }

    private boolean test(Object value) {
        switch (kind) {
            case EQUAL:
                return same(value, values[0], ignoreCase);
            case IS_NULL:
                return value == null;
            case CONTAINS:
                // Realm's Case.INSENSITIVE folds only Latin-1 letters, while this stub lowercases
                // with String.toLowerCase in the default locale, so it also folds letters outside
                // Latin-1.
                return value instanceof String && (ignoreCase
                        ? ((String) value).toLowerCase().contains(((String) values[0]).toLowerCase())
                        : ((String) value).contains((String) values[0]));
            case GREATER:
                return value != null && compare(value, values[0]) > 0;
            case BETWEEN:
                return value != null && compare(value, values[0]) >= 0 && compare(value, values[1]) <= 0;
            default:
                return false;
        }
    }

    static boolean same(Object a, Object b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (ignoreCase && a instanceof String && b instanceof String) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
