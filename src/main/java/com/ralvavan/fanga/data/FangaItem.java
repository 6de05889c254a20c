/*
 * Adds integer constants to the store kit item. Construction only forwards the id, data object and
 * layout resource id to the parent.
 */
package com.ralvavan.fanga.data;

import com.ralvavan.storekit.data.StoreKitItem;

public class FangaItem extends StoreKitItem {

    /**
     * The values sit in separate ranges (the 40s, 100 and the 200s), so no two constants share a
     * value.
     */
    public static final int ITEM_FIRST_CHAPTER = 100;

    public static final int VOLUNTEER_NO_CONTENT = 40;

    public static final int DISCUSSION_NO_CONTENT = 41;

    public static final int CHAPTER_NO_CONTENT = 42;

    public static final int VOLUNTEER_USER = 200;

    public static final int VOLUNTEER_SECTION = 201;

    public static final int USER_PROFILE_ABOUTME = 202;

    public static final int USER_PROFILE_ACTIVITY = 203;

    public FangaItem(String id, Object data, int layoutResId) {
        super(id, data, layoutResId);
    }
}
