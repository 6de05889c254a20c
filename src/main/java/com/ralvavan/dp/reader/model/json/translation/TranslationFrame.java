/*
 * Reads a frame's x, y, width and height once from JSON into public mutable fields. A missing or
 * unreadable value becomes 0, so an empty object gives a zero-size frame at the origin.
 */
package com.ralvavan.dp.reader.model.json.translation;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * Frame of a translated text, in fractions of the page.
 */
public class TranslationFrame {

    public float x;
    public float y;
    public float width;
    public float height;

    public TranslationFrame(JSONObject json) {
        x = JSONParserUtils.getFloat(json, "x");
        y = JSONParserUtils.getFloat(json, "y");
        width = JSONParserUtils.getFloat(json, "width");
        height = JSONParserUtils.getFloat(json, "height");
    }
}
