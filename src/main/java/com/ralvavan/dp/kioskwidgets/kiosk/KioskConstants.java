package com.ralvavan.dp.kioskwidgets.kiosk;

import android.content.Context;

import java.io.File;

/**
 * Where the kiosk keeps downloaded issues, and the shape of a downloaded issue (a zave).
 * <p>
 * A zave is a zip the issue manager's download unpacks into buildIssueFilePath(context, zaveId). It holds
 * {@value #ZAVE_DESCRIPTION_FILE}: {"issueId": "...", "sourceId": "...", "pages": [{"resourceName": "page1",
 * "fileName": "page1.png", "width": 60, "height": 90}, ...]} (pages in reading order, width/height in px), and
 * each page image at .zavePart/&lt;resourceName&gt;/&lt;fileName&gt;.
 */
public final class KioskConstants {

    public static final String ZAVE_DESCRIPTION_FILE = "zave.json";
    /** Between the issue id and the source id in a zave id. */
    public static final String ZAVE_ID_SEPARATOR = "~";

    private KioskConstants() {
    }

    /** The folder of a downloaded zave ("" gives the folder of all of them), ending with a separator. */
    public static String buildIssueFilePath(Context context, String zaveId) {
        File folder = new File(new File(context.getFilesDir(), "kiosk"), zaveId);
        return folder.getAbsolutePath() + File.separator;
    }
}
