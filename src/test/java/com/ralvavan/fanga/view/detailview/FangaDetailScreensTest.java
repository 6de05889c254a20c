/*
 * Robolectric tests of FangaDetailActivity opened for a title, a chapter and a category through
 * DetailTestSupport, which also supplies the await, rowTypes and views helpers. The tests poll
 * with await because content arrives asynchronously. They look up header views again after each
 * rebind instead of keeping an old reference. Started activities are gathered in _started so that
 * an intent popped during one check is still available to a later one.
 */
package com.ralvavan.fanga.view.detailview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.fanga.DetailTestSupport;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.util.LastReadUtils;
import com.ralvavan.fanga.view.detailview.issue.HighlightViewIssue;
import com.ralvavan.fanga.view.detailview.title.HighlightViewTitle;
import com.ralvavan.storekit.activity.StoreKitFullscreenDialog;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ralvavan.fanga.DetailTestSupport.await;
import static com.ralvavan.fanga.DetailTestSupport.rowTypes;
import static com.ralvavan.fanga.DetailTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Fanga title, chapter and category details, opened from the detail activity's extras (a tall screen: the title header and its tab row both show). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FangaDetailScreensTest {

    /**
     * Holds every intent popped from the shadow so far; getNextStartedActivity removes each intent
     * it returns, so the intents are kept here for later searches.
     */
    private final List<Intent> _started = new ArrayList<>();

    @Before
    public void start() throws Exception {
        DetailTestSupport.startApp();
        // Forgets t3-2 before each test; the chapter test expects its secondary button to read
        // Download at first.
        DetailTestSupport.forget("t3-2");
    }

    private boolean started(Activity activity, Class<?> screen) {
        // Drains every pending started intent into _started, then searches the whole history, so a
        // screen found by an earlier call still counts; returns false if no intent names the
        // class.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            _started.add(intent);
        }
        for (Intent intent : _started) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(List<Integer> rows, int type) {
        // Counts the rows of the given view type in the list that rowTypes returns.
        return Collections.frequency(rows, type);
    }

    @Test
    public void titleDetailHeaderTabsFavouriteAndStartReading() throws Exception {
        // the chapter last read can't be fetched any more: the title starts from its first chapter
        FangaApplication.getInstance().getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE).edit()
                .putString(LastReadUtils.getIssueIdPreferenceString("t1"), "fail-gone").putLong(LastReadUtils.getDatePreferenceString("t1"), 1).apply();
        FangaDetailActivity activity = DetailTestSupport.detail("t1", Title.class);
        View root = activity.getWindow().getDecorView();
        // Waits until there are three rows of type 52 and the title header exists.
        await(() -> count(rowTypes(root), 52) == 3 && !views(root, HighlightViewTitle.class).isEmpty());
        HighlightViewTitle header = views(root, HighlightViewTitle.class).get(0);
        assertEquals("Moon Courier", text(header, R.id.fanga_detailview_title_textview));
        assertEquals("by Aiko Tanabe", text(header, R.id.fanga_detailview_subtitle_textview));
        // the count comes with the title's chapter list, which may answer after the rows
        await(() -> "3 chapters".equals(text(views(root, HighlightViewTitle.class).get(0), R.id.fanga_detailview_title_info_chapternumber)));

        TabLayout tabs = views(root, TabLayout.class).get(0);
        // Tab 1 replaces the type 52 rows with rows of types 201 and 200, tab 2 shows a type 41
        // row, and going back to tab 0 restores the three type 52 rows.
        tabs.getTabAt(1).select();
        await(() -> count(rowTypes(root), 201) > 0 && count(rowTypes(root), 200) > 0 && count(rowTypes(root), 52) == 0);
        tabs.getTabAt(2).select();
        await(() -> rowTypes(root).contains(41));
        tabs.getTabAt(0).select();
        await(() -> count(rowTypes(root), 52) == 3);

        // The rows were bound again: the header shown now is looked up again.
        header = views(root, HighlightViewTitle.class).get(0);
        ((ToggleButton) header.findViewById(R.id.fanga_detailview_favorite_button)).performClick();
        // Runs the work posted by the click so the favourite preference and its message exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The favourite is stored under the title id t1 in its own preferences file.
        assertTrue(activity.getSharedPreferences("FANGA_SHARED_PREF_LIBRARY_FAVORITE", Context.MODE_PRIVATE).getBoolean("t1", false));
        assertTrue(DetailTestSupport.shows(root, "Moon Courier added to your favourites"));

        // The main button reads "Start reading" even though the saved chapter cannot be fetched,
        // and clicking it must start ReaderActivity.
        await(() -> "Start reading".contentEquals(((Button) views(root, HighlightViewTitle.class).get(0)
                .findViewById(R.id.fanga_detailview_button_main)).getText()));
        views(root, HighlightViewTitle.class).get(0).findViewById(R.id.fanga_detailview_button_main).performClick();
        await(() -> started(activity, ReaderActivity.class));
    }

    /** The chapter header's view with this id (the header is looked up each time: rows get bound again). */
    private static View header(View root, int id) {
        return views(root, HighlightViewIssue.class).get(0).findViewById(id);
    }

    private static String label(View root, int id) {
        return ((Button) header(root, id)).getText().toString();
    }

    @Test
    public void chapterDetailThumbnailDownloadDeleteWithUndoAndRead() throws Exception {
        FangaDetailActivity activity = DetailTestSupport.detail("t3-2", Issue.class);
        View root = activity.getWindow().getDecorView();
        int secondary = R.id.fanga_detailview_button_secondary;
        // Waits for the chapter header and for the secondary button to offer Download.
        await(() -> !views(root, HighlightViewIssue.class).isEmpty() && "Download".equals(label(root, secondary)));
        // The activity's title is taken from the chapter, "Chapter 2".
        assertEquals("Chapter 2", activity.getTitle().toString());

        header(root, R.id.fanga_detailview_chapter_thumbnail).performClick();
        // The thumbnail tap starts StoreKitFullscreenDialog at once, so this check needs no await.
        assertTrue(started(activity, StoreKitFullscreenDialog.class));

        // The download is done once the same button reads Delete.
        header(root, secondary).performClick();
        await(() -> "Delete".equals(label(root, secondary)));

        // Delete, then undo: the chapter stays; delete again and let the snackbar go: it is removed.
        header(root, secondary).performClick();
        // Runs the click so the snackbar appears, taps its action, then advances the clock 5
        // seconds; after the undo the label still reads Delete.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Delete", label(root, secondary));
        header(root, secondary).performClick();
        // Without an undo, letting 5 seconds pass completes the delete and the button goes back to
        // Download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> "Download".equals(label(root, secondary)));

        assertEquals("Read", label(root, R.id.fanga_detailview_button_main));
        header(root, R.id.fanga_detailview_button_main).performClick();
        await(() -> started(activity, ReaderActivity.class));
    }

    @Test
    public void categoryDetailGridsAndNoContent() throws Exception {
        // Category c-series shows three rows of type 50 and c-new shows six rows of type 52;
        // fail-category shows the no-content view and no type 52 row.
        View series = DetailTestSupport.detail("c-series", Category.class).getWindow().getDecorView();
        await(() -> count(rowTypes(series), 50) == 3);
        View chapters = DetailTestSupport.detail("c-new", Category.class).getWindow().getDecorView();
        await(() -> count(rowTypes(chapters), 52) == 6);
        View none = DetailTestSupport.detail("fail-category", Category.class).getWindow().getDecorView();
        await(() -> !views(none, BaseListNoContentItemView.class).isEmpty());
        assertFalse(rowTypes(none).contains(52));
    }
}
