package com.ralvavan.dp.kioskkit.service.category.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;

import java.util.List;

/**
 * Answers of the category service (on the main thread), with the same error rule as the other services.
 */
public interface CategoryServiceListener {

    void onRequestCategoryGot(Category category, ConnectionError error);

    void onRequestCategoriesGot(List<Category> categories, ConnectionError error);
}
