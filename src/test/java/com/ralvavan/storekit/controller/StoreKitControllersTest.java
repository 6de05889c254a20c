/*
 * Tests the store controllers against a stub server started once for the class, with the store
 * services set up again before each test. One shared listener records the category answers as
 * text, and waitUntil waits for them while idling the main looper so callbacks posted there run.
 * The answers' order and error kinds show when data comes from the cache and when it comes from
 * the server. Later tests cover an issue's sibling issues and which store-model element maps are
 * kept.
 */
package com.ralvavan.storekit.controller;

import android.os.Looper;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.implement.SplashscreenStoreKitController;
import com.ralvavan.storekit.controller.implement.StoreKitCategoryGenericDetailControllerImpl;
import com.ralvavan.storekit.controller.implement.StoreKitIssueGenericDetailControllerImpl;
import com.ralvavan.storekit.entity.StoreElementGrid;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the store views rest on: the cache-then-server protocol, error answers, and store-model parsing. */
@RunWith(RobolectricTestRunner.class)
public class StoreKitControllersTest {

    /** Records the category answers as "kind:item:error-type". */
    private final List<String> _answers = new ArrayList<>();

    /**
     * Every callback appends one entry, writing a missing category as null so that a failed load
     * still leaves a trace.
     */
    private final StoreKitCategoryGenericDetailControllerListener _categoryListener = new StoreKitCategoryGenericDetailControllerListener() {
        @Override
        public void categoryLoaded(Category category, ConnectionError connectionError) {
            _answers.add("category:" + (category == null ? null : category.getId()) + ":" + type(connectionError));
        }

        @Override
        public void categoryIssuesLoaded(List<Issue> issues, Category category, ConnectionError connectionError) {
            _answers.add("issues:" + issues.size() + ":" + type(connectionError));
        }

        @Override
        public void categoryTitlesLoaded(List<Title> titles, Category category, ConnectionError connectionError) {
            _answers.add("titles:" + titles.size() + ":" + type(connectionError));
        }

        @Override
        public void categorySubCategoriesLoaded(List<Category> categories, Category parentCategory, ConnectionError connectionError) {
            _answers.add("categories:" + categories.size() + ":" + type(connectionError));
        }
    };

