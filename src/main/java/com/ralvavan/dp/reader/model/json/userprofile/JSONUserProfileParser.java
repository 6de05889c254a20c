package com.ralvavan.dp.reader.model.json.userprofile;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads a volunteer's public profile from its JSON text or file; null for bad input.
 */
public class JSONUserProfileParser {

    public static UserProfile parseString(String json) {
        return JSONParserUtils.parseObject(json, UserProfile::new);
    }

    public static UserProfile parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
