/*
 * Builds catalogue categories from the server's JSON and keeps them as serializable value objects
 * that CategoryServiceImpl caches by id. fromJSON reads each key through KioskKitJson, so missing
 * arrays and objects become empty collections and missing strings become null. listFromJSON drops
 * entries that can't be parsed. The type of items tells callers whether getItemIds names issues,
 * titles or sub-categories.
 */
package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.kioskkit.model.enums.CategoryTypeOfItems;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A category of the kiosk catalogue: a list of issues, of titles or of sub-categories.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private List<String> _headerImagesIds = new ArrayList<>();
    private HashMap<String, Object> _metaDatas = new HashMap<>();
    private CategoryTypeOfItems _typeOfItems;
    private List<String> _itemIds = new ArrayList<>();

    /** The category of a JSON object (keys: the getter names), or null for null input or an unknown type of items. */
    public static Category fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Category category = new Category();
        category._id = KioskKitJson.optString(json, "id");
        category._name = KioskKitJson.optString(json, "name");
        category._description = KioskKitJson.optString(json, "description");
        category._headerImagesIds = KioskKitJson.toStringList(json.optJSONArray("headerImagesIds"));
        category._metaDatas = KioskKitJson.toMap(json.optJSONObject("metaDatas"));
        category._itemIds = KioskKitJson.toStringList(json.optJSONArray("itemIds"));
        try {
            // A missing typeOfItems defaults to ISSUE; any other string that isn't an exact
            // constant name (valueOf is case-sensitive, so "issue" fails) makes the whole category
            // null.
            category._typeOfItems = CategoryTypeOfItems.valueOf(json.optString("typeOfItems", "ISSUE"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return category;
    }

    /**
     * Null for null input; elements that aren't objects or whose type of items is unknown are
     * skipped, so the list can be shorter than the array, e.g. three entries, one typed "BOOK",
     * give two categories.
     */
    public static List<Category> listFromJSON(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            Category category = fromJSON(json.optJSONObject(i));
            if (category != null) {
                categories.add(category);
            }
        }
        return categories;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    /**
     * Never null: a missing description reads as an empty string, unlike the name, which can be
     * null.
     */
    public String getDescription() {
        return _description == null ? "" : _description;
    }

    public List<String> getHeaderImagesIds() {
        return _headerImagesIds;
    }

    /**
     * The stored map itself, not a copy; nested JSON objects and arrays appear as maps and lists,
     * and JSON null as null.
     */
    public HashMap<String, Object> getMetaDatas() {
        return _metaDatas;
    }

    public CategoryTypeOfItems getTypeOfItems() {
        return _typeOfItems;
    }

    /** The ids of the category's items (issues, titles or categories, by getTypeOfItems). */
    public List<String> getItemIds() {
        return _itemIds;
    }
}
