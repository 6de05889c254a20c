/*
 * Opens FangaStoreModelActivity on the DEV_DEBUG store model and checks the Fanga elements it lays
 * out. These are the category list's chapters and their reload when the saved language changes to
 * fr, the footer view and its controller, and the custom-issue view, whose cover tap starts
 * FangaDetailActivity for chapter t3-1. The list's content is read through reflection on
 * StoreKitGenericListView's private _dataset field, and await polls until the loads finish.
 */
package com.ralvavan.fanga.view.storeelement;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.activity.FangaStoreModelActivity;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.view.nativeview.CustomIssueFangaView;
import com.ralvavan.fanga.view.nativeview.FooterFangaView;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.StoreKitGenericListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.ralvavan.fanga.DetailTestSupport.await;
import static com.ralvavan.fanga.DetailTestSupport.shows;
import static com.ralvavan.fanga.DetailTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a store page, the Fanga category list (chapter cells, reloaded in a new language) and the native views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FangaStoreElementsTest {

    @Before
    public void start() throws Exception {
        DetailTestSupport.startApp();
    }

    /** The languages of the chapters the list holds. */
    private static List<String> languages(FangaStoreElementCategoryListView list) {
        List<String> languages = new ArrayList<>();
        try {
            // Reads the private _dataset field declared on the StoreKitGenericListView superclass;
            // each item's data is cast to ChapterViewDTO, so an item that is not a chapter would
            // throw ClassCastException.
            Field dataset = StoreKitGenericListView.class.getDeclaredField("_dataset");
            dataset.setAccessible(true);
            for (Object item : (List<?>) dataset.get(list)) {
                languages.add(((ChapterViewDTO) ((StoreKitItem) item).getData()).getCurrentLanguage());
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test with an unchecked AssertionError, so
            // this method can be called inside await lambdas.
            throw new AssertionError(e);
        }
        return languages;
    }

    @Test
    public void categoryListShowsChaptersAndReloadsInANewLanguageBesideTheNativeViews() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FangaStoreModelActivity.class)
                .putExtra("EXTRA_STOREMODEL_KEY", "DEV_DEBUG");
        // visible() attaches the window so the store recycler lays out its elements.
        FangaStoreModelActivity page = Robolectric.buildActivity(FangaStoreModelActivity.class, intent).setup().visible().get();
        View root = page.getWindow().getDecorView();
        await(() -> !views(root, FangaStoreElementCategoryListView.class).isEmpty());
        FangaStoreElementCategoryListView list = views(root, FangaStoreElementCategoryListView.class).get(0);
        await(() -> !languages(list).isEmpty());
        // Before the language change, no chapter is in fr.
        assertFalse(languages(list).contains("fr"));

        StoreKitSharedPreferences.setStringPref(page, "FANGA_SHARED_PREF_LANGUAGE_ID_KEY", "fr");
        // Only the preference changed, yet the list must reload with every chapter in fr; the
        // non-empty check is needed because allMatch on an empty list is true.
        await(() -> !languages(list).isEmpty() && languages(list).stream().allMatch("fr"::equals));

        RecyclerView elements = page.findViewById(com.ralvavan.storekit.view.R.id.storekit_store_model_recycler);
        // Scrolls to the last element so the footer view gets bound, and its controller must then
        // be set.
        elements.scrollToPosition(elements.getAdapter().getItemCount() - 1);
        await(() -> !views(root, FooterFangaView.class).isEmpty());
        assertNotNull(views(root, FooterFangaView.class).get(0).getController());

        // The custom-issue view shows its element's texts over the chapter's cover; a cover tap opens the chapter.
        await(() -> shows(root, "Salt Road, chapter 1") && shows(root, "Start the journey for free."));
        views(root, CustomIssueFangaView.class).get(0).findViewById(R.id.custom_issue_view_cover).performClick();
        // Reads the click's intent directly: it carries the chapter as a Serializable Issue under
        // EXTRA_ITEM, with id t3-1.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(FangaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t3-1", ((Issue) detail.getSerializableExtra("EXTRA_ITEM")).getId());
    }
}
