package com.ralvavan.storekit.entity.enums;

/**
 * What a store element shows or leads to; the same names as the parsed element's type.
 */
public enum StoreElementType {
    CATEGORY,
    FEATURED_ITEM,
    HTML_WEB,
    ISSUE,
    STORE_MODEL,
    TITLE,
    UNKNOWN,
    VIDEO,
    VIEW
}
