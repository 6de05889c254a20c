/*
 * Parses title-level metadata from the nested "fangaMetadata" map. The base parser fills the
 * shared fields, and this class adds a country string, a free-window record and a maturity list.
 * The constructor runs parseMetadata, so every field is set during construction, and the
 * title-only fields have no setters.
 */
package com.ralvavan.fanga.controller.metadata;

import com.ralvavan.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangaMetadataTitle extends BaseFangaMetadata {

    private String _countryListString = "";
    private FreeWindow _freeWindow;
    private List<String> _maturityList;

    public FangaMetadataTitle(HashMap<String, Object> metadata) {
        parseMetadata(CollectionsUtils.optHashMapFromMap(metadata, "fangaMetadata", null));
    }

    @Override
    protected void parseMetadata(Map<String, Object> metadata) {
        // Calling super first fills the base fields; the base lists are appended to, so a second
        // call would duplicate authors, language blocks and keywords.
        super.parseMetadata(metadata);
        // A null default here replaces the "" initializer when "countries" is absent, which is why
        // the getter falls back to an empty string.
        _countryListString = CollectionsUtils.optStringFromMap(metadata, "countries", null);
        // A FreeWindow is created even without a "freeWindow" entry, so getFreeWindow is non-null
        // after construction.
        _freeWindow = new FreeWindow(CollectionsUtils.optHashMapFromMap(metadata, "freeWindow", null));
        _maturityList = CollectionsUtils.optStringListFromMap(metadata, "maturity", new ArrayList<String>());
    }

    // ===========================================================
    //  Getters
    // ===========================================================

    /**
     * A comma seperate list of countries. e.g "FR, JP, UK"
     */
    public String getCountryListString() {
        return (_countryListString != null) ? _countryListString : "";
    }

    /**
     * List of all the country in which the title is available.
     */
    public List<String> getCountryListArrayList() {
        final String countryListString = getCountryListString();
        if (countryListString.isEmpty()) {
            return Arrays.<String>asList();
        }
        // Splits on commas and drops the whitespace around them, so "FR, JP ,UK" gives [FR, JP,
        // UK]; the empty check above avoids returning a single empty entry.
        return Arrays.asList(countryListString.split("\\s*,\\s*"));
    }

    /**
     * The Free Window object for this Title
     *
     * @return The Free Window of this Title
     */
    public FreeWindow getFreeWindow() {
        return _freeWindow;
    }

    /**
     * List the target maturities for this title (e.g "everybody")
     */
    public List<String> getMaturityList() {
        return _maturityList;
    }

    // ===========================================================
    // Inner classes
    // ===========================================================

    private static class FreeWindow {

        int T1;
        int T2;
        int T3;
        boolean apply;
        String duration;

        public FreeWindow(Map<String, Object> map) {
            T1 = CollectionsUtils.optIntFromMap(map, "T1", 0);
            T2 = CollectionsUtils.optIntFromMap(map, "T2", 0);
            T3 = CollectionsUtils.optIntFromMap(map, "T3", 0);
            apply = CollectionsUtils.optBooleanFromMap(map, "apply", false);
            duration = CollectionsUtils.optStringFromMap(map, "duration", null);
        }
    }
}
