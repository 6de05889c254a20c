package com.ralvavan.fanga.controller.metadata;

import android.support.annotation.NonNull;

import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Common fields of the "fangaMetadata" map shared by titles and issues. Subclasses add their own
 * keys by overriding parseMetadata and calling super first.
 */
public abstract class BaseFangaMetadata {

    private String _originalLanguage;
    private String _publisher;
    private String _copyright;
    private String _geoBlocks;
    private String _universe;
    private String _genres;
    private List<Author> _authorList = new ArrayList<>();
    private List<LanguageBlock> _languageBlockList = new ArrayList<>();
    private List<Keyword> _keywordList = new ArrayList<>();

    /**
     * Parse the metadata.
     *
     * @param metadata - metadata
     */
    protected void parseMetadata(Map<String, Object> metadata) {

        _originalLanguage = CollectionsUtils.optStringFromMap(metadata, "originalLanguage", null);
        _publisher = CollectionsUtils.optStringFromMap(metadata, "publisher", null);
        _copyright = CollectionsUtils.optStringFromMap(metadata, "copyright", null);
        // The map key is "geoBlock", singular, although the field and getters say geoBlocks.
        _geoBlocks = CollectionsUtils.optStringFromMap(metadata, "geoBlock", null);
        _universe = CollectionsUtils.optStringFromMap(metadata, "universe", null);
        _genres = CollectionsUtils.optStringFromMap(metadata, "genres", null);

        //Get author
        List<Map<String, Object>> authorMapList = CollectionsUtils.optListFromMap(metadata, "author", null);
        if (authorMapList != null) {
            for (Map<String, Object> map : authorMapList) {
                _authorList.add(new Author(map));
            }
        }

        //Get language block
        List<Map<String, Object>> languageBlockMapList = CollectionsUtils.optListFromMap(metadata, "languageBlock", null);
        if (languageBlockMapList != null) {
            for (Map<String, Object> map : languageBlockMapList) {
                _languageBlockList.add(new LanguageBlock(map));
            }
        }

        //Get keyword
        List<Map<String, Object>> keywordMapList = CollectionsUtils.optListFromMap(metadata, "keyword", null);
        if (keywordMapList != null) {
            for (Map<String, Object> map : keywordMapList) {
                _keywordList.add(new Keyword(map));
            }
        }
    }

    // ===========================================================
    // Getters/setters
    // ===========================================================
    /**
     * Get the original language.
     *
     * @return the original language
     */
    public String getOriginalLanguage() {
        return _originalLanguage;
    }


    @NonNull
    public List<String> getOriginalLanguageList() {
        // Unlike the genre and geo block lists, this one is not trimmed. " fr en" gives ["", "fr",
        // "en"].
        return split(getOriginalLanguage());
    }

    /**
     * Split a whitespace separated string; a null string gives an empty list.
     */
    @NonNull
    private static List<String> split(final String listAsString) {
        final String[] parts;
        if (listAsString != null) {
            parts = listAsString.split("\\s+");
        } else {
            parts = new String[0];
        }
        return Arrays.asList(parts);
    }

    /**
     * Get the publisher name.
     *
     * @return the publisher name
     */
    public String getPublisher() {
        return _publisher;
    }

    /**
     * Get the copyright sentence.
     *
     * @return the copyright
     */
    public String getCopyright() {
        return _copyright;
    }

    /**
     * Get the geo blocks as a whitespace separated string
     *
     * @return geo blocks as a string
     */
    public String getGeoBlocks() {
        return _geoBlocks;
    }

    @NonNull
    public List<String> getGeoBlocksAsList() {
        final String geoBlocks = getGeoBlocks();
        // Trim first so a leading space does not yield an empty first item: " FR  JP" gives ["FR",
        // "JP"]. A null string gives a mutable ArrayList, but a non-null one gives a fixed-size
        // list.
        return (geoBlocks != null)
                ? Arrays.asList(geoBlocks.trim().split("\\s+"))
                : new ArrayList<String>();
    }

    /**
     * Get the universe name.
     *
     * @return the universe name
     */
    public String getUniverse() {
        return _universe;
    }

    /**
     * Get the genre list as a whitespace separated string
     *
     * @return the genre list
     */
    public String getGenreListAsString() {
        return _genres;
    }

    @NonNull
    public List<String> getGenreListAsList() {
        String listString = getGenreListAsString();
        // Same rule as getGeoBlocksAsList: trimmed whitespace split, fixed-size list unless the
        // string is null.
        return (listString != null)
                ? Arrays.asList(listString.trim().split("\\s+"))
                : new ArrayList<String>();
    }

    /**
     * Get the authors.
     *
     * @return the authors
     */
    public List<Author> getAuthorList() {
        // This returns the stored list itself, so changes made by the caller change this metadata.
        return _authorList;
    }

    /**
     * Get the language block.
     *
     * @return the language block
     */
    public List<LanguageBlock> getLanguageBlockList() {
        return _languageBlockList;
    }

    /**
     * Get the keywords.
     *
     * @return the keywords
     */
    public List<Keyword> getKeywordList() {
        return _keywordList;
    }

    /**
     * Set the original language.
     *
     * @param originalLanguage - the original language to set
     */
    public void setOriginalLanguage(String originalLanguage) {
        _originalLanguage = originalLanguage;
    }

    /**
     * Set the publisher name.
     *
     * @param publisher - the publisher name to set
     */
    public void setPublisher(String publisher) {
        _publisher = publisher;
    }

    /**
     * Set the copyright sentence.
     *
     * @param copyright - the copyright sentence to set
     */
    public void setCopyright(String copyright) {
        _copyright = copyright;
    }

