/*
 * Prepares the reader launch from a FangaReaderSettings and records which chapter was last read.
 * startReading first checks that the reader is not running and that the paths and language code
 * are set. It then fills the extras map with glass pane bar class names, the end-of-reading view
 * and a ComicsSettings. On success it calls onReadStarted, which marks the settings as running and
 * writes the issue id and a timestamp to shared preferences. It also stores the extras back into
 * the settings, and the returned ReaderLaunchingState tells the caller whether to launch.
 */
package com.ralvavan.fanga.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.fanga.ComicsSettings;
import com.ralvavan.fanga.util.LastReadUtils;

import java.util.HashMap;
import java.util.Map;

public class FangaReaderUtil {


    /**
     * @return PARAMETER_MISSING if the reader is already running or a required setting is missing,
     * LAUNCHING_FAIL if no translation is provided for a non-original language
     */
    public static ReaderLaunchingState startReading(Context context, @NonNull IssueKiosk kiosk, FangaReaderSettings fangaReaderSettings) {

        ReaderLaunchingState launchingState;
        // A running reader is treated like a missing parameter, so a second call after a success
        // changes nothing and returns PARAMETER_MISSING. The translation path is checked later,
        // only for non-original languages.
        if (fangaReaderSettings.isReaderRunning() || fangaReaderSettings.getPanelingFilePath() == null || fangaReaderSettings.getLocaleFilePath() == null || fangaReaderSettings.getLanguageCode() == null) {
            launchingState = ReaderLaunchingState.PARAMETER_MISSING;

        } else {
            final Map<String, Object> readerExtras;

            // Reusing the caller's map keeps their own entries. The put calls below overwrite the
            // same keys on each call.
            if (fangaReaderSettings.getReaderExtrasParameters() == null) {
                readerExtras = new HashMap<>();
            } else {
                readerExtras = fangaReaderSettings.getReaderExtrasParameters();
            }

            // The views are passed as fully qualified class name strings under fixed keys, in the
            // order listed.
            readerExtras.put("ExtraGlasspaneBars", new String[]{"com.ralvavan.fanga.reader.view.FangaToolbarBar",
                    "com.ralvavan.dp.reader.glasspane.DocumentThumbnailsBrowserBar",
                    "com.ralvavan.dp.reader.glasspane.navigationbars.fangabars.FangaDetectorBar",
                    "com.ralvavan.dp.reader.glasspane.navigationbars.fangabars.FangaNavigationBar",
                    "com.ralvavan.fanga.reader.view.FangaAnnotationBar",
                    "com.ralvavan.fanga.reader.view.FangaSettingsBar",
                    "com.ralvavan.fanga.reader.view.FangaHelpBar"});
            readerExtras.put("ExtraEndOfReadingView", "com.ralvavan.fanga.reader.view.EndOfReadingView");

            //Adding translation to the reader if one is provided, showing the default language otherwise
            if (fangaReaderSettings.isOriginalLanguage()) {
                // The null third argument is where the translation path goes in the other branch,
                // so this reader shows only the original text.
                final ComicsSettings settings = new ComicsSettings(fangaReaderSettings.getLocaleFilePath(),
                        fangaReaderSettings.getPanelingFilePath(), null, fangaReaderSettings.getLanguageCode(), new HashMap<String, String>());
                readerExtras.put("ExtraComicsSettings", settings);
                // onReadStarted runs before the extras are stored. After it, the settings report
                // running and the caller reads the launch extras from getReaderExtrasParameters.
                onReadStarted(context, kiosk, fangaReaderSettings);
                fangaReaderSettings.setReaderExtrasParameters(readerExtras);
                launchingState = ReaderLaunchingState.LAUNCHING_READY_TO_START;
            } else {
                // A non-original language needs a translation file. Without one, the launch fails.
                if (fangaReaderSettings.getTranslationFilePath() != null) {
                    final ComicsSettings settings = new ComicsSettings(fangaReaderSettings.getLocaleFilePath(),
                            fangaReaderSettings.getPanelingFilePath(), fangaReaderSettings.getTranslationFilePath(), fangaReaderSettings.getLanguageCode(), new HashMap<String, String>());
                    readerExtras.put("ExtraComicsSettings", settings);
                    onReadStarted(context, kiosk, fangaReaderSettings);
                    fangaReaderSettings.setReaderExtrasParameters(readerExtras);
                    launchingState = ReaderLaunchingState.LAUNCHING_READY_TO_START;
                } else {
                    // On failure the settings' extras are not replaced. A caller-supplied map
                    // still holds the bar and end-view entries added above.
                    launchingState = ReaderLaunchingState.LAUNCHING_FAIL;
                    fangaReaderSettings.setLaunchingState(LaunchingState.NONE);
                    fangaReaderSettings.setIsReaderRunning(false);
                }
            }

        }
        return launchingState;
    }

    /**
     * Called only on the two success paths of startReading. It resets the launching state to NONE
     * and marks the reader running.
     */
    private static void onReadStarted(Context context, IssueKiosk issueKiosk, FangaReaderSettings fangaReaderSettings) {
        fangaReaderSettings.setLaunchingState(LaunchingState.NONE);
        fangaReaderSettings.setIsReaderRunning(true);

        // With no title id, the last-read record is skipped, but the running flag is still set.
        String titleId = issueKiosk.getTitleBundleId();
        if (titleId != null) {
            SharedPreferences pref = context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);
            // Both keys come from the title id, so each title keeps one last-read issue and time,
            // overwritten on each read. The two values go through separate edits, each applied
            // asynchronously.
            pref.edit().putString(LastReadUtils.getIssueIdPreferenceString(titleId), issueKiosk.getId()).apply();
            pref.edit().putLong(LastReadUtils.getDatePreferenceString(titleId), System.currentTimeMillis()).apply();
        }

    }
}
