package com.ralvavan.fanga.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.ralvavan.fanga.ScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * V5: a volunteer cell opens the user profile (the stub's user N: languages en and fr, N%7 panels, N%5+1 bubbles,
 * N%3 translations, a Facebook URL only, three activity rows on a catalogue issue).
 */
@RunWith(RobolectricTestRunner.class)
public class FangaUserProfileActivityTest {

    private Activity _home;

    @Before
    public void startApp() throws Exception {
        _home = ScreenSupport.startHome();
    }

    private FangaUserProfileActivity openFromVolunteer(int userId) throws Exception {
        VolunteerUserCellView cell = new VolunteerUserCellView(_home);
        cell.updateView(new Volunteer(new JSONObject().put("userId", userId).put("name", "User" + userId).put("avatar", "")
                .put("language", "fr").put("nbPanel", 1).put("nbBubble", 2).put("nbTranslation", 3)));
        cell.performClick();
        return ScreenSupport.openNext(_home, FangaUserProfileActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile's list rows: each bound as the list binds it; returns the bound item views. */
    private static List<View> rows(FangaUserProfileActivity profile) {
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
        FangaUserProfileActivity profile = openFromVolunteer(12);
        await(() -> text(profile, R.id.fanga_userprofile_username).equals("User12"));
        assertEquals("English, French", text(profile, R.id.fanga_userprofile_languages));
        assertEquals("5 panels|3 bubbles|0 translations", text(profile, R.id.fanga_userprofile_panel) + "|"
                + text(profile, R.id.fanga_userprofile_bubble) + "|" + text(profile, R.id.fanga_userprofile_translation));

        assertTrue(profile.findViewById(R.id.fanga_userprofile_facebook).isEnabled());
        assertFalse(profile.findViewById(R.id.fanga_userprofile_twitter).isEnabled());
        profile.findViewById(R.id.fanga_userprofile_facebook).performClick();
        Intent social = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals("https://facebook.com/user12", social.getDataString());

        // About me (tab 0), then Activity
        await(() -> rows(profile).size() == 2);
        WebView aboutMe = rows(profile).get(1).findViewById(R.id.fanga_userprofile_view_aboutme);
        assertEquals("About User12", shadowOf(aboutMe).getLastLoadDataWithBaseURL().data);
        TabLayout tabs = rows(profile).get(0).findViewById(R.id.storekit_tablayout_view);
        tabs.getTabAt(1).select();
        await(() -> rows(profile).size() == 4);
        String activity = ScreenSupport.texts(rows(profile).get(1)) + " / " + ScreenSupport.texts(rows(profile).get(3));
        assertTrue(activity, activity.startsWith("User12 created a bubble in chapter 1 of Iron Garden|30 min ago / User12 created a panel"));

        profile.findViewById(R.id.fanga_userprofile_avatar_drawee).performClick();
        Intent avatar = shadowOf(profile).getNextStartedActivity();
        assertEquals(FangaFullScreenAvatarActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals("User12", avatar.getStringExtra("IMAGE_TEXT"));
    }

    @Test
    public void profileThatFailsToLoad_keepsTheInitialOnly() throws Exception {
        System.setProperty(StubServer.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            FangaUserProfileActivity profile = openFromVolunteer(4242);
            // the screen's own request fails the same way as this one
            final String[] failure = new String[1];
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
            ScreenSupport.idle();
            assertEquals("U", text(profile, R.id.fanga_userprofile_noAvatarTextView));
            assertEquals("", text(profile, R.id.fanga_userprofile_username));
            assertEquals(View.INVISIBLE, profile.findViewById(R.id.fanga_left_layout).getVisibility());
        } finally {
            StubServer.start();
        }
    }
}
