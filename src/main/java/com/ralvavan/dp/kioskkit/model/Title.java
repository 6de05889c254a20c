/*
 * Holds a catalogue title parsed from the server's JSON as a serializable value object. fromJSON
 * reads each key through KioskKitJson, so a missing headerImages array or metaDatas object becomes
 * an empty collection and missing strings stay null. Unlike Category and Issue, it also lets
 * callers replace its id.
 */
package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A title (a series) of the kiosk catalogue.
 */
public class Title implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private List<String> _headerImages = new ArrayList<>();
    private HashMap<String, Object> _metaDatas = new HashMap<>();

    public Title() {
    }

    /** The title of a JSON object (keys: the getter names), or null for null input. */
    public static Title fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Title title = new Title();
        title._id = KioskKitJson.optString(json, "id");
        title._name = KioskKitJson.optString(json, "name");
        title._description = KioskKitJson.optString(json, "description");
        // The key is "headerImages", not "headerImagesIds" as in Category; JSON null entries are
        // left out and the rest kept as strings.
        title._headerImages = KioskKitJson.toStringList(json.optJSONArray("headerImages"));
        title._metaDatas = KioskKitJson.toMap(json.optJSONObject("metaDatas"));
        return title;
    }

    /**
     * Null for null input; elements that aren't objects are skipped, and every object element
     * yields a title, since fromJSON fails only on null.
     */
    public static List<Title> listFromJSON(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<Title> titles = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            Title title = fromJSON(json.optJSONObject(i));
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    /**
     * Never null: a missing description reads as an empty string.
     */
    public String getDescription() {
        return _description == null ? "" : _description;
    }

    public List<String> getHeaderImages() {
        return _headerImages;
    }

    public HashMap<String, Object> getMetaDatas() {
        return _metaDatas;
    }
}
