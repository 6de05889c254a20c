/*
 * Hosts the four library tabs in a ViewPager with a TabLayout and lets the visible tab drive the
 * shared toolbar spinner. The pager adapter records each fragment as it is instantiated and tracks
 * the primary one. When the primary one changes, the activity registers as that fragment's spinner
 * listener and rebuilds the options menu, after which the fragment calls onSpinnerUpdateContent
 * with its sort names and current choice. When one tab switches between grid and list it calls
 * onLayoutChanged, and the activity tells every other known tab to update its layout manager.
 */
package com.ralvavan.fanga.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.library.adapter.FangaSpinnerAdapter;
import com.ralvavan.fanga.library.fragment.BaseLibraryFragment;
import com.ralvavan.fanga.library.fragment.LibraryDownloadedFragment;
import com.ralvavan.fanga.library.fragment.LibraryFavoriteFragment;
import com.ralvavan.fanga.library.fragment.LibraryFreeFragment;
import com.ralvavan.fanga.library.fragment.LibraryPurchasedFragment;
import com.ralvavan.fanga.library.interfaces.LibraryFragmentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The library: Purchased, Free, Downloaded and Favourite tabs, with the current tab's sort modes
 * in the toolbar spinner and its grid/list toggle shared by all tabs.
 */
public class FangaLibraryMainActivity extends AppCompatActivity implements BaseLibraryFragment.OnSpinnerUpdateListener,
        BaseLibraryFragment.OnFragmentLayoutChangeListener {

    private Spinner _spinner;
    private FangaSpinnerAdapter _spinnerAdapter;
    /**
     * Indexed by pager position 0 to 3; a slot stays null until the pager instantiates that tab.
     */
    private final BaseLibraryFragment[] _fragments = new BaseLibraryFragment[4];
    /**
     * The tab the pager last made primary; null until the first setPrimaryItem call, which is why
     * onResume checks it.
     */
    private BaseLibraryFragment _currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanga_library_main);
        setSupportActionBar((Toolbar) findViewById(R.id.fanga_library_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        _spinner = findViewById(R.id.fanga_library_spinner);
        _spinnerAdapter = new FangaSpinnerAdapter(this);
        _spinner.setAdapter(_spinnerAdapter);

        final String[] tabs = {getString(R.string.fanga_library_tab_purchased), getString(R.string.fanga_library_tab_free),
                getString(R.string.fanga_library_tab_downloaded), getString(R.string.fanga_library_tab_favorite)};
        ViewPager viewPager = findViewById(R.id.fanga_library_viewpager);
        // With four tabs the limit is 3, so the pager keeps every page instead of destroying the
        // far ones, and the fragments in _fragments stay usable for layout updates.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount keeps position in 0 to 3, so the default branch only ever builds the
                // Favourite tab at position 3.
                switch (position) {
                    case 0:
                        return LibraryPurchasedFragment.newInstance(tabs[0]);
                    case 1:
                        return LibraryFreeFragment.newInstance(tabs[1]);
                    case 2:
                        return LibraryDownloadedFragment.newInstance(tabs[2]);
                    default:
                        return LibraryFavoriteFragment.newInstance(tabs[3]);
                }
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // instantiateItem also runs when the fragment manager hands back an existing
                // fragment after a recreation, while getItem runs only for new fragments, so the
                // listener and the array slot are set here to cover both cases.
                BaseLibraryFragment fragment = (BaseLibraryFragment) super.instantiateItem(container, position);
                fragment.setOnFragmentLayoutChangeListener(FangaLibraryMainActivity.this);
                _fragments[position] = fragment;
                return fragment;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // setPrimaryItem runs on each pager layout pass; the identity check limits the
                // listener swap and menu rebuild to real tab changes.
                if (object != _currentFragment) {
                    _currentFragment = (BaseLibraryFragment) object;
                    listenToCurrentFragmentSpinner();
                }
            }
        });
        ((TabLayout) findViewById(R.id.fanga_library_tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragments drop their spinner listener when paused.
        if (_currentFragment != null) {
            listenToCurrentFragmentSpinner();
        }
    }

    /**
     * The current tab fills the spinner from its options menu, which is rebuilt here.
     */
    private void listenToCurrentFragmentSpinner() {
        _currentFragment.setOnSpinnerUpdateListener(this);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSpinnerUpdateContent(AdapterView.OnItemSelectedListener onItemSelectedListener, List<String> comparatorNameList, int spinnerCurrentPosition) {
        // Every item is built with unlockHelp true, so the adapter disables none of the sort
        // names.
        List<FangaSpinnerAdapter.SpinnerItem> items = new ArrayList<>();
        for (String name : comparatorNameList) {
            items.add(new FangaSpinnerAdapter.SpinnerItem(new SpannableString(name), true));
        }
        // Detaching first keeps the previous listener from receiving a selection made for the new
        // list; the tab's own listener is attached only after the items and selection are in
        // place.
        _spinner.setOnItemSelectedListener(null);
        _spinnerAdapter.setItemListSpannableString(items);
        _spinner.setSelection(spinnerCurrentPosition, false);
        _spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public void onLayoutChanged() {
        // The current tab is skipped because it made the change itself, and tabs not yet
        // instantiated are null and skipped; the cast requires every library fragment to implement
        // LibraryFragmentInterface.
        for (BaseLibraryFragment fragment : _fragments) {
            if (fragment != null && fragment != _currentFragment) {
                ((LibraryFragmentInterface) fragment).updateLayoutManager();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the library instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
