/*
 * Drives the user profile screen under Robolectric. Each test starts the home activity, binds a
 * volunteer cell for a user id, clicks it and takes the profile activity it starts, then waits for
 * the screen to fill from the server data. The success test compares the header texts,
 * social-button states, about-me web content, activity rows and avatar intent against the first
 * user in users.json. The failure test redirects the server URL property so loading fails, then
 * checks that the screen keeps its placeholder state.
 */
package com.ralvavan.fanga.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.ScreenSupport;
import com.ralvavan.fanga.controller.listener.UserProfileControllerListener;
import com.ralvavan.fanga.view.detailview.volunteers.VolunteerUserCellView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static com.ralvavan.fanga.ScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A volunteer cell opens the user profile (the first user of the stub's users.json: its languages, counts, social
 * links, about-me and activity rows).
 */
@RunWith(RobolectricTestRunner.class)
public class FangaUserProfileActivityTest {

    /**
     * Home activity started before each test; it hosts the volunteer cell and is the activity
     * whose next started intent is followed to the profile.
     */
    private Activity _home;

    @Before
    public void startApp() throws Exception {
        _home = ScreenSupport.startHome();
    }

    private FangaUserProfileActivity openFromVolunteer(int userId) throws Exception {
        VolunteerUserCellView cell = new VolunteerUserCellView(_home);
        // The cell is bound to a Volunteer built from JSON. The tests compare the profile with the
        // server's record for userId, not with these other fields; for example, id 4242 gives the
        // name User4242.
        cell.updateView(new Volunteer(new JSONObject().put("userId", userId).put("name", "User" + userId).put("avatar", "")
                .put("language", "fr").put("nbPanel", 1).put("nbBubble", 2).put("nbTranslation", 3)));
        cell.performClick();
        // The activity started by the click is handed to ScreenSupport.openNext with the expected
        // class, and its result is the profile under test.
        return ScreenSupport.openNext(_home, FangaUserProfileActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile's list rows: each bound as the list binds it; returns the bound item views. */
    private static List<View> rows(FangaUserProfileActivity profile) {
        // Rows are created and bound through the adapter directly rather than read from laid-out
        // children, so every position yields a view whatever the list has laid out. Each call
        // builds fresh views, so the views from one call are not those of the next.
        RecyclerView list = profile.findViewById(R.id.fanga_userprofile_content_view).findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    @Test
    public void volunteerCell_opensTheProfile_headerTabsSocialAndAvatar() throws Exception {
        JSONObject user = new JSONObject(StubServer.data("users.json")).getJSONArray("users").getJSONObject(0);
        String name = user.getString("username");
        FangaUserProfileActivity profile = openFromVolunteer(user.getInt("userId"));
        // The username text is set once the profile arrives, so waiting on it makes the header
        // assertions below run on loaded data.
        await(() -> text(profile, R.id.fanga_userprofile_username).equals(name));
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < user.getJSONArray("languageList").length(); i++) {
            // Each language code becomes its English display name through Locale, for example fr
            // gives French, and the names are joined with ", " to match the screen's text.
            languages.add(new Locale(user.getJSONArray("languageList").getString(i)).getDisplayLanguage(Locale.ENGLISH));
        }
        assertEquals(TextUtils.join(", ", languages), text(profile, R.id.fanga_userprofile_languages));
        // Each count view shows a number followed by a word, so only the first space-separated
        // token is compared; a text beginning "3 " compares as 3.
        assertEquals(user.getInt("panel_count") + "|" + user.getInt("bubble_count") + "|" + user.getInt("translation_count"),
                text(profile, R.id.fanga_userprofile_panel).split(" ")[0] + "|" + text(profile, R.id.fanga_userprofile_bubble).split(" ")[0]
                        + "|" + text(profile, R.id.fanga_userprofile_translation).split(" ")[0]);

        // A social button is enabled exactly when the user's URL for that network is non-empty.
        assertEquals(!user.getString("facebook_url").isEmpty(), profile.findViewById(R.id.fanga_userprofile_facebook).isEnabled());
        assertEquals(!user.getString("twitter_url").isEmpty(), profile.findViewById(R.id.fanga_userprofile_twitter).isEnabled());
        assertEquals(!user.getString("google_url").isEmpty(), profile.findViewById(R.id.fanga_userprofile_googleplus).isEnabled());
        assertEquals(!user.getString("weibo_url").isEmpty(), profile.findViewById(R.id.fanga_userprofile_weibo).isEnabled());
        if (!user.getString("facebook_url").isEmpty()) {
            profile.findViewById(R.id.fanga_userprofile_facebook).performClick();
            // This is only checked when a Facebook URL exists: the click must start an ACTION_VIEW
            // intent whose data is that URL.
            Intent social = shadowOf(profile).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, social.getAction());
            assertEquals(user.getString("facebook_url"), social.getDataString());
        }

        // About me (tab 0), then Activity
        await(() -> rows(profile).size() == 2);
        // On the first tab, row 0 holds the tab bar and row 1 the about-me web view; the data the
        // web view loaded must equal the about_me string.
        WebView aboutMe = rows(profile).get(1).findViewById(R.id.fanga_userprofile_view_aboutme);
        assertEquals(user.getString("about_me"), shadowOf(aboutMe).getLastLoadDataWithBaseURL().data);
        TabLayout tabs = rows(profile).get(0).findViewById(R.id.storekit_tablayout_view);
        // Selecting the second tab replaces the rows after the header with one row per activity
        // entry, so the count becomes 1 + entries; three entries give four rows.
        tabs.getTabAt(1).select();
        JSONArray entries = user.getJSONArray("activity");
        await(() -> rows(profile).size() == 1 + entries.length());
        for (int i = 0; i < entries.length(); i++) {
            String row = ScreenSupport.texts(rows(profile).get(1 + i));
            // Each activity row's combined text must begin with the username and mention a
            // chapter; the row text serves as the failure message.
            assertTrue(row, row.startsWith(name + " ") && row.contains(" chapter "));
        }

        // Tapping the avatar must start the full-screen avatar activity with the username as
        // IMAGE_TEXT.
        profile.findViewById(R.id.fanga_userprofile_avatar_drawee).performClick();
        Intent avatar = shadowOf(profile).getNextStartedActivity();
        assertEquals(FangaFullScreenAvatarActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(name, avatar.getStringExtra("IMAGE_TEXT"));
    }

    @Test
    public void profileThatFailsToLoad_keepsTheInitialOnly() throws Exception {
        // From here on every request goes to a server URL that makes it fail; the finally block
        // runs StubServer.start() afterwards.
        System.setProperty(StubServer.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            FangaUserProfileActivity profile = openFromVolunteer(4242);
            // the screen's own request fails the same way as this one
            final String[] failure = new String[1];
            // A second load of the same user through the controller gives a callback to wait on.
            // failure is a one-element array so the anonymous listener can set it, and
            // String.valueOf turns a null message into "null" so the wait still ends.
            FangaApplication.getInstance().getFangaControllerFactory().getUserProfileControllerInterface().loadUserProfile(4242, new UserProfileControllerListener() {
                @Override
                public void onUserProfileLoaded(UserProfile userProfile) {
                }

                @Override
                public void onUserProfileFailed(String msg) {
                    failure[0] = String.valueOf(msg);
                }

                @Override
                public void onUserActivityListLoaded(List<UserActivity> userActivityList) {
                }

                @Override
                public void onUserActivityListFailed(String msg) {
                }
            });
            await(() -> failure[0] != null);
            // Drains pending main-looper work so the failure has reached the views before they are
            // checked.
            ScreenSupport.idle();
            // Without a profile, the avatar placeholder shows the initial of the cell's name
            // User4242, the username stays empty and the left layout stays invisible.
            assertEquals("U", text(profile, R.id.fanga_userprofile_noAvatarTextView));
            assertEquals("", text(profile, R.id.fanga_userprofile_username));
            assertEquals(View.INVISIBLE, profile.findViewById(R.id.fanga_left_layout).getVisibility());
        } finally {
            StubServer.start();
        }
    }
}
