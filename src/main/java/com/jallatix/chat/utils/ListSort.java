package com.jallatix.chat.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value of one of its items' getters, named by the caller (e.g.
 * Sort(list, "getTime", "asc")). "desc" sorts from the largest down, anything else ascending.
 * Values are compared as numbers when both are numbers, else as text; a null value comes first.
 */
public class ListSort<E> {

    public void Sort(List<E> list, final String method, final String sort) {
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int ret = compareValues(value(a, method), value(b, method));
                return "desc".equals(sort) ? -ret : ret;
            }
        });
    }

    private static Object value(Object item, String method) {
        try {
            Method m = item.getClass().getMethod(method);
            return m.invoke(item);
        } catch (Exception e) {
            throw new IllegalArgumentException(method, e);
        }
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String sa = a.toString();
        String sb = b.toString();
        try {
            return new java.math.BigDecimal(sa).compareTo(new java.math.BigDecimal(sb));
        } catch (NumberFormatException e) {
            return sa.compareTo(sb);
        }
    }
}
