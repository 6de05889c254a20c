package com.ralvavan.dp.kioskkit.model.enums;

/**
 * What a category lists.
 */
public enum CategoryTypeOfItems {
    ISSUE,
    TITLE,
    CATEGORY
}
