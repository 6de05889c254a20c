package com.ralvavan.fanga.activity;

/**
 * The home screen the splash opens: the store-model key list, under its current name.
 */
public class FangaHomeActivity extends OldFangaHomeActivity {
}
