/*
 * Turns the server's list of element maps into a page of typed StoreElement objects, kept in
 * server order. fromElementMaps drives the parse: createElement picks a subclass and its info
 * parser from the map's type and render fields, and hidden elements or those rejected with
 * IllegalArgumentException are dropped. StoreKitStoreModelFragment lays out the resulting list row
 * by row.
 */
package com.ralvavan.storekit.entity;

import com.ralvavan.dp.connection.model.storemodel.StoreElementBannerInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementCardInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementGridInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementListInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementNativeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A store page: its elements in order.
 */
public class StoreModel implements Serializable {

    private final List<StoreElement> _storeElements;

    /**
     * Stores the given list itself, so changes the caller makes later show through
     * getStoreElements.
     */
    public StoreModel(List<StoreElement> storeElements) {
        _storeElements = storeElements;
    }

    /**
     * Builds the elements from the server's maps. Hidden elements, unreadable ones and the kinds no view
     * shows (pager, video, web banner) are left out.
     */
    public static StoreModel fromElementMaps(List<HashMap<String, Object>> maps, int screenWidthInDIP) {
        List<StoreElement> elements = new ArrayList<>();
        for (HashMap<String, Object> map : maps) {
            // The try wraps each element on its own, so one bad map drops only that element and
            // the loop continues. Other exception types are not caught and would stop the whole
            // parse.
            try {
                // screenWidthInDIP goes to every info parser, which turns element heights into
                // pixels for this width.
                StoreElement element = createElement(map, screenWidthInDIP);
                // A null comes from createElement when no view kind matches. Hidden elements are
                // parsed first and then dropped.
                if (element != null && !element._info.isHidden()) {
                    elements.add(element);
                }
            } catch (IllegalArgumentException e) {
                // An unknown type, target or render: the element is left out.
            }
        }
        return new StoreModel(elements);
    }

    private static StoreElement createElement(HashMap<String, Object> map, int screenWidthInDIP) {
        // The featured-item type is checked before render, so such a map is parsed as a banner
        // info whatever its render field says, and it never reaches the switch.
        if (StoreElementInfo.StoreElementType.FEATURED_ITEM.name().equals(map.get("type"))) {
            return new StoreElementFeaturedItem(new StoreElementBannerInfo(map, screenWidthInDIP));
        }
        // String.valueOf turns a missing render into the text null, which falls to default instead
        // of throwing. Matching is case-sensitive, so a render of "grid" yields null.
        switch (String.valueOf(map.get("render"))) {
            case "Grid":
                return new StoreElementGrid(new StoreElementGridInfo(map, screenWidthInDIP));
            case "List":
                return new StoreElementList(new StoreElementListInfo(map, screenWidthInDIP));
            case "Card":
                return new StoreElementCard(new StoreElementCardInfo(map, screenWidthInDIP));
            case "Native":
                return new StoreElementNativeView(new StoreElementNativeInfo(map, screenWidthInDIP));
            default:
                // Any other render value produces no element, and fromElementMaps skips it.
                return null;
        }
    }

    public List<StoreElement> getStoreElements() {
        return _storeElements;
    }
}
