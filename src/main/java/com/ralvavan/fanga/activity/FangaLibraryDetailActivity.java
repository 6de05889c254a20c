/*
 * Shows one title's library page. It reads the Title passed as a serializable extra, puts its name
 * in the toolbar and hosts a LibraryDetailFragment built for that title. The toolbar's up arrow
 * closes the screen.
 */
package com.ralvavan.fanga.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.library.fragment.LibraryDetailFragment;

/**
 * The library screen of one title (extra EXTRA_TITLE): its header and its purchased issues.
 */
public class FangaLibraryDetailActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanga_library_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.fanga_library_detail_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is required: without it title is null and getName throws.
        Title title = (Title) getIntent().getSerializableExtra(EXTRA_TITLE);
        setTitle(title.getName());
        // On a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fanga_library_detail_container, LibraryDetailFragment.newInstance(title))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
