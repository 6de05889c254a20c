/*
 * Keeps one IssueKiosk per issue id in _issues and sends every issue in a server answer through
 * register, which creates or updates that shared object and gives any embedded title to the title
 * service's cache. Lookups make the HTTP call on a background thread and deliver on the main
 * thread; the search and purchased-issue lookups can first answer from the registry with a null
 * error. Purchases and downloads change state on the IssueKiosk or its SourceKiosk and call
 * notifyObservers after each change. A download fills a source's zave folder, which read later
 * hands to the reader listener set by initialize.
 */
package com.ralvavan.dp.kioskwidgets.manager.issue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskkit.service.KioskKitThreads;
import com.ralvavan.dp.kioskkit.service.title.implement.TitleServiceImpl;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.billing.BillingStandIn;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.fanga.R;
import com.ralvavan.storekit.StoreKitApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The kiosk's issue manager. One instance keeps one IssueKiosk per issue id, so every screen sees the
 * same purchase and download state.
 */
public class IssueManagerImpl implements IssueManagerInterface {

    private static final String LOG_TAG = "IssueManagerImpl";

    /** Opens the reader on a downloaded source. */
    public interface OnReaderCalledListener {
        /**
         * uniqueId receives the source's zave id and zavePath its folder from getZavePath.
         */
        void onReaderCalled(Activity activity, IssueKiosk issue, String sourceId, String uniqueId, String zavePath, Map<String, Object> readerExtras);
    }

    /**
     * Guarded by synchronized (_issues) wherever it is read or written.
     */
    private final Map<String, IssueKiosk> _issues = new HashMap<>();
    /**
     * Numbers the buy calls, giving ids such as "buy-1" and "buy-2", so the listener can tell
     * purchases apart.
     */
    private final AtomicInteger _requestCounter = new AtomicInteger();
    /**
     * Both the constructor and initialize store the application context; initialize replaces the
     * one given here.
     */
    private Context _context;
    /**
     * Null until initialize; read then shows the dialog instead.
     */
    private OnReaderCalledListener _onReaderCalledListener;
    private KioskDialogListener _dialogListener;

    public IssueManagerImpl(Context context) {
        _context = context.getApplicationContext();
    }

    @Override
    public void initialize(Context context, OnReaderCalledListener onReaderCalledListener, KioskDialogListener dialogListener) {
        _context = context.getApplicationContext();
        _onReaderCalledListener = onReaderCalledListener;
        _dialogListener = dialogListener;
    }

    @Override
    public void setReadDialogListener(KioskDialogListener dialogListener) {
        _dialogListener = dialogListener;
    }

    // Lookups

