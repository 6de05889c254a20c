package com.ralvavan.utils;

public class HashcodeUtils {

    /**
     * Combines a hash code with the hash code of an object (0 for null).
     */
    public static int hashcode(int seed, Object object) {
        return 31 * seed + (object == null ? 0 : object.hashCode());
    }
}
