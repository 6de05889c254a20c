/*
 * Pairs a comparator with a sort direction as input to ComparatorUtil.getComparator, which negates
 * the comparator's result when ascending is false.
 */
package com.ralvavan.dp.kioskkit.model.comparator;

import java.util.Comparator;

/**
 * One sort criterion: a comparator and its direction.
 */
public class ComparatorCriteria<T> {

    private final Comparator<T> _comparator;
    private final boolean _ascending;

    public ComparatorCriteria(Comparator<T> comparator, boolean ascending) {
        _comparator = comparator;
        _ascending = ascending;
    }

    public Comparator<T> getComparator() {
        return _comparator;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
