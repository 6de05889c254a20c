package com.ralvavan.utils;

public class Debug {

    /**
     * Turns on the extra debug logs.
     */
    public static boolean LOGENABLED = false;
}
