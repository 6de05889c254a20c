/*
 * Robolectric tests of FangaUtils helpers on kiosk model objects and app settings. They cover
 * geo-blocking of issues and titles against the default locale's country, the cache file path
 * derived from a service name and its arguments, and the fallback for the user language.
 * Locale.setDefault changes state for the whole JVM, so each test that depends on it sets it
 * explicitly, and the language test restores US in a finally block.
 */
package com.ralvavan.fanga.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The FangaUtils rules the Fanga data rests on. */
@RunWith(RobolectricTestRunner.class)
public class FangaUtilsTest {

    /**
     * Builds a JSON object whose id and metaDatas.fangaMetadata.geoBlock both hold the given
     * string, which is the shape that Issue.fromJSON and Title.fromJSON read here.
     */
    private static JSONObject blockedIn(String geoBlock) throws Exception {
        return new JSONObject().put("id", geoBlock).put("metaDatas", new JSONObject().put("fangaMetadata", new JSONObject().put("geoBlock", geoBlock)));
    }

    @Test
    public void geoBlock_deviceCountryBlocksIssuesAndTitles() throws Exception {
        // Sets the device country to US, the value the geoBlock strings are matched against.
        Locale.setDefault(Locale.US);
        // The string " FR  US" has a leading space and a doubled space, yet the issue still counts
        // as blocked in the US, so the country codes are found despite the extra whitespace.
        Issue blockedIssue = Issue.fromJSON(blockedIn(" FR  US"));
        Issue openIssue = Issue.fromJSON(blockedIn("JP"));
        Title blockedTitle = Title.fromJSON(blockedIn("US"));
        assertTrue(FangaUtils.isGeoBlocked(blockedIssue));
        assertFalse(FangaUtils.isGeoBlocked(openIssue));
        // An issue with no metaDatas at all is treated as not blocked.
        assertFalse(FangaUtils.isGeoBlocked(Issue.fromJSON(new JSONObject().put("id", "plain"))));

        // A mixed list: a blocked issue, an open issue, a blocked title, and a plain String that
        // is not a model object.
        List<Object> items = new ArrayList<>(Arrays.asList(blockedIssue, openIssue, blockedTitle, "other"));
        // Returns true when something was removed: the blocked issue and title go, the rest keep
        // their order, and the String stays. A second pass removes nothing and returns false.
        assertTrue(FangaUtils.removeGeoBlockedItems(items));
        assertEquals(Arrays.asList(openIssue, "other"), items);
        assertFalse(FangaUtils.removeGeoBlockedItems(items));
    }

    @Test
    public void serviceFilePath_md5OfTheJoinedItemsInTheCacheDir() {
        Context context = RuntimeEnvironment.getApplication();
        // The arguments getPaneling, t1-1 and 1 are joined with slashes into "getPaneling/t1-1/1",
        // hashed with md5, and the hash is placed in the cache directory.
        String path = FangaUtils.getServiceFilePath(context, "getPaneling", "t1-1", 1);
        assertEquals(context.getCacheDir() + "/" + FangaUtils.md5("getPaneling/t1-1/1"), path);
        // The hash is 32 characters long, the length of a hex MD5 digest.
        assertEquals(32, FangaUtils.md5("getPaneling/t1-1/1").length());
        // The same inputs give the same path, and changing only the last argument from 1 to 2
        // changes it.
        assertEquals(path, FangaUtils.getServiceFilePath(context, "getPaneling", "t1-1", 1));
        assertNotEquals(path, FangaUtils.getServiceFilePath(context, "getPaneling", "t1-1", 2));
    }

    @Test
    public void userLanguage_preferenceElseDeviceLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.JAPAN);
        try {
            // With no saved language, the device locale's language "ja" is returned; once the
            // preference holds "fr", the preference wins.
            assertEquals("ja", FangaUtils.getUserLanguage(context));
            StoreKitSharedPreferences.setStringPref(context, FangaConstants.FANGA_SHARED_PREF_LANGUAGE_ID_KEY, "fr");
            assertEquals("fr", FangaUtils.getUserLanguage(context));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}
