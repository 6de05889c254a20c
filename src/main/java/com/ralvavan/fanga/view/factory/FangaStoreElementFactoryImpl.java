/*
 * Supplies store element views for the Fanga app. A native view is chosen by the element's
 * reference view id ("Footer", "CustomIssue" or anything else) and inflated from the matching
 * layout. It is then cached under the element's own id, so later requests for the same element
 * return the same view object. removeNativeView drops that cache entry, and the next getNativeView
 * call for that id inflates a fresh view. Category list views are not cached: each call builds a
 * new one.
 */
package com.ralvavan.fanga.view.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.view.storeelement.FangaStoreElementCategoryListView;
import com.ralvavan.storekit.controller.interfaces.nativeview.NativeViewInterface;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.storekit.factory.StoreKitStoreElementFactoryImpl;

import java.util.HashMap;

/**
 * Fanga implementation of the {@link StoreKitStoreElementFactoryImpl} class.
 */
public class FangaStoreElementFactoryImpl extends StoreKitStoreElementFactoryImpl {
/**
 * Cache keyed by the StoreElementNativeView id, not by the reference view id, so two elements that
 * share a layout still get separate view objects.
 */
private HashMap<String, NativeViewInterface> _defaultMap;

    public FangaStoreElementFactoryImpl () {
        _defaultMap = new HashMap<>();
    }

    /**
     * This is the implementation for the {@link StoreElementNativeView}s providing. Here you provide your own implementations. Be aware that creating a new view is expensive, so use the right {@link StoreElementNativeView#getReferenceViewId()} of each {@link StoreElementNativeView}.
     * 
     * @param storeElementNativeView
     *            the {@link StoreElementNativeView} to get the view.
     */
    @Override
    public NativeViewInterface getNativeView(Context context, ViewGroup parent, StoreElementNativeView storeElementNativeView) {
        NativeViewInterface view;
        // A switch on a String compares with equals, so a null reference view id here throws a
        // NullPointerException before any lookup.
        switch (storeElementNativeView.getReferenceViewId()) {
            case "Footer":
                view = _defaultMap.get(storeElementNativeView.getId());
                if (view == null) {
                    // attachToRoot is false: the view gets layout params for the parent but is not
                    // added to it, so the caller does the attaching. The cast requires the
                    // layout's root view to implement NativeViewInterface.
                    view = (NativeViewInterface) LayoutInflater.from(context).inflate(R.layout.footer_fanga_layout, parent,
                            false);
                    // The view is cached before initialize runs, and initialize runs only on a
                    // cache miss. A reused view keeps the state from its first initialization even
                    // if the element's data has changed since.
                    _defaultMap.put(storeElementNativeView.getId(), view);
                    view.initialize(storeElementNativeView);
                }
                break;
            case "CustomIssue":
                view = _defaultMap.get(storeElementNativeView.getId());
                if (view == null) {
                    view = (NativeViewInterface) LayoutInflater.from(context).inflate(R.layout.custom_issue_fanga_layout, parent,
                            false);
                    _defaultMap.put(storeElementNativeView.getId(), view);
                    view.initialize(storeElementNativeView);
                }
                break;
            // Put your other cases
            default:
                // Any unrecognised reference id falls back to the generic layout. Unlike the two
                // cases above, initialize is not called on the inflated view.
                view = _defaultMap.get(storeElementNativeView.getId());
                if (view == null) {
                    view = (NativeViewInterface) LayoutInflater.from(context).inflate(R.layout.nativeview_default, parent,
                            false);
                    _defaultMap.put(storeElementNativeView.getId(), view);
                }
                break;
        }
        return view;
    }

    @Override
    public void removeNativeView(StoreElementNativeView storeElementNativeView) {
        switch (storeElementNativeView.getReferenceViewId()) {
            case "Footer":
                break;
            default:
                break;
        }
        // Removal is keyed only by element id and happens whatever the reference id is. Removing
        // an id that is not cached leaves the map unchanged.
        _defaultMap.remove(storeElementNativeView.getId());
    }

    /**
     * Overrided to return the good implementation of {@link StoreElementCategoryListView}.
     */
    @Override
    public View getStoreElementCategoryListView(Context context, StoreElementList storeElementDTO) {
        // The storeElementDTO argument is not used.
        return new FangaStoreElementCategoryListView(context);
    }
}
