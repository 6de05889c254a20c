package com.ralvavan.fanga.activity;

import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;

/**
 * This app's detail screen (started through FangaIntentFactory.getDetailActivityIntent).
 */
public class FangaDetailActivity extends StoreKitDetailActivity {
}
