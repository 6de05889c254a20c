package com.ralvavan.dp.kioskwidgets.model.utils;

import android.content.Context;
import android.graphics.Point;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.fanga.R;

/**
 * Questions the screens ask about a kiosk issue and its sources. The source checks accept null.
 */
public final class IssueKioskUtils {

    private IssueKioskUtils() {
    }

    /** The source of that type to use: a readable one, else one being downloaded, else the first; null if none. */
    public static SourceKiosk getBestSource(Context context, IssueKiosk issueKiosk, SourceInfo.SourceType sourceType) {
        SourceKiosk best = null;
        for (SourceKiosk source : issueKiosk.getSourceKiosks()) {
            if (source.getType() == sourceType && (best == null || rank(source) > rank(best))) {
                best = source;
            }
        }
        return best;
    }

    private static int rank(SourceKiosk source) {
        return isDownloaded(source) ? 2 : isDownloading(source) ? 1 : 0;
    }

    public static boolean isDownloaded(SourceKiosk source) {
        return source != null && source.isReadable();
    }

    public static boolean isDownloading(SourceKiosk source) {
        return source != null && source.isDownloading();
    }

    /** Neither downloaded nor being downloaded. */
    public static boolean isDownloadable(SourceKiosk source) {
        return source != null && !source.isReadable() && !source.isDownloading();
    }

    /** A short text of where the issue stands: downloading n%, downloaded, acquired, free or its price. */
    public static String getIssueState(Context context, Issue issue, SourceKiosk source) {
        if (isDownloading(source)) {
            return context.getString(R.string.kiosk_state_downloading, source.getGlobalDownloadProgress());
        }
        if (isDownloaded(source)) {
            return context.getString(R.string.kiosk_state_downloaded);
        }
        if (issue.isAcquired()) {
            return context.getString(R.string.kiosk_state_acquired);
        }
        return issue.getPrice() == null ? context.getString(R.string.kiosk_state_free) : issue.getPrice();
    }

    /** The cover of the issue at that size: the URL already loaded for it, and the one to load. */
    public static CoverURL getCoverURLFromBestSource(Context context, IssueKiosk issueKiosk, Point size) {
        CoverManager coverManager = CoverManager.getInstance(context);
        return new CoverURL(coverManager.getImageURLFromCache(size, issueKiosk.getCoverIds(), null),
                coverManager.getImageURL(size, issueKiosk.getCoverIds(), null));
    }

    /** The issue id of a zave id (see SourceKiosk.getZaveId); the id itself when it holds no source part. */
    public static String getIssueIdFromZaveId(String zaveId) {
        if (zaveId == null) {
            return null;
        }
        int separator = zaveId.lastIndexOf(KioskConstants.ZAVE_ID_SEPARATOR);
        return separator < 0 ? zaveId : zaveId.substring(0, separator);
    }
}
