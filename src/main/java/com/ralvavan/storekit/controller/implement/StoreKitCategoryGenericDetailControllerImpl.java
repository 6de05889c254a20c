package com.ralvavan.storekit.controller.implement;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.dp.kioskkit.service.issue.listener.IssueServiceListener;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads a category, then its items by its type of items. Each answer comes first from the cache (null
 * error; a category the cache lacks is not passed on); the server is asked once per controller and id, and
 * its answer carries a non-null error (NoError on success). Items are loaded once the category is known.
 */
public class StoreKitCategoryGenericDetailControllerImpl implements StoreKitCategoryGenericDetailControllerInterface,
        CategoryServiceListener, IssueServiceListener, TitleServiceListener {

    protected Context _context;
    protected KioskKitServiceFactory _serviceFactory;
    protected StoreKitCategoryGenericDetailControllerListener _listener;
    protected Category _category;
    protected int _limit;
    private String _categoryId;
    private boolean _itemsToLoad;
    private final Set<String> _requested = new HashSet<>();

    public StoreKitCategoryGenericDetailControllerImpl(Context context) {
        _context = context;
        _serviceFactory = StoreKitApplication.getInstance().getKioskKitServiceFactory();
    }

    @Override
    public void loadCategory(String categoryId, StoreKitCategoryGenericDetailControllerListener listener) {
        startLoadingCategoryWithID(categoryId, false, listener);
    }

    @Override
    public void loadCategoryAndItems(String categoryId, StoreKitCategoryGenericDetailControllerListener listener) {
        loadCategoryAndItems(categoryId, 0, listener);
    }

    @Override
    public void loadCategoryAndItems(String categoryId, int limit, StoreKitCategoryGenericDetailControllerListener listener) {
        _limit = limit;
        startLoadingCategoryWithID(categoryId, true, listener);
    }

    public void startLoadingCategoryWithID(String categoryId, boolean loadItems, StoreKitCategoryGenericDetailControllerListener listener) {
        _listener = listener;
        _categoryId = categoryId;
        _itemsToLoad = loadItems;
        _serviceFactory.getCategoryService().getCategoryWithId(categoryId, this);
    }

    @Override
    public void onRequestCategoryGot(Category category, ConnectionError error) {
        if (category != null) {
            _category = category;
        }
        // A cache miss is not passed on: the server's answer follows.
        if (_listener != null && (category != null || error != null)) {
            _listener.categoryLoaded(category, error);
        }
        if (error == null && _requested.add("category:" + _categoryId)) {
            _serviceFactory.getCategoryService().requestCategoryWithId(_categoryId, this);
        }
        else if (_itemsToLoad && _category != null) {
            _itemsToLoad = false;
            getItemsForCategory();
        }
    }

    /** Loads the category's issues (up to the limit), titles or sub-categories. */
    protected void getItemsForCategory() {
        if (_category.getTypeOfItems() == null) {
            return;
        }
        switch (_category.getTypeOfItems()) {
            case ISSUE:
                _serviceFactory.getIssueService().getIssuesForCategoryId(_category.getId(), _limit, this);
                break;
            case TITLE:
                _serviceFactory.getTitleService().getTitleWithIds(limited(_category.getItemIds()), this);
                break;
            case CATEGORY:
                _serviceFactory.getCategoryService().requestCategoriesWithIds(limited(_category.getItemIds()), this);
                break;
        }
    }

    private List<String> limited(List<String> ids) {
        return _limit > 0 && ids.size() > _limit ? new ArrayList<>(ids.subList(0, _limit)) : ids;
    }

    @Override
    public void onRequestIssuesGot(List<Issue> issues, Map<String, Object> requestInfo, ConnectionError error) {
        // An empty cached answer waits for the server's.
        if (error == null && (issues == null || issues.isEmpty()) && _requested.add("issues:" + _category.getId() + ":" + _limit)) {
            _serviceFactory.getIssueService().requestIssuesForCategoryId(_category.getId(), _limit, this);
        }
        else if (_listener != null) {
            _listener.categoryIssuesLoaded(issues, _category, error);
        }
    }

    @Override
    public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
        // A cached answer that lacks some of the titles is shown (unless empty) and the server is asked once for them all.
        boolean ask = error == null && (titles == null || titles.size() < limited(_category.getItemIds()).size())
                && _requested.add("titles:" + _category.getId() + ":" + _limit);
        if (_listener != null && !(ask && (titles == null || titles.isEmpty()))) {
            _listener.categoryTitlesLoaded(titles, _category, error);
        }
        if (ask) {
            _serviceFactory.getTitleService().requestTitleWithIds(limited(_category.getItemIds()), this);
        }
    }

    @Override
    public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
        if (_listener != null) {
            _listener.categorySubCategoriesLoaded(categories, _category, error);
        }
    }

    @Override
    public void onRequestIssueGot(Issue issue, Map<String, Object> requestInfo, ConnectionError error) {
        // This controller asks for lists of items only.
    }

    @Override
    public void onRequestTitleGot(Title title, ConnectionError error) {
        // This controller asks for lists of items only.
    }
}
