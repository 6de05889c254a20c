/*
 * Combines ComparatorCriteria into one comparator, trying each criterion in the order given.
 */
package com.ralvavan.dp.kioskkit.model.comparator;

import java.util.Comparator;

/**
 * Chains sort criteria: the first criterion that tells two items apart decides.
 */
public final class ComparatorUtil {

    private ComparatorUtil() {
    }

    @SafeVarargs
    public static <T> Comparator<T> getComparator(final ComparatorCriteria<T>... criteria) {
        return new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                for (ComparatorCriteria<T> criterion : criteria) {
                    int result = criterion.getComparator().compare(lhs, rhs);
                    if (result != 0) {
                        // A descending criterion negates the result, so a comparator giving -1
                        // yields 1. With no criteria, or when every criterion ties, compare
                        // returns 0.
                        return criterion.isAscending() ? result : -result;
                    }
                }
                return 0;
            }
        };
    }
}
