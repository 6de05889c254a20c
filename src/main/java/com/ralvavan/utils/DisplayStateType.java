package com.ralvavan.utils;

/**
 * Display state of a bar.
 */
public enum DisplayStateType {
}
