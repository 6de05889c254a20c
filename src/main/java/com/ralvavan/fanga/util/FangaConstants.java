package com.ralvavan.fanga.util;

/**
 * Shared constants. The debug flags are compile-time constants, so any branch guarded by a false
 * flag is compiled out.
 */
public interface FangaConstants {

    // Image download service
    String KYASHU_RAKUTEN_URL = "http://media.host.example/wsapi/Download.php?service=";

    // Manager and request service
    String FANGA_REQUEST_MANAGER_TAG = "Fanga-SERVICE";
    /**
     * Both tags hold the same value, so manager and service logs show under one tag.
     */
    String FANGA_REQUEST_SERVICE_TAG = "Fanga-SERVICE";

    // Debug Mode
    boolean FANGA_HIERACHY_VIEWER_ENABLED = false;
    boolean FANGA_LOG_CONNECTION_HELPER = false;
    boolean FANGA_LOG_KIOSKKIT_CONTROLLER = false;
    boolean FANGA_TEST_SCROLL = false;

    /**
     * Search Shared Preference
     */
    //last read
    String FANGA_SHARED_PREF_LAST_READ_CHAPTER = "FANGA_SHARED_PREF_LAST_READ_CHAPTER";
    //favorite
    String FANGA_SHARED_PREF_LIBRARY_FAVORITE = "FANGA_SHARED_PREF_LIBRARY_FAVORITE";
    //free reminded
    String FANGA_SHARED_PREF_FREE_CHAPTER = "FANGA_SHARED_PREF_FREE_CHAPTER";
    //language Id
    String FANGA_SHARED_PREF_LANGUAGE_ID_KEY = "FANGA_SHARED_PREF_LANGUAGE_ID_KEY";

}
