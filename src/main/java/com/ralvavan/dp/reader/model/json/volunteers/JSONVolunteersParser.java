package com.ralvavan.dp.reader.model.json.volunteers;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

/**
 * Reads the volunteers of an issue or a title from their JSON text or file; null for bad input.
 */
public class JSONVolunteersParser {

    public static VolunteersModel parseString(String json) {
        return JSONParserUtils.parseObject(json, VolunteersModel::new);
    }

    public static VolunteersModel parseFile(String absolutePath) {
        return parseString(JSONParserUtils.readFile(absolutePath));
    }
}
