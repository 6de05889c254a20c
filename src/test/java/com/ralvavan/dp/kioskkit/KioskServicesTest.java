/*
 * Drives the title, issue, category and store-model services against the in-process StubServer,
 * started once for the class. Each test gets a fresh KioskKitServiceFactory. Listener stubs record
 * every callback, and await polls until the expected number of answers has arrived, because every
 * answer is asynchronous. The tests expect get calls to answer from the cache with a null error,
 * and request calls to reach the server and answer with a ConnectionError whose type is NoError on
 * success. The "already requested" flags turn true once a server answer has come in, and lapse
 * after 15 minutes of simulated time.
 */
package com.ralvavan.dp.kioskkit;

import static com.ralvavan.dp.kioskwidgets.KioskTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.storemodel.StoreElementGridInfo;
import com.ralvavan.dp.connection.model.storemodel.StoreElementInfo;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.enums.CategoryTypeOfItems;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskkit.service.issue.listener.IssueServiceListener;
import com.ralvavan.dp.kioskkit.service.storemodel.StoreModelServiceListener;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.KioskTestSupport;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.storekit.StoreKitApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.KioskApi;
import stubserver.StubServer;

/** The kiosk services against the in-process stub: a cache answer first, then one server answer. */
@RunWith(RobolectricTestRunner.class)
public class KioskServicesTest {

    /**
     * Reassigned before every test from the application, so it is the instance the app itself
     * hands out.
     */
    private KioskKitServiceFactory _factory;

    /**
     * Static and run once, so all tests in the class share one stub server.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Installing a new factory before each test keeps one test's service instances out of the
        // next.
        StoreKitApplication.getInstance().setKioskKitServiceFactory(new KioskKitServiceFactory());
        _factory = StoreKitApplication.getInstance().getKioskKitServiceFactory();
    }

    /** Records title answers as "n titles, error type" (null error → "cache"). */
    private static final class Titles implements TitleServiceListener {
        /**
         * lists and errors grow in step, so index i of each belongs to the i-th callback.
         */
        final List<List<Title>> lists = new ArrayList<>();
        final List<ConnectionError> errors = new ArrayList<>();

        /**
         * A single title is wrapped as a one-element list, so both callbacks are recorded alike; a
         * null title is stored as [null].
         */
        @Override
        public void onRequestTitleGot(Title title, ConnectionError error) {
            List<Title> one = new ArrayList<>();
            one.add(title);
            onRequestTitlesGot(one, error);
        }

        @Override
        public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
            lists.add(titles);
            errors.add(error);
        }

