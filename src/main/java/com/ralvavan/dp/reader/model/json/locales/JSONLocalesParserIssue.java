package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads the languages of one issue (origin language, team, next chapter) from its JSON text or file; null for bad input.
 */
public class JSONLocalesParserIssue {

    public static LocalesModelIssue parseString(String json) {
        return JSONParserUtils.parseObject(json, LocalesModelIssue::new);
    }

    public static LocalesModelIssue parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
