/*
 * Keeps the font family, size and alignments of a text style, all read once in the constructor
 * from a JSON object.
 */
package com.ralvavan.dp.reader.model.json.global;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * Text style of a translation or the default one of a paneling.
 */
public class JSONTextStyle {

    private String _fontFamily;
    private float _fontSize;
    private String _horizontalAlign;
    private String _verticalAlign;

    public JSONTextStyle(JSONObject json) {
        _fontFamily = JSONParserUtils.getString(json, "fontFamily");
        // A missing or unreadable fontSize gives 0, so a size of 0 cannot be told apart from an
        // absent one. The string keys give null when absent or JSON null.
        _fontSize = JSONParserUtils.getFloat(json, "fontSize");
        _horizontalAlign = JSONParserUtils.getString(json, "horizontalAlign");
        _verticalAlign = JSONParserUtils.getString(json, "verticalAlign");
    }

    public String getFontFamily() {
        return _fontFamily;
    }

    public float getFontSize() {
        return _fontSize;
    }

    public String getHorizontalAlign() {
        return _horizontalAlign;
    }

    public String getVerticalAlign() {
        return _verticalAlign;
    }
}
