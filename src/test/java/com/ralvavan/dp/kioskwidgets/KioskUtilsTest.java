/*
 * Checks IssueKioskUtils cover URLs and issue-state text, the kiosk JSON parsers' rule for bad
 * input, and ComparatorUtil's chained criteria. Each test builds its IssueKiosk from an inline
 * JSON literal. A stub HTTP server is started once for the class so a cover URL can be fetched and
 * its image checked.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Cover URLs, issue states, the kiosk parsers' null rule and chained sort criteria. */
@RunWith(RobolectricTestRunner.class)
public class KioskUtilsTest {

    /**
     * Runs once before all tests; the cover test opens the requested URL over HTTP, so a server
     * must answer it.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    /**
     * Issue.fromJSON gives null for input it rejects, so a malformed literal here would pass null
     * into IssueKiosk.
     */
    private static IssueKiosk issue(String json) throws Exception {
        return new IssueKiosk(Issue.fromJSON(new JSONObject(json)));
    }

    @Test
    public void coverURLsPointAtTheImageServiceAndReuseAnImageAlreadyLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IssueKiosk issueKiosk = issue("{\"id\":\"cover-test\",\"thumbnailIds\":[\"cover-x\"]}");
        // The first request, at 40x60, finds no earlier image for this issue, so its cached URL is
        // null.
        CoverURL small = IssueKioskUtils.getCoverURLFromBestSource(context, issueKiosk, new Point(40, 60));
        assertNull(small.getCachedURL());
        assertTrue(small.getRequestedURL().startsWith(ConnectionHelper.getServerUrl()));
        // The second request, at 80x120, returns the 40x60 URL from the first call as its cached
        // URL.
        CoverURL large = IssueKioskUtils.getCoverURLFromBestSource(context, issueKiosk, new Point(80, 120));
        assertEquals(small.getRequestedURL(), large.getCachedURL());

        // Fetching the larger URL must return a 200 PNG of exactly 80x120, so the requested size
        // is carried in the URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(large.getRequestedURL()).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        BufferedImage image = ImageIO.read(connection.getInputStream());
        assertEquals(80, image.getWidth());
        assertEquals(120, image.getHeight());
    }

    @Test
    public void issueStateTellsDownloadAcquisitionAndPrice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The state text is picked in this order: no price gives "Free", a price gives the price,
        // acquired overrides the price, and a downloading source gives its progress, for example
        // "Downloading 40%".
        assertEquals("Free", IssueKioskUtils.getIssueState(context, issue("{\"id\":\"s1\"}"), null));
        assertEquals("$1.99", IssueKioskUtils.getIssueState(context, issue("{\"id\":\"s2\",\"price\":\"$1.99\"}"), null));
        assertEquals("In your library", IssueKioskUtils.getIssueState(context, issue("{\"id\":\"s3\",\"price\":\"$1.99\",\"acquired\":true}"), null));
        IssueKiosk downloading = issue("{\"id\":\"s4\",\"sources\":[{\"id\":\"s4-content\",\"type\":\"CONTENT\"}]}");
        // The source state is changed in place, which only works if getSourceKiosk returns the
        // same object on each call.
        downloading.getSourceKiosk("s4-content").getState().downloading = true;
        downloading.getSourceKiosk("s4-content").getState().progress = 40;
        assertEquals("Downloading 40%", IssueKioskUtils.getIssueState(context, downloading, downloading.getSourceKiosk("s4-content")));
    }

    @Test
    public void parsersGiveNullForBadInputAndEmptyCollectionsForAnEmptyObject() throws Exception {
        // A null object, an unparsable string and a category holding only typeOfItems all parse to
        // null rather than throwing.
        assertNull(Issue.fromJSON(null));
        assertNull(Issue.fromJSON(KioskKitJson.object("{not json")));
        assertNull(Category.fromJSON(new JSONObject("{\"typeOfItems\":\"SHELF\"}")));
        // An empty object is still a valid issue, with empty thumbnail, metadata and source lists
        // and a null price.
        Issue empty = Issue.fromJSON(new JSONObject());
        assertNotNull(empty);
        assertTrue(empty.getThumbnailIds().isEmpty() && empty.getMetaDatas().isEmpty() && empty.getSources().isEmpty());
        assertNull(empty.getPrice());
        // A source of type OTHER is dropped, so the list is empty.
        assertEquals(0, Issue.fromJSON(new JSONObject("{\"sources\":[{\"id\":\"x\",\"type\":\"OTHER\"}]}")).getSources().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chainedCriteriaDecideInOrderAndReverseWhenDescending() {
        // The first criterion sorts by length ascending (true) and the second breaks ties in
        // natural order descending (false). So "a" (length 1) comes first, then the length-2 words
        // as cc, bb, aa, then "ddd".
        Comparator<String> byLength = (a, b) -> Integer.compare(a.length(), b.length());
        List<String> words = new ArrayList<>(List.of("bb", "a", "cc", "ddd", "aa"));
        words.sort(ComparatorUtil.getComparator(new ComparatorCriteria<>(byLength, true), new ComparatorCriteria<>(Comparator.<String>naturalOrder(), false)));
        assertEquals(List.of("a", "cc", "bb", "aa", "ddd"), words);
    }
}
