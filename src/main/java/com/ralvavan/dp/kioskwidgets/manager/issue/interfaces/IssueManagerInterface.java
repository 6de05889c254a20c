package com.ralvavan.dp.kioskwidgets.manager.issue.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.Map;

/**
 * The kiosk issues as the screens use them: lookups (one server answer each, on the main thread),
 * purchase, download, reading and deletion of their sources.
 */
public interface IssueManagerInterface {

    /** Sets the listener that opens the reader and the one that shows dialogs; may be called again. */
    void initialize(Context context, IssueManagerImpl.OnReaderCalledListener onReaderCalledListener, KioskDialogListener dialogListener);

    void setReadDialogListener(KioskDialogListener dialogListener);

    /** → onRequestIssueKioskGot (the issue with its title and sources, or null and the error). */
    void retrieveIssueById(String issueId, IssueManagerRequestListener listener);

    /** → onRequestIssueKiosksForTitleGot. */
    void retrieveIssuesForTitleId(String titleId, IssueManagerRequestListener listener);

    /** → onRequestIssueKiosksForCategoryGot with all the category's issues. */
    void retrieveIssuesForCategoryId(String categoryId, IssueManagerRequestListener listener);

    /** → onRequestIssueKiosksForCategoryGot with at most limit issues (all when limit is 0 or less). */
    void retrieveIssuesForCategoryId(String categoryId, int limit, IssueManagerRequestListener listener);

    /** → onRequestIssueKiosksGot twice: the known issues matching term (null error), then the server's (non-null error). */
    void retrieveIssuesWithTerm(String term, IssueManagerRequestListener listener);

    /**
     * → onRequestIssueKiosksGot with the acquired issues of the filter's titles.
     * sortKey is unused (the server's chapter order); userData is handed back; withTitles is always true
     * here (the answer carries the titles); cacheFirst first answers with the known acquired issues (null
     * error); refresh is always done.
     */
    void retrievePurchasedIssuesFiltered(int limit, int offset, String sortKey, PurchasedIssueFilter filter, Map<String, Object> userData,
                                         boolean withTitles, IssueManagerRequestListener listener, boolean cacheFirst, boolean refresh);

    /** A free issue is acquired through the kiosk, a priced one goes to the billing stand-in (unpaid); an acquired one completes at once. */
    void buy(Activity activity, IssueKiosk issueKiosk, SourceInfo.SourceType sourceType, String formatType, KioskKitPurchaseListener listener);

    /** Downloads and unpacks a source's zave; the issue's observers follow the progress. */
    void download(Activity activity, IssueKiosk issueKiosk, String sourceId);

    void cancelDownload(IssueKiosk issueKiosk, String sourceId);

    /** Deletes every downloaded source of the issue. */
    void deleteZaves(IssueKiosk issueKiosk);

    /** A readable source → OnReaderCalledListener; otherwise the dialog listener is told. */
    void read(Activity activity, IssueKiosk issueKiosk, String sourceId, Map<String, Object> readerExtras);
}
