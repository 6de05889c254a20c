/*
 * Adds a text label to the shared store element fields; the label is "" when the key is absent,
 * but stays null when the map itself is null.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.HashMap;

/**
 * Model used for the Horizontal card.
 */
public class StoreElementCardInfo extends StoreElementInfo {
    private String _label;

    public StoreElementCardInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        if (map != null) {
            _label = CollectionsUtils.optStringFromMap(map, "label", "");
        }
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        this._label = label;
    }
}
