/*
 * Callback that receives the file path of a translation once it has loaded.
 */
package com.ralvavan.fanga.reader.controller;

public interface FangaToolbarBarControllerListener {
    public void translationLoaded(String filePath);
}
