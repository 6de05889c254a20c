/*
 * Calls each Fanga manager from a freshly wired FangaManagerFactoryImpl and checks the models it
 * delivers against the StubServer data files. Further tests cover a cached-then-failed sequence
 * after the server URL is redirected and a server error forced by id. Requests return nothing
 * directly: results arrive on Recorder, which appends each model, failure string or issue-kiosk
 * triple to events and keeps the latest file path. Tests block in first() or await, which pump the
 * main looper until something arrives or ten seconds pass. managers() replaces the application's
 * service and manager factories, so each test starts from new instances.
 */
package com.ralvavan.fanga.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactory;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.dp.reader.model.json.paneling.PanelingBubble;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingPanel;
import com.ralvavan.dp.reader.model.json.paneling.PanelingSpread;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.manager.FangaManagerFactoryImpl;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerIssueListener;
import com.ralvavan.fanga.request.manager.listener.InformationGlobalManagerTitleListener;
import com.ralvavan.fanga.request.manager.listener.IssueKioskInformationGlobalManagerListener;
import com.ralvavan.fanga.request.manager.listener.PanelingManagerListener;
import com.ralvavan.fanga.request.manager.listener.TranslationManagerListener;
import com.ralvavan.fanga.request.manager.listener.UserProfileManagerListener;
import com.ralvavan.fanga.request.manager.listener.VolunteersManagerListener;
import com.ralvavan.fanga.request.service.FangaServiceFactoryImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The Fanga managers as the app joins them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FangaManagersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; all tests share the server and its data files.
        StubServer.start();
    }

    /** The splash screen's wiring (SplashscreenFangaControllerImpl.initializeServices). */
    static FangaManagerFactoryImpl managers() {
        // The factories are installed in the splash screen's order, ending with the manager
        // factory, which is then read back from the application.
        FangaApplication.getInstance().setKioskKitServiceFactory(new KioskKitServiceFactory());
        FangaApplication.getInstance().setKioskKitManagerFactory(new KioskKitManagerFactory(FangaApplication.getInstance()));
        FangaApplication.getInstance().setFangaServiceFactory(new FangaServiceFactoryImpl());
        FangaApplication.getInstance().setFangaManagerFactory(new FangaManagerFactoryImpl());
        return FangaApplication.getInstance().getFangaManagerFactory();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds of wall time. Each round first runs pending main-looper
        // tasks so posted callbacks can arrive, then checks the condition, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Throwing fails the test with a fixed message instead of returning with nothing recorded.
        throw new AssertionError("no answer in time");
    }

    private FangaManagerFactoryImpl _managers;
    /**
     * Receives the first request's answers; tests that need several answers make extra Recorders
     * so each first() reads the right one.
     */
    private final Recorder _recorder = new Recorder();

    @Before
    public void setUp() {
        // Rewired before every test, so no manager instance carries over between tests.
        _managers = managers();
    }

    @Test
    public void titleLocales_languagesTeamAndIssueLanguages() throws Exception {
        // Title t1 is requested in German. The answer still lists ja, en and fr, in the server's
        // order, with ja at percent 1.0, and three issues.
        _managers.getInformationGlobalManager().retrieveInformationGlobalTitle("t1", "de", _recorder);
        LocalesModelTitle title = (LocalesModelTitle) _recorder.first();
        assertEquals("Team Moon Courier", title.getTeamName());
        // The keySet is copied into a list so that key order, not just content, is compared.
        assertEquals(Arrays.asList("ja", "en", "fr", "de"), new ArrayList<>(title.getLanguages().keySet()));
        assertEquals(1.0, title.getLanguages().get("ja").getPercent(), 0);
        assertEquals(Arrays.asList("t1-1", "t1-2", "t1-3"), new ArrayList<>(title.getIssues().keySet()));
        assertTrue(title.getIssues().get("t1-2").getLanguages().get("ja").isOriginLanguage());
        // The manager also writes the answer to a file, whose path arrives with the model.
        assertTrue(new File(_recorder.filePath).isFile());
    }

    @Test
    public void issueLocales_originTeamAndNextChapter() throws Exception {
        _managers.getInformationGlobalManager().retrieveInformationGlobalIssue("t1-1", _recorder);
        LocalesModelIssue issue = (LocalesModelIssue) _recorder.first();
        assertEquals("ja", issue.getOriginalLanguageId());
        // The issue's next chapter is resolved: t1-1 points to t1-2.
        assertEquals("t1-2", issue.getNextCloudIssueId());
        assertEquals("Team Moon Courier", issue.getTeamName());
        assertTrue(issue.getLanguages().get("ja").isOriginLanguage());
        assertFalse(issue.getLanguages().get("en").isOriginLanguage());
        assertEquals(1.0, issue.getLanguages().get("en").getPercentComplete(), 0);
    }

    @Test
    public void issueListLocales_oneEntryPerKnownIssue() throws Exception {
        _managers.getInformationGlobalManager().retrieveInformationGlobalIssueList(Arrays.asList("t1-1", "t3-2"), "en", _recorder);
        LocalesModelIssueList list = (LocalesModelIssueList) _recorder.first();
        // The list's keys must equal exactly the requested ids.
        assertEquals(new HashSet<>(Arrays.asList("t1-1", "t3-2")), list.getIssues().keySet());
        assertTrue(list.getIssues().get("t3-2").getLanguages().get("fr").isOriginLanguage());
    }

    @Test
    public void kioskIssuesMergedWithLocales_issueTitleAndCategory() throws Exception {
        // Issue-kiosk answers arrive as {kiosk item, locales, error} triples from Recorder; a
        // success carries NoError.
        _managers.getIssueKioskInformationGlobalManager().retrieveIssueKiosAndInformationGlobal("t1-2", _recorder);
        Object[] one = (Object[]) _recorder.first();
        assertEquals("t1-2", ((IssueKiosk) one[0]).getId());
        assertEquals("t1-3", ((LocalesModelIssue) one[1]).getNextCloudIssueId());
        assertEquals(ConnectionError.ConnectionErrorType.NoError, ((ConnectionError) one[2]).getType());

        Recorder titleRecorder = new Recorder();
        _managers.getIssueKioskInformationGlobalManager().retrieveIssueKiosAndInformationGlobalForTitleId("t2", "en", titleRecorder);
        Object[] ofTitle = (Object[]) titleRecorder.first();
        // For a title, the kiosk issue ids and the locales' issue keys must form the same set.
        assertEquals(ids(ofTitle[0]), ((LocalesModelTitle) ofTitle[1]).getIssues().keySet());

        Recorder categoryRecorder = new Recorder();
        _managers.getIssueKioskInformationGlobalManager().retrieveIssueKiosAndInformationGlobalForCategoryId("c-free", "en", categoryRecorder);
        Object[] ofCategory = (Object[]) categoryRecorder.first();
        // For category c-free, the kiosk list includes t3-2, and again the kiosk ids equal the
        // locales list's keys.
        assertTrue(ids(ofCategory[0]).contains("t3-2"));
        assertEquals(ids(ofCategory[0]), ((LocalesModelIssueList) ofCategory[1]).getIssues().keySet());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> ids(Object issueKiosks) {
        Set<String> ids = new HashSet<>();
        for (IssueKiosk issueKiosk : (List<IssueKiosk>) issueKiosks) {
            ids.add(issueKiosk.getId());
        }
        return ids;
    }

    @Test
    public void panelingAndTranslation_sameSpreadsAndBubbles() throws Exception {
        // Paneling for t1-3 and its French translation are fetched with the same numeric argument,
        // then compared spread by spread.
        _managers.getPanelingManager().retrievePaneling("t1-3", 1, _recorder);
        PanelingModel paneling = (PanelingModel) _recorder.first();
        Recorder translationRecorder = new Recorder();
        _managers.getTranslationManager().retrieveTranslation("t1-3", "fr", 1, translationRecorder);
        TranslationModel translation = (TranslationModel) translationRecorder.first();

        assertEquals("t1-3", paneling.getCloud_issue_id());
        assertEquals(paneling.getCloud_issue_id(), translation.getCloudIssueId());
        assertEquals(2, paneling.getSpreads().size());
        assertEquals(2, translation.getSpreads().size());
        // Spread 1's bubble ids are gathered from every panel, skipping bubbles of kind point, and
        // must equal the translation's bubble keys for that spread. For example, s1p0b0 is
        // translated and its text starts with "[fr] ".
        Set<String> bubbleIds = new HashSet<>();
        for (PanelingPanel panel : paneling.getSpreads().get(1).getPanels()) {
            for (PanelingBubble bubble : panel.getBubbles().values()) {
                if (!bubble.getKind().equals("point")) {
                    bubbleIds.add(bubble.getId());
                }
            }
        }
        assertEquals(bubbleIds, translation.getSpreads().get(1).getBubbles().keySet());
        assertTrue(translation.getSpreads().get(1).getBubbles().get("s1p0b0").getText().startsWith("[fr] "));
    }

    @Test
    public void userProfileAndActivity() throws Exception {
        // Expected values come from the first user in users.json, the same record the server
        // answers with.
        JSONObject user = new JSONObject(StubServer.data("users.json")).getJSONArray("users").getJSONObject(0);
        _managers.getUserProfileManager().retrieveUserProfile(user.getInt("userId"), _recorder);
        UserProfile profile = (UserProfile) _recorder.first();
        assertEquals(user.getInt("userId"), profile.getUserId());
        assertEquals(user.getString("username"), profile.getUsername());
        // Language lists are compared as JSON text, which checks both content and order.
        assertEquals(user.getJSONArray("languageList").toString(), new JSONArray(profile.getLanguageList()).toString());

        Recorder activityRecorder = new Recorder();
        _managers.getUserProfileManager().retrieveUserActivityList(user.getInt("userId"), activityRecorder);
        @SuppressWarnings("unchecked")
        List<UserActivity> activities = (List<UserActivity>) activityRecorder.first();
        JSONArray entries = user.getJSONArray("activity");
        assertEquals(entries.length(), activities.size());
        // Activity entries are checked by count, then by the type and chapter id of the last
        // entry.
        JSONObject last = entries.getJSONObject(entries.length() - 1);
        assertEquals(last.getString("type") + " " + last.getString("cloud_issue_id"),
                activities.get(entries.length() - 1).getType() + " " + activities.get(entries.length() - 1).getCloud_issue_id());
    }

    @Test
    public void volunteersOfIssueAndTitle_byGroup() throws Exception {
        JSONObject catalogue = new JSONObject(StubServer.data("catalogue.json"));
        // The first issue and the first title that declare volunteers are used; the title's id is
        // reused below for an issue request.
        JSONObject issue = withVolunteers(catalogue.getJSONArray("issues"));
        _managers.getVolunteersManager().retrieveVolunteersIssue(issue.getString("id"), _recorder);
        assertGroups(issue.getJSONObject("volunteers"), (VolunteersModel) _recorder.first());

        Recorder titleRecorder = new Recorder();
        JSONObject title = withVolunteers(catalogue.getJSONArray("titles"));
        _managers.getVolunteersManager().retrieveVolunteersTitle(title.getString("id"), titleRecorder);
        assertGroups(title.getJSONObject("volunteers"), (VolunteersModel) titleRecorder.first());

        // an issue asked for under the title's id is not answered with the title's volunteers
        Recorder sameId = new Recorder();
        _managers.getVolunteersManager().retrieveVolunteersIssue(title.getString("id"), sameId);
        // The answer is turned into a string so either a model or a failure string can be tested;
        // only the "failed:" prefix is required.
        assertTrue(String.valueOf(sameId.first()).startsWith("failed:"));
    }

    /** The first catalogue item that names volunteers. */
    private static JSONObject withVolunteers(JSONArray items) throws Exception {
        // The loop has no end condition: if no item has volunteers, getJSONObject throws a
        // JSONException once i passes the array's end.
        for (int i = 0; ; i++) {
            if (items.getJSONObject(i).has("volunteers")) {
                return items.getJSONObject(i);
            }
        }
    }

    /** The model holds the catalogue's groups, each with the user ids it names, in order. */
    private static void assertGroups(JSONObject groups, VolunteersModel model) throws Exception {
        // The group counts must match. Then each group's user ids, in model order, must serialise
        // to the same JSON array text as the catalogue's list, with the group name as the failure
        // message.
        assertEquals(groups.length(), model.getList().size());
        for (Iterator<String> keys = groups.keys(); keys.hasNext(); ) {
            String group = keys.next();
            JSONArray ids = new JSONArray();
            model.getList().get(group).forEach(volunteer -> ids.put(volunteer.getUserId()));
            assertEquals(group, groups.getJSONArray(group).toString(), ids.toString());
        }
    }

    @Test
    public void offline_cachedModelThenFailed() throws Exception {
        // A first load stores the paneling file; its size is kept to show that the later failing
        // attempt leaves the file untouched.
        _managers.getPanelingManager().retrievePaneling("t2-2", 1, _recorder);
        PanelingModel online = (PanelingModel) _recorder.first();
        String filePath = _recorder.filePath;
        long stored = new File(filePath).length();

        String server = System.getProperty(StubServer.SERVER_URL_PROPERTY);
        // With the server URL redirected, requests fail. A fresh factory from managers() makes the
        // call while the file from the first load is still on disk.
        System.setProperty(StubServer.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            Recorder offline = new Recorder();
            managers().getPanelingManager().retrievePaneling("t2-2", 1, offline);
            // The manager delivers the cached model first and then a failure with a null error, so
            // two events are awaited.
            await(() -> offline.events.size() >= 2);
            PanelingModel cached = (PanelingModel) offline.events.get(0);
            assertEquals(online.getSpreads().size(), cached.getSpreads().size());
            // The failure string is "failed:" concatenated with a null error, hence "failed:null".
            assertEquals("failed:null", offline.events.get(1));
            assertEquals(stored, new File(filePath).length());
        } finally {
            // The original URL is restored even if an assertion fails, so later tests reach the
            // server again.
            System.setProperty(StubServer.SERVER_URL_PROPERTY, server);
        }
    }

    @Test
    public void failingId_reachesFailedWithServerBody() throws Exception {
        // The server answers fail-7 with an error. Its body text reaches onInformationGlobalFailed
        // as "forced failure fail-7", and no file path is recorded.
        _managers.getInformationGlobalManager().retrieveInformationGlobalIssue("fail-7", _recorder);
        await(() -> !_recorder.events.isEmpty());
        assertEquals(Arrays.asList("failed:forced failure fail-7"), _recorder.events);
        assertNull(_recorder.filePath);

        Recorder kiosk = new Recorder();
        // The combined kiosk call still answers a failure with a triple: both models null and an
        // error type other than NoError.
        _managers.getIssueKioskInformationGlobalManager().retrieveIssueKiosAndInformationGlobal("fail-8", kiosk);
        Object[] none = (Object[]) kiosk.first();
        assertNull(none[0]);
        assertNull(none[1]);
        assertNotEquals(ConnectionError.ConnectionErrorType.NoError, ((ConnectionError) none[2]).getType());
    }

    /** Records what the managers deliver, in order; a failure as "failed:" + the error. */
    static class Recorder implements InformationGlobalManagerTitleListener, InformationGlobalManagerIssueListener, PanelingManagerListener,
            TranslationManagerListener, UserProfileManagerListener, VolunteersManagerListener, IssueKioskInformationGlobalManagerListener {

        /**
         * Models, "failed:" strings and Object[] triples in arrival order. filePath is the path
         * from the latest successful got call and stays null when only failures arrive.
         */
        final List<Object> events = new ArrayList<>();
        String filePath;

        /**
         * Blocks, pumping the main looper, until at least one event exists, then returns the
         * earliest one.
         */
        Object first() throws InterruptedException {
            await(() -> !events.isEmpty());
            return events.get(0);
        }

        private void got(Object model, String path) {
            events.add(model);
            filePath = path;
        }

        private void failed(String error) {
            // String concatenation turns a null error into "failed:null".
            events.add("failed:" + error);
        }

        @Override public void onInformationGlobalTitleGot(LocalesModelTitle model, String path) { got(model, path); }
        @Override public void onInformationGlobalIssueGot(LocalesModelIssue model, String path) { got(model, path); }
        @Override public void onInformationGlobalIssueListGot(LocalesModelIssueList model, String path) { got(model, path); }
        @Override public void onInformationGlobalFailed(String error) { failed(error); }
        @Override public void onPanelingGot(PanelingModel model, String path) { got(model, path); }
        @Override public void onPanelingFailed(String error) { failed(error); }
        @Override public void onTranslationGot(TranslationModel model, String path) { got(model, path); }
        @Override public void onTranslationFailed(String error) { failed(error); }
        @Override public void onUserProfileGot(UserProfile model, String path) { got(model, path); }
        @Override public void onUserActivityListGot(List<UserActivity> model, String path) { got(model, path); }
        @Override public void onUserProfileFailed(String error) { failed(error); }
        @Override public void onUserActivityListFailed(String error) { failed(error); }
        @Override public void onVolunteersGot(VolunteersModel model, String path) { got(model, path); }
        @Override public void onVolunteersFailed(String error) { failed(error); }
        /**
         * Kiosk listeners carry no file path. The category and title callbacks drop their id
         * argument, so all four callbacks yield the same triple shape.
         */
        @Override public void onIssueKioskGot(IssueKiosk issue, LocalesModelIssue model, ConnectionError error) { events.add(new Object[]{issue, model, error}); }
        @Override public void onIssueKioskListGot(List<IssueKiosk> issues, LocalesModelIssueList model, ConnectionError error) { events.add(new Object[]{issues, model, error}); }
        @Override public void onIssueKioskListForCategoryGot(String id, List<IssueKiosk> issues, LocalesModelIssueList model, ConnectionError error) { events.add(new Object[]{issues, model, error}); }
        @Override public void onIssueKioskListForTitleGot(String id, List<IssueKiosk> issues, LocalesModelTitle model, ConnectionError error) { events.add(new Object[]{issues, model, error}); }
    }
}