        /**
         * Ids of the latest answer only. Null titles stay as null entries, so the not-found case
         * can be checked.
         */
        List<String> lastIds() {
            List<String> ids = new ArrayList<>();
            for (Title title : lists.get(lists.size() - 1)) {
                ids.add(title == null ? null : title.getId());
            }
            return ids;
        }
    }

    @Test
    public void allTitlesComeFromTheCacheThenOnceFromTheServer() throws Exception {
        TitleServiceInterface service = _factory.getTitleService();
        Titles titles = new Titles();
        // Even a cache answer is not delivered inside the call; the next assertion proves nothing
        // has arrived yet.
        service.getAllTitles(false, -1L, -1L, titles);
        assertTrue(titles.lists.isEmpty());
        await(() -> titles.lists.size() == 1);
        // An empty cache answers with an empty list and a null error.
        assertTrue(titles.lists.get(0).isEmpty());
        assertNull(titles.errors.get(0));
        // A cache read does not count as a request.
        assertTrue(!service.hasAllTitleAlreadyBeenRequested(false, -1, -1, false));

        service.requestAllTitles(false, -1, -1, false, titles);
        // Still false straight after the call; the flag only turns true once the server answer is
        // in (checked after the await).
        assertFalse(service.hasAllTitleAlreadyBeenRequested(false, -1, -1, false));
        await(() -> titles.lists.size() == 2);
        assertTrue(service.hasAllTitleAlreadyBeenRequested(false, -1, -1, false));
        assertEquals(ConnectionError.ConnectionErrorType.NoError, titles.errors.get(1).getType());
        assertEquals(List.of("t1", "t2", "t3"), titles.lastIds());

        // The server answer has filled the cache, so a get now returns all three titles.
        service.getAllTitles(false, -1L, -1L, titles);
        await(() -> titles.lists.size() == 3);
        assertEquals(List.of("t1", "t2", "t3"), titles.lastIds());

        // With 1, 1 instead of -1, -1, only the second of the three titles, t2, is expected.
        service.requestAllTitles(false, 1, 1, false, titles);
        await(() -> titles.lists.size() == 4);
        assertEquals(List.of("t2"), titles.lastIds());
    }

    /**
     * Acquisitions are reset and only t3-1 is recorded, so the library list (first argument true)
     * must hold t3 and not t1.
     */
    @Test
    public void libraryTitlesAreThoseWithAcquiredIssues() throws Exception {
        KioskApi.forgetAcquisitions();
        KioskApi.recordAcquisition("t3-1");
        Titles titles = new Titles();
        _factory.getTitleService().requestAllTitles(true, -1, -1, false, titles);
        await(() -> titles.lists.size() == 1);
        assertTrue(titles.lastIds().contains("t3"));
        assertTrue(!titles.lastIds().contains("t1"));
    }

    @Test
    public void titlesByIdsThenFromTheCache() throws Exception {
        TitleServiceInterface service = _factory.getTitleService();
        Titles titles = new Titles();
        // The unknown id is dropped from the answer, and t3 and t1 come back in the order they
        // were asked for.
        List<String> ids = List.of("t3", "t1", "unknown");
        service.requestTitleWithIds(ids, titles);
        await(() -> titles.lists.size() == 1);
        assertTrue(service.hasTitleIdsAlreadyBeenRequested(ids));
        assertEquals(List.of("t3", "t1"), titles.lastIds());
        // t3 is now cached from the request, so it comes back with its name and a null error.
        service.getTitleWithId("t3", titles);
        await(() -> titles.lists.size() == 2);
        assertEquals("Salt Road", titles.lists.get(1).get(0).getName());
        assertNull(titles.errors.get(1));
    }

    @Test
    public void aRequestCountsForTheCacheTimeOnly() throws Exception {
        TitleServiceInterface service = _factory.getTitleService();
        Titles titles = new Titles();
        service.requestAllTitles(true, -1, -1, false, titles);
        await(() -> titles.lists.size() == 1);
        assertTrue(service.hasAllTitleAlreadyBeenRequested(true, -1, -1, false));
        // idleFor moves Robolectric's clock on by 15 minutes; at that age the request flag is
        // expected to have lapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(service.hasAllTitleAlreadyBeenRequested(true, -1, -1, false));
    }

    @Test
    public void aTitleTheCacheLacksComesFromOneServerRequest_titlesThatComeWithIssuesAreCached() throws Exception {
        Titles titles = new Titles();
        // t2 has not been cached in this test, so one server request answers it with NoError.
        _factory.getTitleService().getTitleWithId("t2", titles);
        await(() -> titles.lists.size() == 1);
        assertEquals(List.of("t2"), titles.lastIds());
        assertEquals(ConnectionError.ConnectionErrorType.NoError, titles.errors.get(0).getType());
        // An id the stub fails yields a null title and ServerError.
        _factory.getTitleService().getTitleWithId("fail-t", titles);
        await(() -> titles.lists.size() == 2);
        assertNull(titles.lastIds().get(0));
        assertEquals(ConnectionError.ConnectionErrorType.ServerError, titles.errors.get(1).getType());

        KioskTestSupport.Recorder recorder = new KioskTestSupport.Recorder();
        // Loading t3's issues through the issue manager is expected to cache their title as a side
        // effect. The next title get therefore answers from the cache with a null error.
        new KioskKitManagerFactory(StoreKitApplication.getInstance()).getIssueManager().retrieveIssuesForTitleId("t3", recorder);
        await(() -> !recorder.answers.isEmpty());
        _factory.getTitleService().getTitleWithId(recorder.last().issues.get(0).getTitleBundleId(), titles);
        await(() -> titles.lists.size() == 3);
        assertEquals(List.of("t3"), titles.lastIds());
        assertNull(titles.errors.get(2));
    }

    @Test
    public void anIssueIsMarkedRequestedBeforeTheServerAnswers() throws Exception {
        IssueServiceInterface service = _factory.getIssueService();
        List<String> seen = new ArrayList<>();
        IssueServiceListener listener = new IssueServiceListener() {
            @Override
            public void onRequestIssueGot(Issue issue, Map<String, Object> requestInfo, ConnectionError error) {
                // Each entry records the issue id, "cache" or the error type, and whether t2-1
                // counts as requested at the moment the listener runs.
                seen.add((issue == null ? "null" : issue.getId()) + " " + (error == null ? "cache" : error.getType())
                        + " " + service.hasIssueAlreadyBeenRequested("t2-1"));
            }

            @Override
            public void onRequestIssuesGot(List<Issue> issues, Map<String, Object> requestInfo, ConnectionError error) {
                seen.add(issues.size() + " issues " + error.getType());
            }
        };
        // The issue is not known yet: "null cache false".
        service.getIssueWithId("t2-1", listener);
        await(() -> seen.size() == 1);
        service.requestIssueWithId("t2-1", listener);
        await(() -> seen.size() == 2);
        service.getIssueWithId("t2-1", listener);
        // These two answers can arrive in any order, so they are checked with contains below. The
        // failing request still leaves t2-1 marked requested.
        service.requestIssueWithId("fail-9", listener);
        service.requestIssuesForCategoryId("c-free", 2, listener);
        await(() -> seen.size() == 5);
        // The request flag is already true inside the server callback, and stays true for the
        // later cache answer.
        assertEquals(List.of("null cache false", "t2-1 NoError true", "t2-1 cache true"), seen.subList(0, 3));
        assertTrue(seen.contains("null ServerError true"));
        assertTrue(seen.contains("2 issues NoError"));
    }

    @Test
    public void categoriesWithTheirTypeOfItems() throws Exception {
        List<Category> got = new ArrayList<>();
        CategoryServiceListener listener = new CategoryServiceListener() {
            @Override
            public void onRequestCategoryGot(Category category, ConnectionError error) {
                got.add(category);
            }

            @Override
            public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
                got.addAll(categories);
            }
        };
        // c-series holds titles, so its item ids are title ids.
        _factory.getCategoryService().requestCategoryWithId("c-series", listener);
        await(() -> got.size() == 1);
        assertEquals(CategoryTypeOfItems.TITLE, got.get(0).getTypeOfItems());
        assertEquals(List.of("t1", "t2", "t3"), got.get(0).getItemIds());
        // The TITLE type guides which ids are asked for next. Two more categories bring got to
        // three, and the third must hold issues.
        _factory.getCategoryService().requestCategoriesWithIds(got.get(0).getTypeOfItems() == CategoryTypeOfItems.TITLE
                ? List.of("c-new", "c-free") : List.of(), listener);
        await(() -> got.size() == 3);
        assertEquals(CategoryTypeOfItems.ISSUE, got.get(2).getTypeOfItems());
    }

    @Test
    public void storeModelElementsAndFeaturedItemsAsTheStoreScreensReadThem() throws Exception {
        Map<String, Object> answers = new HashMap<>();
        StoreModelServiceListener listener = new StoreModelServiceListener() {
            @Override
            public void onStoreModelGot(String key, List<HashMap<String, Object>> elements, ConnectionError error) {
                answers.put(key, elements);
                // Both store-model answers must carry a non-null error, since getType is called on
                // it. Five map entries are therefore expected: two per store-model key and one for
                // the featured items.
                answers.put(key + " error", error.getType());
            }

            @Override
            public void onFeaturedItemsGot(String reference, List<FeaturedItem> featuredItems, ConnectionError error) {
                answers.put(reference, featuredItems);
            }
        };
        _factory.getStoreModelService().requestStoreModel("DEV_DEBUG", listener);
        _factory.getStoreModelService().requestStoreModel("no-such-key", listener);
        _factory.getStoreModelService().requestFeaturedItems(StoreKitApplication.getInstance(), "home", listener);
        await(() -> answers.size() == 5);

        List<?> elements = (List<?>) answers.get("DEV_DEBUG");
        // The second element of the DEV_DEBUG model is parsed as a grid at width 360, as a store
        // screen would do.
        @SuppressWarnings("unchecked")
        StoreElementGridInfo grid = new StoreElementGridInfo((HashMap<String, Object>) elements.get(1), 360);
        assertEquals(StoreElementInfo.StoreElementType.CATEGORY, grid.getType());
        assertEquals("c-new", grid.getReference());
        assertEquals(ConnectionError.ConnectionErrorType.NotFound, answers.get("no-such-key error"));

        List<String> featured = new ArrayList<>();
        for (Object item : (List<?>) answers.get("home")) {
            featured.add(((FeaturedItem) item).getId());
        }
        // The expected order is not the id order, so the service decides it.
        assertEquals(List.of("f-home-3", "f-home-1", "f-home-2"), featured);
    }
}
