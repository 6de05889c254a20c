/*
 * Answers category lookups from an in-memory map and fills that map from server answers. Both
 * request methods go through KioskKitService.request, which fetches and parses in the background,
 * then on the main thread marks the request as made and runs the callbacks here, which store each
 * parsed category under its id before telling the listener. getCategoryWithId only reads the map,
 * so it finds a category only after a request has delivered it.
 */
package com.ralvavan.dp.kioskkit.service.category.implement;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.KioskKitThreads;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kiosk's category service, with its cache of the categories it has received.
 */
public class CategoryServiceImpl extends KioskKitService implements CategoryServiceInterface {

    /**
     * Guarded by this service's monitor; a later answer for the same id replaces the earlier one.
     */
    private final Map<String, Category> _categories = new HashMap<>();

    @Override
    public void getCategoryWithId(String categoryId, final CategoryServiceListener listener) {
        final Category category;
        synchronized (this) {
            category = _categories.get(categoryId);
        }
        // The listener is posted to the main thread even for a cache hit, and gets null with a
        // null error when the id isn't cached.
        KioskKitThreads.main(() -> listener.onRequestCategoryGot(category, null));
    }

    @Override
    public void requestCategoryWithId(String categoryId, final CategoryServiceListener listener) {
        // The base class records the key "category:<id>" once the answer arrives, whether or not
        // it parsed.
        request("category:" + categoryId, "categories/" + ConnectionHelper.encode(categoryId), body -> Category.fromJSON(KioskKitJson.object(body)),
                (category, error) -> {
                    if (category != null) {
                        synchronized (this) {
                            _categories.put(category.getId(), category);
                        }
                    }
                    listener.onRequestCategoryGot(category, error);
                });
    }

    @Override
    public void requestCategoriesWithIds(List<String> categoryIds, final CategoryServiceListener listener) {
        // Ids are comma-joined, e.g. [a, b] gives key "categories:a,b" and path
        // "categories?ids=a%2Cb"; the same ids in another order form a different key.
        request("categories:" + join(categoryIds), "categories?ids=" + ConnectionHelper.encode(join(categoryIds)),
                body -> Category.listFromJSON(KioskKitJson.array(body)), (categories, error) -> {
                    // A failed or unreadable answer reaches the listener as an empty list with the
                    // error, never as null.
                    List<Category> result = categories == null ? new ArrayList<Category>() : categories;
                    synchronized (this) {
                        for (Category category : result) {
                            _categories.put(category.getId(), category);
                        }
                    }
                    listener.onRequestCategoriesGot(result, error);
                });
    }
}