    /**
     * Set the geo blocks.
     *
     * @param geoBlocks - the geo block to set
     */
    public void setGeoBlocks(String geoBlocks) {
        _geoBlocks = geoBlocks;
    }

    /**
     * Set the universe name.
     *
     * @param universe - the universe name to set
     */
    public void setUniverse(String universe) {
        _universe = universe;
    }

    /**
     * Set the genre list.
     *
     * @param genres - the genre list to set
     */
    public void setGenreListAsString(String genres) {
        _genres = genres;
    }

    /**
     * Set the authors.
     *
     * @param authorList - the authors to set
     */
    public void setAuthorList(List<Author> authorList) {
        // The given list is stored as it is, not copied, and later parseMetadata calls append into
        // it.
        _authorList = authorList;
    }

    /**
     * Set the language block.
     *
     * @param languageBlockList - the language block to set
     */
    public void setLanguageBlockList(List<LanguageBlock> languageBlockList) {
        _languageBlockList = languageBlockList;
    }

    /**
     * Set the keywords.
     *
     * @param keywordList - the keywords to set
     */
    public void setKeywordList(List<Keyword> keywordList) {
        _keywordList = keywordList;
    }

    // ===========================================================
    //  Inner classes
    // ===========================================================
    protected abstract static class BaseMetadataTextField {

        String language;
        String value;
        boolean isOriginal;

        public BaseMetadataTextField(Map<String, Object> map) {
            super();
            language = CollectionsUtils.optStringFromMap(map, "language", "");
            value = CollectionsUtils.optStringFromMap(map, "value", "");
            isOriginal = CollectionsUtils.optBooleanFromMap(map, "isOriginal", true);
        }

        public String getLanguage() {
            return language;
        }

        public String getValue() {
            return value;
        }

        public boolean isOriginal() {
            return isOriginal;
        }
    }

    /**
     * Adds a key to the text entry. Unlike the other fields, a missing key stays null.
     */
    protected abstract static class BaseMetadataTextFieldKey extends BaseMetadataTextField {

        String key;

        public BaseMetadataTextFieldKey(Map<String, Object> map) {
            super(map);
            key = CollectionsUtils.optStringFromMap(map, "key", null);

        }
    }

    /**
     * Contributor entry from the "author" list. A missing field becomes "". The map key is
     * "pseudonym", stored as pseudonyme.
     */
    public static class Author {
        String firstName;
        String lastName;
        String pseudonyme;
        String role;

        public Author(Map<String, Object> map) {
            super();
            firstName = CollectionsUtils.optStringFromMap(map, "firstname", "");
            lastName = CollectionsUtils.optStringFromMap(map, "lastname", "");
            pseudonyme = CollectionsUtils.optStringFromMap(map, "pseudonym", "");
            role = CollectionsUtils.optStringFromMap(map, "role", "");
        }

        /**
         * Get the role
         *
         * @return the role
         */
        public String getRole() {
            return role;
        }

        /**
         * Get the pseudonyme
         *
         * @return the pseudonyme
         */
        public String getPseudonyme() {
            return pseudonyme;
        }

        /**
         * Get the lastname
         *
         * @return the lastname
         */
        public String getLastName() {
            return lastName;
        }

        /**
         * Get the firstname
         *
         * @return the firstname
         */
        public String getFirstName() {
            return firstName;
        }

        /**
         * Find the first author who created the story (role=aut)
         *
         * @param authorList - the authors to search, may be null
         * @return the first author with the role "aut", or null if there is none
         */
        public static Author getFirstAuthorRole(List<Author> authorList) {
            // The role match ignores case and the first match in list order wins. Later "aut"
            // entries are ignored.
            for (Author author : FangaUtils.emptyIfNull(authorList)) {
                if (author.getRole().equalsIgnoreCase("aut"))
                    return author;
            }
            return null;
        }
    }

    /**
     * Language and country restriction entry. Both lists are whitespace separated. When "exclude"
     * is missing, exclusionMode is false.
     */
    public static class LanguageBlock {
        String languageListString;
        String countryListString;
        boolean exclusionMode;

        public LanguageBlock(Map<String, Object> map) {
            super();
            languageListString = CollectionsUtils.optStringFromMap(map, "languages", "");
            countryListString = CollectionsUtils.optStringFromMap(map, "countries", "");
            exclusionMode = CollectionsUtils.optBooleanFromMap(map, "exclude", false);
        }

        /**
         * Get the exclusionMode
         *
         * @return the exclusionMode
         */
        public boolean isExclusionMode() {
            return exclusionMode;
        }

        public String getCountryListAsString() {
            return countryListString;
        }

        public List<String> getCountryList() {
            // Split on whitespace without trimming, returned as a fixed-size list.
            return BaseFangaMetadata.split(countryListString);
        }

        public String getLanguageListAsString() {
            return languageListString;
        }

        public List<String> getLanguageList() {
            return BaseFangaMetadata.split(languageListString);
        }

    }

    /**
     * Keyword entry. A missing language, value or key becomes "".
     */
    public static class Keyword {
        String language;
        String value;
        String key;

        public Keyword(Map<String, Object> map) {
            super();
            language = CollectionsUtils.optStringFromMap(map, "language", "");
            value = CollectionsUtils.optStringFromMap(map, "value", "");
            key = CollectionsUtils.optStringFromMap(map, "key", "");
        }

        /**
         * Get the language
         *
         * @return the language
         */
        public String getLanguage() {
            return language;
        }

        /**
         * Get the value
         *
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * Get the key
         *
         * @return the key
         */
        public String getKey() {
            return key;
        }
    }


}
