/*
 * Shows a toolbar in a collapsing app bar over a container that subclasses fill through
 * getContainer. The activity title is drawn by the collapsing layout, and the home arrow closes
 * the screen.
 */
package com.ralvavan.storekit.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.ralvavan.storekit.view.R;

/**
 * A screen with a toolbar in a collapsing app bar above a content container that subclasses fill.
 */
public class StoreKitCollapsableActivity extends AppCompatActivity {

    private CollapsingToolbarLayout _collapsingToolbarLayout;
    private ViewGroup _container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storekit_collapsable);
        _collapsingToolbarLayout = findViewById(R.id.storekit_collapsable_toolbar_layout);
        _container = findViewById(R.id.storekit_collapsable_container);
        setSupportActionBar((Toolbar) findViewById(R.id.storekit_collapsable_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The activity can report a title before onCreate has looked the layout up, so the field
        // may still be null.
        if (_collapsingToolbarLayout != null) {
            _collapsingToolbarLayout.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes this activity instead of navigating to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null until onCreate has run.
     */
    public ViewGroup getContainer() {
        return _container;
    }
}
