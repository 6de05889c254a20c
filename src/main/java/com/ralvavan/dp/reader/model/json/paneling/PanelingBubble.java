/*
 * Reads one bubble from JSON: its frame, id, kind, translation flag, optional style and border
 * points. The frame fields are public and mutable; the rest are private and set only here.
 */
package com.ralvavan.dp.reader.model.json.paneling;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;
import com.ralvavan.dp.reader.model.json.global.JSONBubbleStyle;
import com.ralvavan.dp.reader.model.json.global.ParserPoint;

import org.json.JSONObject;

import java.util.List;

/**
 * A bubble of a panel; its frame is in fractions of the panel.
 */
public class PanelingBubble {

    public float x;
    public float y;
    public float width;
    public float height;
    private String _id;
    private String _kind;
    private boolean _hasTranslations;
    private JSONBubbleStyle _bubbleStyle;
    private List<ParserPoint> _points;

    public PanelingBubble(JSONObject json) {
        // A missing or unreadable frame value becomes 0, so a bubble without width or height has
        // zero size.
        x = JSONParserUtils.getFloat(json, "x");
        y = JSONParserUtils.getFloat(json, "y");
        width = JSONParserUtils.getFloat(json, "width");
        height = JSONParserUtils.getFloat(json, "height");
        _id = JSONParserUtils.getString(json, "id");
        _kind = JSONParserUtils.getString(json, "kind");
        _hasTranslations = json.optBoolean("hasTranslations", false);
        // bubbleStyle is null when the key is absent or not an object. points is never null: it is
        // empty when the key is absent, and non-object entries are skipped.
        _bubbleStyle = JSONParserUtils.getObject(json, "bubbleStyle", JSONBubbleStyle::new);
        _points = JSONParserUtils.getList(json, "points", ParserPoint::new);
    }

    public String getId() {
        return _id;
    }

    public String getKind() {
        return _kind;
    }

    public boolean getHasTranslations() {
        return _hasTranslations;
    }

    public JSONBubbleStyle getBubbleStyle() {
        return _bubbleStyle;
    }

    public List<ParserPoint> getPoints() {
        return _points;
    }
}
