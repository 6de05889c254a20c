package com.ralvavan.dp.reader.model.json.userprofile;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Reads a volunteer's activity list (a JSON array) from its text or file; null for bad input.
 */
public class JSONUserActivityListParser {

    public static List<UserActivity> parseString(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JSONParserUtils.getList(new JSONArray(json), UserActivity::new);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public static List<UserActivity> parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
