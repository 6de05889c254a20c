package com.ralvavan.utils;

public class StringUtils {

    /**
     * The items' texts joined with the separator, as commons-lang joins them: a null array gives
     * null, a null item an empty text and a null separator none.
     */
    public static String join(Object[] array, String separator) {
        return org.apache.commons.lang.StringUtils.join(array, separator);
    }

    /**
     * @return the first of the values that is neither null nor empty, or null when there is none
     */
    public static String firstNonNullOrEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
