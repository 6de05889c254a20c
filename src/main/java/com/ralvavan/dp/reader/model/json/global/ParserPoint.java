/*
 * Reads a point's x and y once from JSON. A missing or unreadable coordinate becomes 0, so
 * {"x":0.5} yields (0.5, 0).
 */
package com.ralvavan.dp.reader.model.json.global;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * One point of a bubble border.
 */
public class ParserPoint {

    private float _x;
    private float _y;

    public ParserPoint(JSONObject json) {
        _x = JSONParserUtils.getFloat(json, "x");
        _y = JSONParserUtils.getFloat(json, "y");
    }

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }
}
