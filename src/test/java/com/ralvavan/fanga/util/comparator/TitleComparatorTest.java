/*
 * Checks that a TitleComparator written to a Parcel and read back through its CREATOR behaves like
 * the original, giving the same section letters and the same sort order. Both comparators go
 * through identical assertions in one loop, so any setting lost in the parcel shows up as a
 * failure on the restored one.
 */
package com.ralvavan.fanga.util.comparator;

import android.content.Context;
import android.os.Parcel;

import com.ralvavan.dp.kioskkit.model.Title;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The library's title sort survives a state restore (the comparator goes through a Parcel). */
@RunWith(RobolectricTestRunner.class)
public class TitleComparatorTest {

    /**
     * Builds a Title whose JSON holds only a name.
     */
    private static Title title(String name) {
        return Title.fromJSON(new JSONObject(Collections.singletonMap("name", name)));
    }

    @Test
    public void restoredComparator_keepsCaseAndAccentInsensitiveSections() {
        Context context = RuntimeEnvironment.getApplication();
        TitleComparator original = new TitleComparator(BaseComparator.SORTMODE_TITLE, BaseComparator.ASCENDANT);
        Parcel parcel = Parcel.obtain();
        // The data position is reset to 0 after writing so that createFromParcel reads from the
        // start; the parcel is recycled only after the read.
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BaseComparator<Title> restored = (BaseComparator<Title>) TitleComparator.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (BaseComparator<Title> comparator : Arrays.<BaseComparator<Title>>asList(original, restored)) {
            // Lower-case "apple" gives section A and "été" gives E, so case and the accent are
            // ignored; a title that starts with a digit falls under "#".
            assertEquals("A", comparator.getSectionDelimiter(context, title("apple")));
            assertEquals("E", comparator.getSectionDelimiter(context, title("\u00e9t\u00e9")));
            assertEquals("#", comparator.getSectionDelimiter(context, title("7 seas")));
            // The ascending sort of banana, Apple and Éclair puts Apple first and Éclair last,
            // with banana between them.
            List<Title> titles = new ArrayList<>(Arrays.asList(title("banana"), title("Apple"), title("\u00c9clair")));
            Collections.sort(titles, comparator.getComparator(context));
            assertEquals("Apple", titles.get(0).getName());
            assertEquals("\u00c9clair", titles.get(2).getName());
        }
    }
}