    /**
     * Tells "null" (no error object) apart from an error whose type is NoError; the cache and
     * server answers differ by exactly this.
     */
    private static String type(ConnectionError error) {
        return error == null ? "null" : error.getType().name();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void initializeServices() {
        // Its completion callback is ignored; the tests start right after initialize() returns.
        new SplashscreenStoreKitController(StoreKitApplication.getInstance(), new StoreKitControllerInitializedListener() {
            @Override
            public void onStoreKitControllerInitialized() {
            }
        }).initialize();
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each round, then idles once
     * more. It returns without failing on timeout, so the assertions after it report the problem.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.call(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryAnswersFromTheCacheThenFromTheServerOncePerController() throws Exception {
        final StoreKitCategoryGenericDetailControllerImpl controller = new StoreKitCategoryGenericDetailControllerImpl(StoreKitApplication.getInstance());
        controller.loadCategory("c-new", _categoryListener);
        waitUntil(() -> _answers.size() == 1);
        // the cache's miss is not passed on
        assertEquals("[category:c-new:NoError]", _answers.toString());

        // As the category grid does on the server's answer: the category again, then its first 2 issues,
        // with no second server round for the category (which would loop the grid).
        _answers.clear();
        // The second argument asks for the category's first 2 issues.
        controller.loadCategoryAndItems("c-new", 2, _categoryListener);
        waitUntil(() -> _answers.size() == 2);
        // The pause and idle give a stray third answer time to arrive, which the size check then
        // catches.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No error object here: this category answer differs from the NoError answer of the first
        // round.
        assertEquals("category:c-new:null", _answers.get(0));
        assertEquals("issues:2:NoError", _answers.get(1));
        assertEquals(2, _answers.size());
    }

    @Test
    public void subCategoriesAndTitlesByTypeOfItems() throws Exception {
        // One controller per category: c-browse answers with sub-categories and c-series with
        // titles, two of each here.
        new StoreKitCategoryGenericDetailControllerImpl(StoreKitApplication.getInstance()).loadCategoryAndItems("c-browse", _categoryListener);
        new StoreKitCategoryGenericDetailControllerImpl(StoreKitApplication.getInstance()).loadCategoryAndItems("c-series", 2, _categoryListener);
        waitUntil(() -> _answers.contains("categories:2:NoError") && _answers.contains("titles:2:NoError"));
        // Asserted again with the list as the message, since waitUntil returns quietly on timeout.
        assertTrue(_answers.toString(), _answers.contains("categories:2:NoError"));
        assertTrue(_answers.toString(), _answers.contains("titles:2:NoError"));
    }

    @Test
    public void aFailingCategoryAnswersItsError() throws Exception {
        new StoreKitCategoryGenericDetailControllerImpl(StoreKitApplication.getInstance()).loadCategoryAndItems("fail-category", _categoryListener);
        waitUntil(() -> _answers.size() == 1);
        // A failed load answers with a null category and an error of some type other than NoError.
        assertTrue(_answers.get(0), _answers.get(0).startsWith("category:null:"));
        assertNotEquals("category:null:NoError", _answers.get(0));
        assertNotEquals("category:null:null", _answers.get(0));
    }

    @Test
    public void aTitleCategoryShowsItsCachedTitlesThenAllOfThemFromTheServer() throws Exception {
        // an earlier screen cached one of the category's titles
        StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService().getTitleWithId("t3", new TitleServiceListener() {
            @Override
            public void onRequestTitleGot(Title title, ConnectionError error) {
                // Loading only inside t3's answer makes sure the title is cached before the
                // category asks for its titles.
                new StoreKitCategoryGenericDetailControllerImpl(StoreKitApplication.getInstance()).loadCategoryAndItems("c-series", _categoryListener);
            }

            @Override
            public void onRequestTitlesGot(List<Title> titles, ConnectionError error) {
            }
        });
        waitUntil(() -> _answers.size() == 3);
        // The cache's single title arrives with no error object, then the server's full three
        // arrive with NoError.
        assertEquals("[category:c-series:NoError, titles:1:null, titles:3:NoError]", _answers.toString());
    }

    @Test
    public void similarIssuesAreTheOtherIssuesOfTheTitle() throws Exception {
        final List<IssueKiosk> similar = new ArrayList<>();
        final StoreKitIssueGenericDetailControllerImpl controller = new StoreKitIssueGenericDetailControllerImpl(StoreKitApplication.getInstance());
        controller.loadIssue("t1-2", new StoreKitIssueGenericDetailControllerListener() {
            @Override
            public void issueLoaded(IssueKiosk issueKiosk, ConnectionError connectionError) {
                // Passing this routes the similar issues back to the same listener, and only after
                // the issue itself has loaded.
                controller.loadSimilarIssues(issueKiosk, this);
            }

            @Override
            public void similarIssuesLoaded(List<IssueKiosk> issueKiosks, ConnectionError connectionError) {
                similar.addAll(issueKiosks);
            }
        });
        waitUntil(() -> !similar.isEmpty());
        List<String> ids = new ArrayList<>();
        for (IssueKiosk issueKiosk : similar) {
            ids.add(issueKiosk.getId());
        }
        // The other chapters of t1 are returned, and the issue itself is left out.
        assertTrue(ids.toString(), ids.contains("t1-1") && ids.contains("t1-3"));
        assertFalse(ids.contains("t1-2"));
    }

    /**
     * Every element points at the same reference, so only id, type, render and the hidden flag
     * differ.
     */
    private static HashMap<String, Object> element(String id, String type, String render) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("render", render);
        map.put("reference", "c-new");
        return map;
    }

    @Test
    public void storeModelKeepsTheShownElementsInOrder() {
        List<HashMap<String, Object>> maps = new ArrayList<>();
        maps.add(element("list", "CATEGORY", "List"));
        maps.add(element("pager", "CATEGORY", "Pager"));
        maps.add(element("odd", "SOMETHING", "Grid"));
        HashMap<String, Object> hidden = element("hidden", "CATEGORY", "Grid");
        hidden.put("hidden", true);
        maps.add(hidden);
        maps.add(element("grid", "CATEGORY", "Grid"));

        // Of five maps, two remain in input order: the pager render, the unknown type and the
        // hidden element are dropped.
        StoreModel storeModel = StoreModel.fromElementMaps(maps, 360);
        assertEquals(2, storeModel.getStoreElements().size());
        assertTrue(storeModel.getStoreElements().get(0) instanceof StoreElementList);
        assertTrue(storeModel.getStoreElements().get(1) instanceof StoreElementGrid);
        assertEquals("grid", storeModel.getStoreElements().get(1).getId());
    }
}
