/*
 * Groups volunteers under each key found in the JSON object's "list" member, keeping the key names
 * exactly as they arrive.
 */
package com.ralvavan.dp.reader.model.json.volunteers;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The volunteers by group (MANAGER, MODERATOR, MEMBER, NON_TEAM); the lists can be sorted in place.
 */
public class VolunteersModel {

    /**
     * The map stays empty when "list" is missing or not an object, and getList returns this same
     * map rather than a copy.
     */
    private HashMap<String, List<Volunteer>> _list = new HashMap<>();

    public VolunteersModel(JSONObject json) {
        JSONObject groups = json.optJSONObject("list");
        if (groups != null) {
            for (Iterator<String> keys = groups.keys(); keys.hasNext(); ) {
                String group = keys.next();
                _list.put(group, JSONParserUtils.getList(groups.optJSONArray(group), Volunteer::new));
            }
        }
    }

    public HashMap<String, List<Volunteer>> getList() {
        return _list;
    }
}
