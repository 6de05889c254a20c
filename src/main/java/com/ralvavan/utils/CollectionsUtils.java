package com.ralvavan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from the loosely typed maps the models are built from. Every method accepts a null
 * map and answers the default when the key is missing or its value has an unusable type. Numbers
 * and booleans may also come as their text ("12", "true").
 */
public class CollectionsUtils {

    private static Object get(Map<String, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    public static String optStringFromMap(Map<String, ?> map, String key, String defaultValue) {
        Object value = get(map, key);
        if (value instanceof String) {
            return (String) value;
        }
        return value instanceof Number || value instanceof Boolean ? value.toString() : defaultValue;
    }

    public static boolean optBooleanFromMap(Map<String, ?> map, String key, boolean defaultValue) {
        Object value = get(map, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(text);
            }
        }
        return defaultValue;
    }

    public static int optIntFromMap(Map<String, ?> map, String key, int defaultValue) {
        return (int) optLongFromMap(map, key, defaultValue);
    }

    public static long optLongFromMap(Map<String, ?> map, String key, long defaultValue) {
        Object value = get(map, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> optHashMapFromMap(Map<String, ?> map, String key, HashMap<String, Object> defaultValue) {
        Object value = get(map, key);
        if (value instanceof HashMap) {
            return (HashMap<String, Object>) value;
        }
        return value instanceof Map ? new HashMap<>((Map<String, Object>) value) : defaultValue;
    }

    /**
     * The maps of the list, each as a HashMap; entries that are not maps are left out.
     */
    @SuppressWarnings("unchecked")
    public static List<HashMap<String, Object>> optHashMapListFromMap(Map<String, ?> map, String key, List<HashMap<String, Object>> defaultValue) {
        Object value = get(map, key);
        if (!(value instanceof List)) {
            return defaultValue;
        }
        List<HashMap<String, Object>> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (item instanceof HashMap) {
                result.add((HashMap<String, Object>) item);
            } else if (item instanceof Map) {
                result.add(new HashMap<>((Map<String, Object>) item));
            }
        }
        return result;
    }

    /**
     * The list's items as text; null items are left out.
     */
    public static List<String> optStringListFromMap(Map<String, ?> map, String key, List<String> defaultValue) {
        Object value = get(map, key);
        if (!(value instanceof List)) {
            return defaultValue;
        }
        List<String> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (item != null) {
                result.add(item.toString());
            }
        }
        return result;
    }

    /**
     * The list itself, unchecked: the caller names the type of its items.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> optListFromMap(Map<String, ?> map, String key, List<T> defaultValue) {
        Object value = get(map, key);
        return value instanceof List ? (List<T>) value : defaultValue;
    }
}
