/*
 * Opens one store page. The key from the intent becomes the title, and the StoreKit application's
 * fragment factory builds the page fragment. That fragment is added under the key as its tag, and
 * only on the first creation, since a recreation restores it. A missing extra is treated as an
 * empty key. Up navigation finishes the activity.
 */
package com.ralvavan.fanga.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralvavan.fanga.R;
import com.ralvavan.storekit.StoreKitApplication;

/**
 * A store page for the key in EXTRA_STOREMODEL_KEY (an empty key gives a page with no content).
 */
public class FangaStoreModelActivity extends AppCompatActivity {

    public static final String EXTRA_STOREMODEL_KEY = "EXTRA_STOREMODEL_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanga_store_model);

        String key = getIntent().getStringExtra(EXTRA_STOREMODEL_KEY);
        if (key == null) {
            key = "";
        }
        setTitle(key);
        // getSupportActionBar returns null when the theme gives no action bar, so it is checked
        // rather than assumed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            Fragment fragment = StoreKitApplication.getInstance().getFragmentFactory().createDetailStoreModelFragment(key);
            getSupportFragmentManager().beginTransaction().add(R.id.fanga_store_model_content, fragment, key).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
