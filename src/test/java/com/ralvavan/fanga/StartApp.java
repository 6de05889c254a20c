package com.ralvavan.fanga;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.reader.ReaderActivity;
import com.ralvavan.fanga.activity.FangaDetailActivity;
import com.ralvavan.fanga.activity.FangaHomeActivity;
import com.ralvavan.fanga.activity.FangaStoreModelActivity;
import com.ralvavan.fanga.activity.SplashscreenFangaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test of its own): starts the stub server, launches the app's launcher activity
 * under Robolectric, idles until the splash has handed over to the home screen and prints the visible texts
 * of each screen. With -Dstoremodel=KEY it then types KEY on the home screen, presses OK and prints the store
 * page. With -Dread=ISSUE_ID it opens that chapter's detail screen, as a chapter cell's tap does, presses
 * Read and prints the reader's first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + StubServer.start());

        Activity splash = Robolectric.buildActivity(SplashscreenFangaActivity.class).setup().get();
        print("Splash", splash);
        shadowOf(Looper.getMainLooper()).idle();

        Activity home = StoreScreens.follow(splash, FangaHomeActivity.class);
        print("Home", home);

        String key = System.getProperty("storemodel");
        if (key != null) {
            ((EditText) home.findViewById(R.id.fanga_home_textview)).setText(key);
            ((Button) home.findViewById(R.id.fanga_home_storemodelokbutton)).performClick();
            print("Store page " + key, StoreScreens.follow(home, FangaStoreModelActivity.class));
        }

        String issueId = System.getProperty("read");
        if (issueId != null) {
            FangaDetailActivity detail = DetailTestSupport.detail(issueId, Issue.class);
            Button read = detail.findViewById(R.id.fanga_detailview_button_main);
            DetailTestSupport.await(() -> read.isShown() && "Read".contentEquals(read.getText()));
            print("Chapter " + issueId, detail);
            read.performClick();
            DetailTestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
            print("Reader", StoreScreens.follow(detail, ReaderActivity.class));
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println("=== " + screen + " (" + activity.getClass().getSimpleName() + ")" + " title: " + activity.getTitle());
        for (String text : StoreScreens.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
