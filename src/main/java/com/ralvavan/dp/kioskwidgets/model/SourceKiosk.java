package com.ralvavan.dp.kioskwidgets.model;

import android.content.Context;

import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.storekit.StoreKitApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A source of a kiosk issue with its download state. The state is shared by every SourceKiosk of the
 * same source id, so all copies of an issue show the same download.
 */
public class SourceKiosk extends Source {

    private static final long serialVersionUID = 1L;

    /** The download state of one source id. */
    public static class DownloadState {
        public volatile boolean downloading;
        public volatile boolean cancelling;
        public volatile int progress = -1;
        /** Null until the zave folder has been looked at. */
        public volatile Boolean readable;
    }

    private static final Map<String, DownloadState> STATES = new HashMap<>();

    private final IssueKiosk _issue;

    public SourceKiosk(Source source, IssueKiosk issue) {
        super(source);
        _issue = issue;
    }

    public IssueKiosk getIssue() {
        return _issue;
    }

    public DownloadState getState() {
        synchronized (STATES) {
            DownloadState state = STATES.get(_id);
            if (state == null) {
                state = new DownloadState();
                STATES.put(_id, state);
            }
            return state;
        }
    }

    /** The id of the unpacked content: the issue id and the source id (see IssueKioskUtils.getIssueIdFromZaveId). */
    public String getZaveId() {
        return _issue.getId() + KioskConstants.ZAVE_ID_SEPARATOR + _id;
    }

    public String getZavePath(Context context) {
        return KioskConstants.buildIssueFilePath(context, getZaveId());
    }

    public boolean isDownloading() {
        return getState().downloading;
    }

    public boolean isDownloadCancelling() {
        return getState().cancelling;
    }

    /** 0..100 while or after downloading, 0 before. */
    public int getGlobalDownloadProgress() {
        int progress = getState().progress;
        return progress < 0 ? (isReadable() ? 100 : 0) : progress;
    }

    /** The progress of the part being downloaded (one part here), -1 when none is. */
    public int getFirstPartDownloadProgress() {
        return isDownloading() ? getState().progress : -1;
    }

    /** True when the zave is unpacked on the device. */
    public boolean isReadable() {
        DownloadState state = getState();
        if (state.readable == null) {
            StoreKitApplication application = StoreKitApplication.getInstance();
            state.readable = application != null && !state.downloading
                    && new File(getZavePath(application), KioskConstants.ZAVE_DESCRIPTION_FILE).isFile();
        }
        return state.readable;
    }
}
