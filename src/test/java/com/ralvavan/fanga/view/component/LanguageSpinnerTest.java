/*
 * Drives a LanguageSpinner and its FangaLanguageSpinnerAdapter inside a bare activity. The spinner
 * is populated from original languages, translations with coverage, and a language block. The test
 * then checks the order of the entries, which of them are enabled, the count the listener
 * receives, and that a selection is written to the shared language preference. A second population
 * with a different saved language checks that the saved choice is selected and stays saved.
 */
package com.ralvavan.fanga.view.component;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.library.adapter.FangaLanguageSpinnerAdapter;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language spinner's order, its disabled entries and the saved choice. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSpinnerTest {

    /**
     * The preference key the spinner reads and writes for the chosen language, given here as a
     * literal.
     */
    private static final String KEY = "FANGA_SHARED_PREF_LANGUAGE_ID_KEY";

    @Test
    public void originalsFirstThenByCoverageUserLanguageAndBlockedDisabledChoiceSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The saved language is de, which appears in none of the lists below, so the spinner must
        // add it on its own.
        StoreKitSharedPreferences.setStringPref(activity, KEY, "de");

        LanguageSpinner spinner = new LanguageSpinner(activity);
        FangaLanguageSpinnerAdapter adapter = new FangaLanguageSpinnerAdapter(activity);
        spinner.setAdapter(adapter);
        activity.setContentView(spinner);
        // A one-element array lets the anonymous listener store the count; -1 means
        // spinnerPopulated never ran.
        final int[] populated = {-1};
        spinner.addListener(new LanguageSpinner.LanguageSpinnerListener() {
            @Override
            public void spinnerPopulated(int languageCount) {
                populated[0] = languageCount;
            }

            @Override
            public void itemSelected() {
            }
        });

        // A language block whose languages value is "it"; the assertions below expect it to be
        // disabled.
        Map<String, Object> block = new HashMap<>();
        block.put("languages", "it");
        // Coverage values are en 0.9, fr 0.5, it 0.3 and es 0.004; es is below 1 % and is expected
        // to be dropped.
        List<Pair<String, Double>> translations = new ArrayList<>(Arrays.asList(
                Pair.create("fr", 0.5), Pair.create("en", 0.9), Pair.create("es", 0.004), Pair.create("it", 0.3)));
        spinner.populateLanguageSpinner(Collections.singletonList(Pair.create("ja", 1.0)), translations,
                Collections.singletonList(new BaseFangaMetadata.LanguageBlock(block)));
        shadowOf(Looper.getMainLooper()).idle();

        // Original, then translations by coverage (es under 1 % dropped, it blocked), then the
        // user's own language at 0 %, then the blocked one.
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add(((FangaLanguageSpinnerAdapter.LanguageSpinnerItem) adapter.getItem(i)).getLanguageCode());
        }
        // The expected order is original ja, en at 90 %, fr at 50 %, then the saved de, then the
        // blocked it.
        assertEquals(Arrays.asList("ja", "en", "fr", "de", "it"), codes);
        assertTrue(adapter.getItem(0).toString().contains("Original"));
        assertTrue(adapter.getItem(1).toString().startsWith("90%"));
        // Only the first three entries are selectable; de and it are disabled.
        assertTrue(adapter.isEnabled(0) && adapter.isEnabled(1) && adapter.isEnabled(2));
        assertFalse(adapter.isEnabled(3));
        assertFalse(adapter.isEnabled(4));
        // The listener reports 3, the number of enabled entries, not the 5 entries the adapter
        // holds.
        assertEquals(3, populated[0]);

        // Selecting position 1 (en) saves en to the preference once the looper runs.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", spinner.getLanguageCodeSelected());
        assertEquals("en", StoreKitSharedPreferences.getStringPref(activity, KEY, null));

        // the user's language dropped under 1 % gets its 0 % entry, which shows and stays saved
        StoreKitSharedPreferences.setStringPref(activity, KEY, "es");
        // The inputs are the same as in the first population; only the saved language differs.
        spinner.populateLanguageSpinner(Collections.singletonList(Pair.create("ja", 1.0)), translations,
                Collections.singletonList(new BaseFangaMetadata.LanguageBlock(block)));
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner's selection follows the saved es entry and does not fall back to an enabled
        // one.
        assertEquals("es", ((FangaLanguageSpinnerAdapter.LanguageSpinnerItem) spinner.getSelectedItem()).getLanguageCode());
        assertEquals("es", StoreKitSharedPreferences.getStringPref(activity, KEY, null));
    }
}
