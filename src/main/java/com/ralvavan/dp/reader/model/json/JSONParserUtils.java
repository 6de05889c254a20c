package com.ralvavan.dp.reader.model.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Shared reading rules of the JSON parsers: a key is read only when present and not null, a
 * missing collection is an empty one, and bad input gives null instead of an exception.
 */
public final class JSONParserUtils {

    private JSONParserUtils() {
    }

    /** The text of the file, or null when there is no readable file. */
    public static String readFile(String absolutePath) {
        if (absolutePath == null) {
            return null;
        }
        File file = new File(absolutePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The model read from a JSON object text, or null for null or malformed text. */
    public static <T> T parseObject(String json, Function<JSONObject, T> reader) {
        if (json == null) {
            return null;
        }
        try {
            return reader.apply(new JSONObject(json));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The string at key, null when the key is missing or JSON null. */
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static float getFloat(JSONObject json, String key) {
        return (float) json.optDouble(key, 0);
    }

    /** The object at key read by reader, null when it is not an object. */
    public static <T> T getObject(JSONObject json, String key, Function<JSONObject, T> reader) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : reader.apply(value);
    }

    /** The objects of the array at key, in order; entries that are not objects are skipped. */
    public static <T> ArrayList<T> getList(JSONObject json, String key, Function<JSONObject, T> reader) {
        return getList(json.optJSONArray(key), reader);
    }

    public static <T> ArrayList<T> getList(JSONArray array, Function<JSONObject, T> reader) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(reader.apply(item));
            }
        }
        return list;
    }

    /** The objects of the object at key by their keys, in file order; other values are skipped. */
    public static <T> Map<String, T> getMap(JSONObject json, String key, Function<JSONObject, T> reader) {
        Map<String, T> map = new LinkedHashMap<>();
        JSONObject object = json.optJSONObject(key);
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                JSONObject item = object.optJSONObject(name);
                if (item != null) {
                    map.put(name, reader.apply(item));
                }
            }
        }
        return map;
    }

    /** The strings of the array at key. */
    public static List<String> getStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!array.isNull(i)) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