    @Override
    public void retrieveIssueById(final String issueId, final IssueManagerRequestListener listener) {
        KioskKitThreads.background(new Runnable() {
            @Override
            public void run() {
                IssueKiosk issueKiosk;
                ConnectionError error;
                try {
                    // A null id goes through the same catch path as a failed request, so it ends
                    // with a NotFound error and no request is made.
                    if (issueId == null) {
                        throw new ConnectionHelper.ConnectionException(new ConnectionError(ConnectionError.ConnectionErrorType.NotFound, "No issue id"));
                    }
                    issueKiosk = register(KioskKitJson.object(ConnectionHelper.request("GET", "issues/" + ConnectionHelper.encode(issueId))));
                    // An answer register can't use gives a BadData error and a null issue.
                    error = issueKiosk == null ? badData(issueId) : ConnectionError.noError();
                } catch (ConnectionHelper.ConnectionException e) {
                    // On failure the issue already in the registry, if any, is still delivered
                    // along with the error.
                    issueKiosk = known(issueId);
                    error = e.getError();
                }
                final IssueKiosk result = issueKiosk;
                final ConnectionError resultError = error;
                KioskKitThreads.main(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestIssueKioskGot(result, null, resultError);
                    }
                });
            }
        });
    }

    @Override
    public void retrieveIssuesForTitleId(final String titleId, final IssueManagerRequestListener listener) {
        requestList("titles/" + ConnectionHelper.encode(titleId) + "/issues", new ListAnswer() {
            @Override
            public void deliver(List<IssueKiosk> issues, ConnectionError error) {
                listener.onRequestIssueKiosksForTitleGot(titleId, issues, null, error);
            }
        });
    }

    @Override
    public void retrieveIssuesForCategoryId(String categoryId, IssueManagerRequestListener listener) {
        // The one-argument form asks with limit 0.
        retrieveIssuesForCategoryId(categoryId, 0, listener);
    }

    @Override
    public void retrieveIssuesForCategoryId(final String categoryId, int limit, final IssueManagerRequestListener listener) {
        requestList("categories/" + ConnectionHelper.encode(categoryId) + "/issues?limit=" + limit, new ListAnswer() {
            @Override
            public void deliver(List<IssueKiosk> issues, ConnectionError error) {
                listener.onRequestIssueKiosksForCategoryGot(categoryId, issues, null, error);
            }
        });
    }

    @Override
    public void retrieveIssuesWithTerm(String term, final IssueManagerRequestListener listener) {
        // Lowercased with Locale.ROOT so matching doesn't depend on the device language.
        final String lowerTerm = term == null ? "" : term.toLowerCase(Locale.ROOT);
        final List<IssueKiosk> local = new ArrayList<>();
        synchronized (_issues) {
            for (IssueKiosk issueKiosk : _issues.values()) {
                // Case-insensitive substring match on the name: term "Sport" finds "Weekly
                // Sports". An empty or null term finds nothing locally.
                if (!lowerTerm.isEmpty() && issueKiosk.getName() != null && issueKiosk.getName().toLowerCase(Locale.ROOT).contains(lowerTerm)) {
                    local.add(issueKiosk);
                }
            }
        }
        // The listener is called twice: first with these local matches and a null error, then with
        // the server's results and its error.
        KioskKitThreads.main(new Runnable() {
            @Override
            public void run() {
                listener.onRequestIssueKiosksGot(local, null, null);
            }
        });
        // A null term is sent as an empty search.
        requestList("search?term=" + ConnectionHelper.encode(term == null ? "" : term), new ListAnswer() {
            @Override
            public void deliver(List<IssueKiosk> issues, ConnectionError error) {
                listener.onRequestIssueKiosksGot(issues, null, error);
            }
        });
    }

    @Override
    public void retrievePurchasedIssuesFiltered(int limit, int offset, String sortKey, final PurchasedIssueFilter filter, final Map<String, Object> userData,
                                                boolean withTitles, final IssueManagerRequestListener listener, boolean cacheFirst, boolean refresh) {
        StringBuilder titleIds = new StringBuilder();
        for (String titleId : filter.getTitleIds()) {
            // Joins the ids with commas: [a, b] becomes "a,b", and no ids give an empty string.
            titleIds.append(titleIds.length() == 0 ? "" : ",").append(titleId);
        }
        if (cacheFirst) {
            final List<IssueKiosk> local = new ArrayList<>();
            synchronized (_issues) {
                for (IssueKiosk issueKiosk : _issues.values()) {
                    // Only acquired issues count; an empty title filter accepts every title.
                    if (issueKiosk.isAcquired() && (filter.getTitleIds().isEmpty() || filter.getTitleIds().contains(issueKiosk.getTitleBundleId()))) {
                        local.add(issueKiosk);
                    }
                }
            }
            KioskKitThreads.main(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestIssueKiosksGot(local, userData, null);
                }
            });
        }
        // The server is asked whether or not the cached answer went out, so with cacheFirst the
        // listener is called twice.
        requestList("purchased?titleIds=" + ConnectionHelper.encode(titleIds.toString()) + "&limit=" + limit + "&offset=" + offset, new ListAnswer() {
            @Override
            public void deliver(List<IssueKiosk> issues, ConnectionError error) {
                listener.onRequestIssueKiosksGot(issues, userData, error);
            }
        });
    }

    // Purchase

    @Override
    public void buy(final Activity activity, final IssueKiosk issueKiosk, SourceInfo.SourceType sourceType, String formatType, final KioskKitPurchaseListener listener) {
        final String requestId = "buy-" + _requestCounter.incrementAndGet();
        final String productId = issueKiosk.getId();
        // An issue already acquired completes at once, with no server call.
        if (issueKiosk.isAcquired()) {
            KioskKitThreads.main(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseCompleted(requestId, productId);
                }
            });
            return;
        }
        KioskKitThreads.background(new Runnable() {
            @Override
            public void run() {
                ConnectionError error;
                // A null price marks a free issue, acquired by a POST, which succeeds only if the
                // answer registers as acquired. Priced issues go to BillingStandIn.purchase, whose
                // PurchaseFailed error becomes the failure.
                if (issueKiosk.getPrice() == null) {
                    try {
                        IssueKiosk acquired = register(KioskKitJson.object(ConnectionHelper.request("POST", "issues/" + ConnectionHelper.encode(productId) + "/acquire")));
                        error = acquired != null && acquired.isAcquired() ? null : badData(productId);
                    } catch (ConnectionHelper.ConnectionException e) {
                        error = e.getError();
                    }
                } else {
                    error = BillingStandIn.purchase(activity, productId);
                }
                // Here a null error, not noError, marks success; observers are told before the
                // listener.
                if (error == null) {
                    issueKiosk.setAcquired(true);
                    issueKiosk.notifyObservers();
                }
                final ConnectionError purchaseError = error;
                KioskKitThreads.main(new Runnable() {
                    @Override
                    public void run() {
                        if (purchaseError == null) {
                            listener.onPurchaseCompleted(requestId, productId);
                        } else {
                            listener.onPurchaseFailed(requestId, purchaseError, false);
                        }
                    }
                });
            }
        });
    }

    // Download, delete, read

    @Override
    public void download(Activity activity, final IssueKiosk issueKiosk, String sourceId) {
        final SourceKiosk source = issueKiosk.getSourceKiosk(sourceId);
        // Nothing happens for an unknown source, one already downloading or one already readable.
        if (source == null || source.isDownloading() || source.isReadable()) {
            return;
        }
        // The state is set before the background work starts, so a later call sees downloading and
        // returns.
        final SourceKiosk.DownloadState state = source.getState();
        state.downloading = true;
        state.cancelling = false;
        state.progress = 0;
        state.readable = false;
        issueKiosk.notifyObservers();
        KioskKitThreads.background(new Runnable() {
            @Override
            public void run() {
                // The zip sits beside the zave folder and is named after the zave id; it is
                // deleted whatever the outcome.
                File folder = new File(source.getZavePath(_context));
                File zip = new File(folder.getParentFile(), source.getZaveId() + ".zip");
                boolean done = false;
                try {
                    // Clears any earlier folder so old files don't mix with the new unpack.
                    deleteRecursively(folder);
                    folder.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(zip);
                    boolean complete;
                    try {
                        complete = ConnectionHelper.download("sources/" + ConnectionHelper.encode(source.getId()) + "/zave", out, new ConnectionHelper.DownloadProgressListener() {
                            @Override
                            public boolean onProgress(long doneBytes, long total) {
                                // Progress stops at 99 until unpacking proves the zave: 512 of
                                // 2048 bytes gives 25. An unknown total keeps the last value, and
                                // observers are told only when the number changes.
                                int progress = total > 0 ? (int) Math.min(99, doneBytes * 100 / total) : state.progress;
                                if (progress != state.progress) {
                                    state.progress = progress;
                                    issueKiosk.notifyObservers();
                                }
                                // The flag set by cancelDownload is read here, so a cancel is seen
                                // only at the next progress call.
                                return !state.cancelling;
                            }
                        });
                    } finally {
                        // The stream is closed before unzip reads the file.
                        out.close();
                    }
                    // An incomplete transfer skips unpacking and counts as a failure.
                    if (complete) {
                        unzip(zip, folder);
                        // The zave counts as done only if the description file was unpacked at the
                        // folder's root.
                        done = new File(folder, KioskConstants.ZAVE_DESCRIPTION_FILE).isFile();
                    }
                } catch (ConnectionHelper.ConnectionException | IOException e) {
                    Log.w(LOG_TAG, "download of " + source.getId() + " failed: " + e.getMessage());
                }
                zip.delete();
                if (!done) {
                    deleteRecursively(folder);
                }
                // On success progress is 100 and the source readable; on failure or cancel
                // progress is -1 and it isn't. Both flags are cleared so a new download can start.
                state.progress = done ? 100 : -1;
                state.readable = done;
                state.cancelling = false;
                state.downloading = false;
                issueKiosk.notifyObservers();
            }
        });
    }

    @Override
    public void cancelDownload(IssueKiosk issueKiosk, String sourceId) {
        SourceKiosk source = issueKiosk.getSourceKiosk(sourceId);
        // Only sets the flag; the running download clears it in its final step.
        if (source != null && source.isDownloading()) {
            source.getState().cancelling = true;
            issueKiosk.notifyObservers();
        }
    }

    @Override
    public void deleteZaves(final IssueKiosk issueKiosk) {
        KioskKitThreads.background(new Runnable() {
            @Override
            public void run() {
                for (SourceKiosk source : issueKiosk.getSourceKiosks()) {
                    // Sources still downloading are skipped and their folders left to the running
                    // download; the others end up not readable, with progress -1.
                    if (!source.isDownloading()) {
                        deleteRecursively(new File(source.getZavePath(_context)));
                        source.getState().readable = false;
                        source.getState().progress = -1;
                    }
                }
                issueKiosk.notifyObservers();
            }
        });
    }

    @Override
    public void read(final Activity activity, final IssueKiosk issueKiosk, final String sourceId, final Map<String, Object> readerExtras) {
        // Looked up on the caller's thread; the readable check and the callback run on the main
        // thread.
        final SourceKiosk source = issueKiosk.getSourceKiosk(sourceId);
        KioskKitThreads.main(new Runnable() {
            @Override
            public void run() {
                if (source != null && source.isReadable() && _onReaderCalledListener != null) {
                    _onReaderCalledListener.onReaderCalled(activity, issueKiosk, sourceId, source.getZaveId(), source.getZavePath(_context), readerExtras);
                } else if (_dialogListener != null) {
                    _dialogListener.showInfoDialog(0, _context.getString(R.string.kiosk_read_unavailable_title),
                            _context.getString(R.string.kiosk_read_unavailable_content), null);
                }
            }
        });
    }

    // Helpers

    private interface ListAnswer {
        void deliver(List<IssueKiosk> issues, ConnectionError error);
    }

    private void requestList(final String path, final ListAnswer answer) {
        KioskKitThreads.background(new Runnable() {
            @Override
            public void run() {
                // The list is never null: on a request error, or a body that isn't an array, it
                // stays empty and carries that error or BadData.
                final List<IssueKiosk> issues = new ArrayList<>();
                ConnectionError error;
                try {
                    JSONArray array = KioskKitJson.array(ConnectionHelper.request("GET", path));
                    error = array == null ? badData(path) : ConnectionError.noError();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Entries that don't register as issues are dropped, so the list can be
                        // shorter than the array.
                        IssueKiosk issueKiosk = register(array.optJSONObject(i));
                        if (issueKiosk != null) {
                            issues.add(issueKiosk);
                        }
                    }
                } catch (ConnectionHelper.ConnectionException e) {
                    error = e.getError();
                }
                final ConnectionError resultError = error;
                KioskKitThreads.main(new Runnable() {
                    @Override
                    public void run() {
                        answer.deliver(issues, resultError);
                    }
                });
            }
        });
    }

    /** The shared IssueKiosk of a server answer (with its title, kept in the title service's cache), or null for bad data. */
    private IssueKiosk register(JSONObject json) {
        Issue issue = Issue.fromJSON(json);
        if (issue == null || issue.getId() == null) {
            return null;
        }
        Title title = Title.fromJSON(json.optJSONObject("title"));
        synchronized (_issues) {
            // An existing IssueKiosk is updated in place, so screens holding it keep seeing the
            // same object.
            IssueKiosk issueKiosk = _issues.get(issue.getId());
            if (issueKiosk == null) {
                issueKiosk = new IssueKiosk(issue);
                _issues.put(issue.getId(), issueKiosk);
            } else {
                issueKiosk.update(issue);
            }
            // Only a parsed title is set and cached. keep is called while the _issues lock is held
            // and takes the title service's lock, so this path locks _issues first.
            if (title != null) {
                issueKiosk.setTitle(title);
                ((TitleServiceImpl) StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService()).keep(title);
            }
            return issueKiosk;
        }
    }

    private IssueKiosk known(String issueId) {
        synchronized (_issues) {
            return _issues.get(issueId);
        }
    }

    /**
     * The BadData error names the path or id whose answer couldn't be used.
     */
    private static ConnectionError badData(String what) {
        return new ConnectionError(ConnectionError.ConnectionErrorType.BadData, "Unreadable answer for " + what);
    }

    private static void unzip(File zip, File folder) throws IOException {
        // The trailing separator makes the prefix test exact: with folder /kiosk/abc, an entry
        // resolving to /kiosk/abcd/x fails it.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // An entry that resolves outside the folder, such as "../x", throws, and that
                // fails the whole download.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the zave: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here, because an entry can come without a directory
                // entry of its own.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // in.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or a missing path, so both cases fall through to
        // delete; children go first because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
