package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads the languages of a list of issues from its JSON text or file; null for bad input.
 */
public class JSONLocalesParserIssueList {

    public static LocalesModelIssueList parseString(String json) {
        return JSONParserUtils.parseObject(json, LocalesModelIssueList::new);
    }

    public static LocalesModelIssueList parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
