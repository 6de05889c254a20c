/*
 * Opens ReaderActivity through ReaderFixture in a temporary folder with the FANGA_BARS bars, then
 * checks the browse strip and AnnotationsManager bookmarks. Bookmarks are created, listed in full
 * and by page, used to jump to a location and deleted by id. They are then read back from the
 * document's .annotations.json by fresh managers, including one that saves before its load has
 * finished. Each test closes the activity with pause, stop and destroy.
 */
package com.ralvavan.dp.reader;

import android.view.View;

import com.ralvavan.dp.reader.annotations.AnnotationsUtils;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.layoutelements.pdf.annotation.AnnotationItem;
import com.ralvavan.dp.reader.layoutelements.pdf.annotation.AnnotationItemFactory;
import com.ralvavan.dp.reader.model.annotations.Annotation;
import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.annotations.IAnnotation;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndBookmarksTest
{
    /**
     * Each test gets a fresh root folder, so documents and stored annotations from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Picking a page in the browse bar's thumbnail strip shows it and marks its cell. */
    @Test
    public void browseBarGoesToAPage() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, null);
        ReaderView readerView = ReaderFixture.readerView(controller.get());
        // Child 1 of the glasspane is the thumbnail strip; its cells are tagged with the
        // zero-based page index, so tag 2 is page index 2.
        View strip = ReaderFixture.glasspane(controller.get()).getChildAt(1);
        strip.findViewWithTag(2).performClick();
        assertEquals(2, readerView.getCurrentPageIndex());
        assertTrue(strip.findViewWithTag(2).isSelected());
        controller.pause().stop().destroy();
    }

    /**
     * Keeps the order the manager returns, so the string comparisons check order as well as
     * content.
     */
    private static List<String> titles(List<IAnnotation> annotations)
    {
        List<String> titles = new ArrayList<>();
        for (IAnnotation annotation : annotations)
            titles.add(annotation.getTitle());
        return titles;
    }

    /** Bookmarks created with names on two pages, listed, gone to, one deleted by id; the store keeps them. */
    @Test
    public void bookmarks() throws Exception
    {
        ActivityController<ReaderActivity> controller = new ReaderFixture(tmp.getRoot(), null).open(ReaderFixture.FANGA_BARS, null);
        final ReaderView readerView = ReaderFixture.readerView(controller.get());
        final AnnotationsManager manager = readerView.getAVEDocument().getAnnotationsManager();
        // Waits until the manager has finished loading, so the later lists hold only what this
        // test saves.
        ReaderFixture.waitFor(manager::isInitialized);

        manager.save(manager.createBookmark(readerView.getCurrentPageReference(), "Start", AnnotationsUtils.createMetadata(readerView)));
        // Two steps from index 0 reach index 2, whose page reference is "2"; getBookmarks("2")
        // then returns only Fight.
        readerView.nextPage();
        readerView.nextPage();
        IAnnotation fight = manager.createBookmark(readerView.getCurrentPageReference(), "Fight", AnnotationsUtils.createMetadata(readerView));
        manager.save(fight);
        assertEquals("[Start, Fight]", titles(manager.getBookmarks()).toString());
        assertEquals("[Fight]", titles(manager.getBookmarks("2")).toString());

        AnnotationItem item = AnnotationItemFactory.create(controller.get(), readerView.getAVEDocument(), fight);
        // The page number is shown one-based: page index 2 is shown as "3".
        assertEquals("3", item.getPageNumber());
        assertTrue(new File(item.getPreviewPath()).exists());
        // Jumps to page 0 first, so the next jump proves the item's location leads back to index
        // 2.
        readerView.goToLocation(new ReaderLocation(0, 0), false);
        readerView.goToLocation(item.getLocation(), true);
        assertEquals(2, readerView.getCurrentPageIndex());

        // Deleting matches by id alone: a new Annotation holding only Fight's id removes Fight.
        Annotation byId = new Annotation();
        byId.setId(fight.getId());
        manager.delete(byId);
        assertEquals("[Start]", titles(manager.getBookmarks()).toString());

        // A second manager on the same file sees only Start, so the delete was written to the
        // file.
        final File file = new File(readerView.getAVEDocument().getDocumentPath(), ".annotations.json");
        final AnnotationsManager reopened = new AnnotationsManager(file);
        ReaderFixture.waitFor(reopened::isInitialized);
        assertEquals("[Start]", titles(reopened.getBookmarks()).toString());

        // a bookmark saved while the stored ones still load keeps them
        final AnnotationsManager early = new AnnotationsManager(file);
        // The bookmark is saved before this manager has loaded the file; after loading, both the
        // stored Start and the new Early are kept.
        early.save(early.createBookmark(readerView.getCurrentPageReference(), "Early", AnnotationsUtils.createMetadata(readerView)));
        ReaderFixture.waitFor(early::isInitialized);
        // A third manager reads the file, which shows that Early was written after Start, not in
        // place of it.
        final AnnotationsManager again = new AnnotationsManager(file);
        ReaderFixture.waitFor(again::isInitialized);
        assertEquals("[Start, Early]", titles(again.getBookmarks()).toString());
        controller.pause().stop().destroy();
    }
}
