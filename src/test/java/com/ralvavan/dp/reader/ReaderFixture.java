/*
 * Builds a three-page chapter on disk and opens the reader on it the way the kiosk does, then
 * offers helpers to reach its views and drive the main looper. The constructor writes the page
 * images, zave.json, the paneling, the English translation and the locales. open() hands the
 * paneling, translation and locales paths to the reader through ComicsSettings, so it needs a
 * constructed fixture. The static helpers depend on the reader's root holding the ReaderView first
 * and the Glasspane second.
 */
package com.ralvavan.dp.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.glasspane.Glasspane;
import com.ralvavan.dp.reader.model.fanga.ComicsSettings;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A small chapter for the reader tests: a zave folder of 3 pages (320x470 px, tiny PNGs), its paneling (page 1:
 * panels p1, p2 with bubble b1; page 2: p3, p4; page 3: no panel), an English translation and the locales.
 */
final class ReaderFixture
{
    /**
     * Shared id: it is the cloud issue id in the paneling and translation, the kiosk issue id, and
     * the prefix of the content id "issue-7~content".
     */
    static final String ISSUE = "issue-7";
    /**
     * Fully qualified class names of glasspane bars, handed to the reader as EXTRA_GLASSPANE_BARS.
     */
    static final String[] FANGA_BARS = {"com.ralvavan.dp.reader.glasspane.ToolbarBar", "com.ralvavan.dp.reader.glasspane.DocumentThumbnailsBrowserBar",
            "com.ralvavan.dp.reader.glasspane.navigationbars.fangabars.FangaDetectorBar", "com.ralvavan.dp.reader.glasspane.navigationbars.fangabars.FangaNavigationBar"};

    final File zave;
    /**
     * These three hold absolute file paths, not JSON text, because write() returns the path.
     */
    final String paneling;
    final String translation;
    final String locales;

    ReaderFixture(File dir, String sideToolbar) throws Exception
    {
        zave = new File(dir, "zave");
        StringBuilder pages = new StringBuilder();
        for (int i = 1; i <= 3; i++)
        {
            // Each page is a blank 32x47 RGB PNG under .zavePart/r/, while its zave.json entry
            // names resource r, file i.png and size 320x470.
            File png = new File(zave, ".zavePart/r/" + i + ".png");
            png.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(32, 47, BufferedImage.TYPE_INT_RGB), "png", png);
            // The comma goes only before entries 2 and 3, giving a valid three-element array.
            pages.append(i > 1 ? "," : "").append("{\"resourceName\":\"r\",\"fileName\":\"").append(i).append(".png\",\"width\":320,\"height\":470}");
        }
        // sideToolbar is pasted in raw, so it must be JSON text; null leaves the key out.
        write(new File(zave, "zave.json"), "{\"pages\":[" + pages + "]" + (sideToolbar != null ? ",\"sideToolbarDescription\":" + sideToolbar : "") + "}");
        // Three spreads, one per page: p1 at (0.1,0.1) holding oval bubble b1, and p2 at
        // (0.1,0.5); then p3 and p4; the third spread has no panels.
        paneling = write(new File(dir, "paneling.json"), "{\"cloud_issue_id\":\"" + ISSUE + "\",\"versionPaneling\":1,\"spreads\":["
                + "{\"panels\":[" + panel("p1", 0.1, 0.1, "{\"b1\":{\"id\":\"b1\",\"kind\":\"oval\",\"x\":0.1,\"y\":0.1,\"width\":0.5,\"height\":0.3,\"hasTranslations\":true}}")
                + "," + panel("p2", 0.1, 0.5, "{}") + "]},"
                + "{\"panels\":[" + panel("p3", 0.1, 0.1, "{}") + "," + panel("p4", 0.5, 0.6, "{}") + "]},"
                + "{\"panels\":[]}]}");
        // Spreads line up one to one with the paneling, and b1 here matches the b1 bubble id on
        // page 1.
        translation = write(new File(dir, "translation-en.json"), "{\"cloudIssueId\":\"" + ISSUE + "\",\"spreads\":["
                + "{\"bubbles\":{\"b1\":{\"id\":\"b1\",\"text\":\"Hello there\",\"frame\":{\"x\":0.15,\"y\":0.12,\"width\":0.2,\"height\":0.1}}}},{\"bubbles\":{}},{\"bubbles\":{}}]}");
        // Japanese is the origin language; English is listed at 0.8 complete.
        locales = write(new File(dir, "locales.json"), "{\"originalLanguageId\":\"ja\",\"languages\":{\"ja\":{\"language\":\"ja\",\"percentComplete\":1,\"originLanguage\":true},"
                + "\"en\":{\"language\":\"en\",\"percentComplete\":0.8}}}");
    }

    private static String panel(String id, double x, double y, String bubbles)
    {
        // Every panel gets a fixed 0.4x0.3 size; bubbles is inserted as raw JSON object text.
        return "{\"id\":\"" + id + "\",\"x\":" + x + ",\"y\":" + y + ",\"width\":0.4,\"height\":0.3,\"bubbles\":" + bubbles + "}";
    }

    private static String write(File file, String text) throws Exception
    {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /** The reader on this chapter in English, with these bars (and end-of-reading view, may be null), started as the kiosk starts it. */
    ActivityController<ReaderActivity> open(String[] bars, String endOfReadingView) throws Exception
    {
        Map<String, Object> extras = new HashMap<>();
        extras.put(ReaderActivity.EXTRA_GLASSPANE_BARS, bars);
        if (endOfReadingView != null)
            extras.put(ReaderActivity.EXTRA_END_OF_READING_VIEW, endOfReadingView);
        extras.put(ReaderActivity.EXTRA_COMICS_SETTINGS, new ComicsSettings(locales, paneling, translation, "en", new HashMap<String, String>()));
        // A set-up host activity is needed because startReader launches from an activity;
        // Robolectric records that intent instead of starting it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KioskUtils.startReader(host, new IssueKiosk(Issue.fromJSON(new JSONObject().put("id", ISSUE))), "content", ISSUE + "~content", zave.getAbsolutePath(), extras);
        // The recorded intent carries the extras startReader built, so the reader starts exactly
        // as it would from the kiosk.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        // 600 ms covers the 250 ms fades and the reader's initial posted work.
        idle(600);
        return controller;
    }

    static ViewGroup root(Activity activity)
    {
        // The first child of the content frame is the reader's root layout.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static ReaderView readerView(Activity activity)
    {
        return (ReaderView) root(activity).getChildAt(0);
    }

    static Glasspane glasspane(Activity activity)
    {
        return (Glasspane) root(activity).getChildAt(1);
    }

    static View bar(Activity activity, int feature)
    {
        return glasspane(activity).getBarByFeatureID(feature).getView();
    }

    /** Runs the main looper for that long (fades last 250 ms). */
    static void idle(long ms)
    {
        // idleFor advances the looper clock, so delayed runnables up to that time run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (background file work), at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Each round sleeps 10 ms to let background threads progress, then runs what they posted;
        // 500 rounds gives about 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
