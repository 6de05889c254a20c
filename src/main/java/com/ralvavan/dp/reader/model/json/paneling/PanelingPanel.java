/*
 * Reads a panel's frame and id, plus its bubbles keyed by bubble id. The frame fields are public
 * and mutable.
 */
package com.ralvavan.dp.reader.model.json.paneling;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * A panel; its frame is in fractions of the page, its bubbles keep the file order.
 */
public class PanelingPanel {

    public float x;
    public float y;
    public float width;
    public float height;
    private String _id;
    private Map<String, PanelingBubble> _bubbles;

    public PanelingPanel(JSONObject json) {
        x = JSONParserUtils.getFloat(json, "x");
        y = JSONParserUtils.getFloat(json, "y");
        width = JSONParserUtils.getFloat(json, "width");
        height = JSONParserUtils.getFloat(json, "height");
        _id = JSONParserUtils.getString(json, "id");
        // Bubbles go into a LinkedHashMap in the order the JSON object yields its keys. A missing
        // key gives an empty map.
        _bubbles = JSONParserUtils.getMap(json, "bubbles", PanelingBubble::new);
    }

    public String getId() {
        return _id;
    }

    public Map<String, PanelingBubble> getBubbles() {
        return _bubbles;
    }
}
