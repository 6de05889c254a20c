package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * Answers of a category controller: first the cached answer (null error), then the server's (non-null error,
 * NoError on success).
 */
public interface StoreKitCategoryGenericDetailControllerListener {

    void categoryLoaded(Category category, ConnectionError connectionError);

    void categoryIssuesLoaded(List<Issue> issues, Category category, ConnectionError connectionError);

    void categoryTitlesLoaded(List<Title> titleKioskList, Category category, ConnectionError connectionError);

    void categorySubCategoriesLoaded(List<Category> categoryList, Category parentCategory, ConnectionError connectionError);
}
