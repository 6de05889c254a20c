package com.ralvavan.dp.kioskkit.service.category.interfaces;

import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;

import java.util.List;

/**
 * Categories of the kiosk: get* answer from the cache, request* once from the server.
 */
public interface CategoryServiceInterface {

    void getCategoryWithId(String categoryId, CategoryServiceListener listener);

    void requestCategoryWithId(String categoryId, CategoryServiceListener listener);

    /** The server's categories of these ids (sub-categories) → onRequestCategoriesGot. */
    void requestCategoriesWithIds(List<String> categoryIds, CategoryServiceListener listener);
}
