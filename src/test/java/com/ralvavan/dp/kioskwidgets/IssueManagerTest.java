/*
 * Drives the issue manager against the in-process StubServer, started once for the class. Each
 * test installs fresh service and manager factories and uses its own issue ids. retrieve and buy
 * wrap the asynchronous calls, waiting for the first answer through KioskTestSupport.await. The
 * tests cover lookup, error paths, listing, search, purchase, filtering, download, read, delete
 * and cancel. Download progress is watched through an observer on the IssueKiosk, and reading goes
 * through a reader callback given to initialize.
 */
package com.ralvavan.dp.kioskwidgets;

import static com.ralvavan.dp.kioskwidgets.KioskTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.storekit.StoreKitApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The kiosk through the issue manager, against the in-process stub server (each test uses its own issues). */
@RunWith(RobolectricTestRunner.class)
public class IssueManagerTest {

    private IssueManagerInterface _manager;
    /**
     * Built without lifecycle calls; it only serves as the Context passed to the manager.
     */
    private Activity _activity;

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StoreKitApplication application = StoreKitApplication.getInstance();
        application.setKioskKitServiceFactory(new KioskKitServiceFactory());
        // Created after the service factory is set, so the manager factory is built against the
        // application in its new state.
        application.setKioskKitManagerFactory(new KioskKitManagerFactory(application));
        _manager = application.getKioskKitManagerFactory().getIssueManager();
        _activity = Robolectric.buildActivity(Activity.class).get();
    }

    /**
     * Returns the first issue of the latest answer and waits for at least one answer before
     * reading it.
     */
    private IssueKiosk retrieve(String issueId) throws InterruptedException {
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        _manager.retrieveIssueById(issueId, recorder);
        await(() -> !recorder.answers.isEmpty());
        return recorder.last().issues.get(0);
    }

    @Test
    public void issueByIdComesWithItsTitleSourcesPriceAndMetadata() throws Exception {
        IssueKiosk issue = retrieve("t1-1");
        assertEquals("Moon Courier", issue.getTitle().getName());
        assertEquals("t1", issue.getTitleBundleId());
        // t1-1 has no price; t1-3 further down is priced.
        assertNull(issue.getPrice());
        assertEquals("t1-1-content", IssueKioskUtils.getBestSource(_activity, issue, SourceInfo.SourceType.CONTENT).getId());
        assertEquals("t1-1-preview", IssueKioskUtils.getBestSource(_activity, issue, SourceInfo.SourceType.PREVIEW).getId());
        // The numeric type is read through Number, so any boxed numeric type passes.
        assertEquals(3, ((Number) issue.getMetaDatas().get("pagecount")).intValue());
        assertEquals("ja", ((Map<?, ?>) issue.getMetaDatas().get("fangaMetadata")).get("originalLanguage"));
        assertEquals("$0.99", retrieve("t1-3").getPrice());
    }

    @Test
    public void unknownAndFailingIdsReachTheErrorPath() throws Exception {
        // Four lookups whose answers may arrive in any order, including a null id. Each must carry
        // an error of type NotFound or ServerError and no usable issue.
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        _manager.retrieveIssueById("nope", recorder);
        _manager.retrieveIssueById("fail-1", recorder);
        _manager.retrieveIssuesForTitleId("fail-2", recorder);
        _manager.retrieveIssueById(null, recorder);
        await(() -> recorder.answers.size() == 4);
        for (KioskTestSupport.Answer answer : recorder.answers) {
            assertTrue(answer.issues.isEmpty() || answer.issues.get(0) == null);
            assertNotNull(answer.error);
            assertTrue(answer.error.getType() == ConnectionError.ConnectionErrorType.NotFound
                    || answer.error.getType() == ConnectionError.ConnectionErrorType.ServerError);
        }
    }

    @Test
    public void issuesOfATitleAndOfACategoryWithALimit() throws Exception {
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        _manager.retrieveIssuesForTitleId("t2", recorder);
        _manager.retrieveIssuesForCategoryId("c-new", 2, recorder);
        await(() -> recorder.answers.size() == 2);
        // Answers may come in either order, so they are keyed by ownerId.
        Map<String, List<String>> byOwner = new HashMap<>();
        for (KioskTestSupport.Answer answer : recorder.answers) {
            assertEquals(ConnectionError.ConnectionErrorType.NoError, answer.error.getType());
            List<String> ids = new ArrayList<>();
            for (IssueKiosk issue : answer.issues) {
                ids.add(issue.getId());
            }
            byOwner.put(answer.ownerId, ids);
        }
        assertEquals(List.of("t2-1", "t2-2", "t2-3"), byOwner.get("t2"));
        // The limit of 2 cuts the category c-new to two issues.
        assertEquals(List.of("t1-3", "t2-3"), byOwner.get("c-new"));
    }

    @Test
    public void searchAnswersFromWhatIsKnownThenFromTheServer() throws Exception {
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        // Two answers are expected: one from what is already known (null error), then the server's
        // (NoError).
        _manager.retrieveIssuesWithTerm("salt", recorder);
        await(() -> recorder.answers.size() == 2);
        assertNull(recorder.answers.get(0).error);
        assertEquals(ConnectionError.ConnectionErrorType.NoError, recorder.last().error.getType());
        assertEquals(3, recorder.last().issues.size());
        assertEquals("t3", recorder.last().issues.get(0).getTitleBundleId());
    }

    /**
     * Cleared by each buy, so it holds only that purchase's outcome.
     */
    private final List<String> _purchases = new ArrayList<>();

    private void buy(IssueKiosk issue) throws InterruptedException {
        _purchases.clear();
        // Waits for the first purchase callback only.
        _manager.buy(_activity, issue, SourceInfo.SourceType.CONTENT, "zave", new KioskKitPurchaseListener() {
            @Override
            public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {
                _purchases.add("failed " + error.getType());
            }

            @Override
            public void onPurchaseCompleted(String requestId, String productId) {
                _purchases.add("completed " + productId);
            }
        });
        await(() -> !_purchases.isEmpty());
    }

    @Test
    public void aFreeIssueIsAcquiredAndAPricedOneStaysUnpaid() throws Exception {
        IssueKiosk free = retrieve("t3-2");
        buy(free);
        assertEquals(List.of("completed t3-2"), _purchases);
        // Both the bought object and a fresh retrieve must report the issue as acquired.
        assertTrue(free.isAcquired());
        assertTrue(retrieve("t3-2").isAcquired());

        IssueKiosk priced = retrieve("t2-2");
        buy(priced);
        // The priced issue fails with PurchaseFailed and stays unacquired in both places.
        assertEquals(List.of("failed PurchaseFailed"), _purchases);
        assertFalse(priced.isAcquired());
        assertFalse(retrieve("t2-2").isAcquired());
    }

    @Test
    public void purchasedIssuesAreFilteredByTitle() throws Exception {
        // Only t2-1 is bought in this test, so filtering on title t2 must give exactly that issue.
        buy(retrieve("t2-1"));
        PurchasedIssueFilter filter = new PurchasedIssueFilter();
        filter.addTitleId("t2");
        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        _manager.retrievePurchasedIssuesFiltered(-1, -1, null, filter, null, true, recorder, false, true);
        await(() -> !recorder.answers.isEmpty());
        assertEquals(1, recorder.last().issues.size());
        assertEquals("t2-1", recorder.last().issues.get(0).getId());
    }

    @Test
    public void downloadReadAndDelete() throws Exception {
        IssueKiosk issue = retrieve("t1-2");
        buy(issue);
        List<Integer> progress = new ArrayList<>();
        // Records the source's global progress on each model update, so 100 proves the final
        // notification came.
        issue.addObserver(model -> progress.add(model.getSourceKiosk("t1-2-content").getGlobalDownloadProgress()));
        _manager.download(_activity, issue, "t1-2-content");
        SourceKiosk source = issue.getSourceKiosk("t1-2-content");
        await(() -> source.isReadable() && progress.contains(100));
        assertFalse(source.isDownloading());
        File zave = new File(source.getZavePath(_activity));
        assertTrue(new File(zave, "zave.json").isFile());
        // A finished download leaves zave.json and the page files under .zavePart in the zave
        // directory.
        assertTrue(new File(zave, ".zavePart/page3/page3.png").isFile());

        List<Object[]> readerCalls = new ArrayList<>();
        _manager.initialize(_activity, (activity, issueKiosk, sourceId, uniqueId, zavePath, extras) ->
                readerCalls.add(new Object[]{issueKiosk, sourceId, uniqueId, zavePath, extras}), null);
        Map<String, Object> extras = Collections.singletonMap("ExtraEndOfReadingView", (Object) "End");
        _manager.read(_activity, issue, "t1-2-content", extras);
        // read does not call the reader before returning; the call comes later.
        assertTrue(readerCalls.isEmpty());
        await(() -> !readerCalls.isEmpty());
        Object[] call = readerCalls.get(0);
        assertEquals(issue, call[0]);
        assertEquals("t1-2-content", call[1]);
        // The unique id handed to the reader maps back to the issue id, and the path is the
        // downloaded zave directory.
        assertEquals("t1-2", IssueKioskUtils.getIssueIdFromZaveId((String) call[2]));
        assertEquals(zave.getAbsoluteFile(), new File((String) call[3]).getAbsoluteFile());
        assertEquals(extras, call[4]);

        // Cleared so the next await waits for a notification caused by the delete.
        progress.clear();
        _manager.deleteZaves(issue);
        await(() -> !progress.isEmpty());
        assertFalse(source.isReadable());
        assertFalse(zave.exists());
    }

    @Test
    public void anUnacquiredIssueGetsItsPreviewButNotItsContent() throws Exception {
        IssueKiosk issue = retrieve("t3-3");
        // The issue is not acquired. Its content download must end unreadable, while its preview
        // is stored with page2 but no page3.
        _manager.download(_activity, issue, "t3-3-content");
        _manager.download(_activity, issue, "t3-3-preview");
        SourceKiosk content = issue.getSourceKiosk("t3-3-content");
        SourceKiosk preview = issue.getSourceKiosk("t3-3-preview");
        await(() -> !content.isDownloading() && !preview.isDownloading());
        assertFalse(content.isReadable());
        assertTrue(preview.isReadable());
        assertTrue(new File(preview.getZavePath(_activity), ".zavePart/page2/page2.png").isFile());
        assertFalse(new File(preview.getZavePath(_activity), ".zavePart/page3").exists());
    }

    @Test
    public void aCancelledDownloadLeavesNothing() throws Exception {
        IssueKiosk issue = retrieve("t1-1");
        _manager.download(_activity, issue, "t1-1-preview");
        // Cancelled right after starting. Once downloading stops, nothing readable and no zave
        // directory may remain.
        _manager.cancelDownload(issue, "t1-1-preview");
        SourceKiosk source = issue.getSourceKiosk("t1-1-preview");
        await(() -> !source.isDownloading());
        assertFalse(source.isReadable());
        assertFalse(new File(source.getZavePath(_activity)).exists());
    }

    @Test
    public void readingASourceNotDownloadedShowsTheDialogInstead() throws Exception {
        IssueKiosk issue = retrieve("t2-3");
        List<String> dialogs = new ArrayList<>();
        List<String> readerCalls = new ArrayList<>();
        // With a dialog callback present, reading a source that is not downloaded calls that
        // callback instead of the reader.
        _manager.initialize(_activity, (activity, issueKiosk, sourceId, uniqueId, zavePath, extras) -> readerCalls.add(sourceId),
                (icon, title, content, listener) -> dialogs.add(title));
        _manager.read(_activity, issue, "t2-3-content", null);
        await(() -> !dialogs.isEmpty());
        assertTrue(readerCalls.isEmpty());
    }
}
