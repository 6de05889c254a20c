/*
 * Declares the actions a controller performs on one issue and how it reports back. Callers
 * register listeners, set the current issue, then call the action methods. getTitle and delete
 * take no issue argument, so they act on whatever issue the controller already holds. Title
 * lookups and purchase outcomes come back through StoreKitIssueDetailControllerListener.
 */
package com.ralvavan.storekit.controller.interfaces;

import android.app.Activity;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;

import java.util.Map;

/**
 * The actions on one issue: its title, buy, download, cancel, delete and read.
 */
public interface StoreKitIssueDetailControllerInterface {

    /**
     * A controller can have several listeners, and removeIssueDetailListener takes one back out.
     */
    void addIssueDetailListener(StoreKitIssueDetailControllerListener listener);

    void removeIssueDetailListener(StoreKitIssueDetailControllerListener listener);

    void setCurrentIssueKiosk(IssueKiosk issueKiosk);

    /** Answers through {@link StoreKitIssueDetailControllerListener#onTitleGot}. */
    void getTitle();

    void download(String sourceId);

    void cancelDownload(String sourceId);

    void delete();

    void buy(Activity activity, SourceInfo.SourceType sourceType, String formatType);

    void read(Activity activity, String sourceId, Map<String, Object> readerExtras, String issueId, KioskDialogListener dialogListener);

    void acquiredFromSubscription(IssueKiosk issueKiosk);
}
