/*
 * Holds a bubble style read once from a JSON object; no setter changes it afterwards.
 */
package com.ralvavan.dp.reader.model.json.global;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * Style of a bubble background; colours are "#RRGGBB" texts.
 */
public class JSONBubbleStyle {

    private String _backgroundColor;
    private String _backgroundType;
    private String _textColor;
    private boolean _shadow;

    /**
     * A missing or JSON null key leaves its string null, so a null colour or type means the key
     * was absent. A missing shadow reads as false.
     */
    public JSONBubbleStyle(JSONObject json) {
        _backgroundColor = JSONParserUtils.getString(json, "backgroundColor");
        _backgroundType = JSONParserUtils.getString(json, "backgroundType");
        _textColor = JSONParserUtils.getString(json, "textColor");
        _shadow = json.optBoolean("shadow", false);
    }

    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public String getBackgroundType() {
        return _backgroundType;
    }

    public String getTextColor() {
        return _textColor;
    }

    public boolean getShadow() {
        return _shadow;
    }
}
