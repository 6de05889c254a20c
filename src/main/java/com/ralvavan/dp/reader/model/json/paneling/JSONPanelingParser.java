package com.ralvavan.dp.reader.model.json.paneling;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads a paneling (spreads, panels, bubbles) from its JSON text or file; null for bad input.
 */
public class JSONPanelingParser {

    public static PanelingModel parseString(String json) {
        return JSONParserUtils.parseObject(json, PanelingModel::new);
    }

    public static PanelingModel parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
