package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads the languages of a title and of its issues from its JSON text or file; null for bad input.
 */
public class JSONLocalesParserTitle {

    public static LocalesModelTitle parseString(String json) {
        return JSONParserUtils.parseObject(json, LocalesModelTitle::new);
    }

    public static LocalesModelTitle parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
