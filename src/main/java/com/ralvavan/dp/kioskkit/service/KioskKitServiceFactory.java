/*
 * Creates each kiosk service lazily on first request and then returns the same instance, so every
 * caller of one factory shares that service's caches. Each getter is synchronized on the factory,
 * so two threads asking at once still get a single instance; no service is built until it is asked
 * for.
 */
package com.ralvavan.dp.kioskkit.service;

import com.ralvavan.dp.kioskkit.service.category.implement.CategoryServiceImpl;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.issue.implement.IssueServiceImpl;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskkit.service.storemodel.StoreModelService;
import com.ralvavan.dp.kioskkit.service.title.implement.TitleServiceImpl;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

/**
 * Hands out the kiosk services, one shared instance each (they hold the request caches).
 */
public class KioskKitServiceFactory {

    /**
     * Null until the matching getter first runs; once set, never replaced or reset.
     */
    private IssueServiceInterface _issueService;
    private TitleServiceInterface _titleService;
    private CategoryServiceInterface _categoryService;
    private StoreModelService _storeModelService;

    public synchronized IssueServiceInterface getIssueService() {
        if (_issueService == null) {
            _issueService = new IssueServiceImpl();
        }
        return _issueService;
    }

    public synchronized TitleServiceInterface getTitleService() {
        if (_titleService == null) {
            _titleService = new TitleServiceImpl();
        }
        return _titleService;
    }

    public synchronized CategoryServiceInterface getCategoryService() {
        if (_categoryService == null) {
            _categoryService = new CategoryServiceImpl();
        }
        return _categoryService;
    }

    /**
     * Returned as the concrete class, since no interface is used for it.
     */
    public synchronized StoreModelService getStoreModelService() {
        if (_storeModelService == null) {
            _storeModelService = new StoreModelService();
        }
        return _storeModelService;
    }
}
