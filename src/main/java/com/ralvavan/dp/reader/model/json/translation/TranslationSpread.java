/*
 * Keeps the translated bubbles of a spread keyed by bubble id, in the order the JSON object yields
 * its keys. A missing key gives an empty map.
 */
package com.ralvavan.dp.reader.model.json.translation;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The translated bubbles of one spread, by bubble id.
 */
public class TranslationSpread {

    private Map<String, TranslationBubble> _bubbles;

    public TranslationSpread(JSONObject json) {
        _bubbles = JSONParserUtils.getMap(json, "bubbles", TranslationBubble::new);
    }

    public Map<String, TranslationBubble> getBubbles() {
        return _bubbles;
    }
}
