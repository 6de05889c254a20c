package com.ralvavan.dp.reader.model.json.translation;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads the translation of an issue in one language from its JSON text or file; null for bad input.
 */
public class JSONTranslationParser {

    public static TranslationModel parseString(String json) {
        return JSONParserUtils.parseObject(json, TranslationModel::new);
    }

    public static TranslationModel parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
