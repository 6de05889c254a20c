/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.ralvavan.fanga.fragment.adapter;

public class FangaHighlightAdapter {
}
