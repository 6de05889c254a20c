/*
 * Fetches volunteer data for an issue or a title, either from the network via JsonRequester or by
 * parsing a local file, and hands the resulting VolunteersModel to VolunteersServiceListener
 * callbacks. Each id is turned into a file path, and that path keys everything: listener lists,
 * in-flight markers and the cache timers. Concurrent calls for the same path share one pending
 * operation. Later callers just join the listener list, and everyone on it is notified once when
 * the operation ends. Network and file reads keep separate state, so both can run for the same id
 * at once without sharing listeners.
 */
package com.ralvavan.fanga.request.service.implement;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.volunteers.JSONVolunteersParser;
import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.JsonRequester;
import com.ralvavan.fanga.request.service.interfaces.VolunteersServiceInterface;
import com.ralvavan.fanga.request.service.listener.VolunteersServiceListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.cache.CacheRequestTimer;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VolunteersServiceImpl implements VolunteersServiceInterface
{
    /**
     * Title operations pass this tag to getServiceFilePath and issue operations pass
     * REQUEST_TAG_ISSUE. Changing either changes every path key, and with it the file that
     * getVolunteersTitle or getVolunteersIssue reads.
     */
    private final String REQUEST_TAG = "getVolunteers";
    private final String REQUEST_TAG_ISSUE = "getVolunteersIssue";

    /**
     * Taken from the application singleton, so it outlives any screen. It is used only to build
     * file paths.
     */
    private Context _appContext;

    /**
     * Listeners waiting on a pending operation, keyed by file path. An entry is created on the
     * first call for a path and removed when that operation completes, so a later call starts a
     * new operation.
     */
    private HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>> _requestVolunteersIssueListenerMap;
    private HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>> _requestVolunteersTitleListenerMap;
    private HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>> _databaseVolunteersIssueListenerMap;
    private HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>> _databaseVolunteersTitleListenerMap;

    /**
     * Paths with an operation in flight, one list per map above. A path is added just before its
     * work starts and removed in every completion callback; while present, new calls only register
     * their listener.
     */
    private List<String> _requestVolunteersIssueRunningList;
    private List<String> _requestVolunteersTitleRunningList;
    private List<String> _databaseVolunteersIssueRunningList;
    private List<String> _databaseVolunteersTitleRunningList;

    /**
     * Record paths whose network response parsed to a non-null model. File reads never add to
     * them.
     */
    private CacheRequestTimer<String> _cacheRequestTimerIssue;
    private CacheRequestTimer<String> _cacheRequestTimerTitle;

    /**
     * Requires FangaApplication.getInstance() to be available when this is constructed, since the
     * context is fetched here.
     */
    public VolunteersServiceImpl()
    {
        _appContext = FangaApplication.getInstance().getApplicationContext();

        _requestVolunteersIssueListenerMap = new HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>>();
        _requestVolunteersTitleListenerMap = new HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>>();
        _databaseVolunteersIssueListenerMap = new HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>>();
        _databaseVolunteersTitleListenerMap = new HashMap<String, CopyOnWriteArrayList<VolunteersServiceListener>>();

        _requestVolunteersIssueRunningList = new ArrayList<String>();
        _requestVolunteersTitleRunningList = new ArrayList<String>();
        _databaseVolunteersIssueRunningList = new ArrayList<String>();
        _databaseVolunteersTitleRunningList = new ArrayList<String>();

        _cacheRequestTimerIssue = new CacheRequestTimer<>();
        _cacheRequestTimerTitle = new CacheRequestTimer<>();
    }

    /**
     * Registers the listener for this issue and starts a network request unless one for the same
     * path is pending. Success calls onVolunteersGot, and failure calls onRequestFailed, on every
     * registered listener.
     */
    @Override
    public void requestVolunteersIssue(final String issueId, VolunteersServiceListener volunteersServiceListener)
    {
        // The same path goes to JsonRequester and is later read back by getVolunteersIssue. Issues
        // use REQUEST_TAG_ISSUE, so an issue and a title with equal ids get different paths.
        final String filePath = FangaUtils.getServiceFilePath( _appContext, REQUEST_TAG_ISSUE, issueId);

        // Get-or-create, so the first caller for a path creates the list that later callers append
        // to.
        CopyOnWriteArrayList<VolunteersServiceListener> listenerList = _requestVolunteersIssueListenerMap.get(filePath);
        if (listenerList == null)
        {
            listenerList = new CopyOnWriteArrayList<VolunteersServiceListener>();
            _requestVolunteersIssueListenerMap.put(filePath, listenerList);
        }

        // Matching uses equals, so registering the same listener twice while a request is pending
        // still yields a single callback. A null listener is stored but skipped at notification.
        if (!listenerList.contains(volunteersServiceListener))
        {
            listenerList.add(volunteersServiceListener);
        }

        // Read after the listener is registered, so a caller joining a pending request is still
        // notified by it. Example: two calls for issue "7" in a row give one HTTP request and two
        // callbacks.
        boolean isRunning = _requestVolunteersIssueRunningList.contains(filePath);

        // Built on every call but only run when isRunning is false; otherwise it is dropped.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                JsonRequester requestHandler = new JsonRequester();
                requestHandler.requestVolunteersIssue(issueId, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest request) {
                        // JSON parsing runs in doInBackground, and listeners are notified from
                        // onPostExecute, which AsyncTask runs on the main thread.
                        AsyncTask<Void, Void, VolunteersModel> parsingTask = new AsyncTask<Void, Void, VolunteersModel>() {
                            @Override
                            protected VolunteersModel doInBackground(Void... params) {
                                return JSONVolunteersParser.parseString(request.getResponseResult());
                            }

                            @Override
                            protected void onPostExecute(VolunteersModel volunteersModelResult) {
                                // A null model (unparseable response) is still delivered through
                                // onVolunteersGot, not onRequestFailed, so listeners must handle
                                // null. It just isn't recorded in the cache timer.
                                if (volunteersModelResult != null){
                                    _cacheRequestTimerIssue.add(filePath);
                                }
                                // The entry and the running marker are cleared before notifying.
                                // If a listener calls requestVolunteersIssue again from its
                                // callback, that call then starts a new request. If the order were
                                // reversed, the listener would join a list that is about to be
                                // discarded and would never be called.
                                List<VolunteersServiceListener> listenerList = _requestVolunteersIssueListenerMap
                                        .get(filePath);
                                _requestVolunteersIssueListenerMap.remove(filePath);
                                _requestVolunteersIssueRunningList.remove(filePath);

                                if (listenerList != null) {
                                    // CopyOnWriteArrayList iterates over a snapshot, so listeners
                                    // added during this loop cause no
                                    // ConcurrentModificationException. They are not notified by
                                    // this loop.
                                    for (VolunteersServiceListener listener : listenerList) {
                                        if (listener != null) {
                                            listener.onVolunteersGot(volunteersModelResult, filePath);
                                        }
                                    }
                                }
                            }
                        };

                        // A success callback with no request or no response body is treated as a
                        // failure, which then reports null to the listeners.
                        if (request != null && request.getResponseResult() != null) {
                            parsingTask.execute();
                        } else {
                            onHTTPRequestFailed(tag, request);
                        }
                    }

                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest request) {
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");

                        // Same cleanup as on success: the pending state for this path is cleared,
                        // so the next call retries instead of waiting forever.
                        List<VolunteersServiceListener> listenerList = _requestVolunteersIssueListenerMap
                                .get(filePath);
                        _requestVolunteersIssueListenerMap.remove(filePath);
                        _requestVolunteersIssueRunningList.remove(filePath);

                        if (listenerList != null)
                        {
                            for (VolunteersServiceListener listener : listenerList)
                            {
                                if (listener == null)
                                    continue;
                                // Listeners receive the response text when there is one, such as
                                // an error body, and null otherwise.
                                if (request != null && request.getResponseResult() != null) {
                                    listener.onRequestFailed(request.getResponseResult());
                                } else {
                                    listener.onRequestFailed(null);
                                }
                            }
                        }
                    }
                });
            }
        };

        // The marker is set before the request starts, so a repeat call made while JsonRequester
        // is working sees it as pending. The Runnable runs synchronously on the calling thread; it
        // does not create a thread.
        if (!isRunning)
        {
            _requestVolunteersIssueRunningList.add(filePath);
            task.run();
        }
    }

    /**
     * Same flow as requestVolunteersIssue, but keyed by REQUEST_TAG and using the title maps,
     * running list and cache timer.
     */
    @Override
    public void requestVolunteersTitle(final String titleId, VolunteersServiceListener volunteersServiceListener)
    {
        // Both this and getVolunteersTitle build the path from REQUEST_TAG and the title id, so
        // the network request and the file read refer to the same path.
        final String filePath = FangaUtils.getServiceFilePath( _appContext, REQUEST_TAG, titleId);

        CopyOnWriteArrayList<VolunteersServiceListener> listenerList = _requestVolunteersTitleListenerMap.get(filePath);
        if (listenerList == null)
        {
            listenerList = new CopyOnWriteArrayList<VolunteersServiceListener>();
            _requestVolunteersTitleListenerMap.put(filePath, listenerList);
        }

        if (!listenerList.contains(volunteersServiceListener))
        {
            listenerList.add(volunteersServiceListener);
        }

        boolean isRunning = _requestVolunteersTitleRunningList.contains(filePath);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                JsonRequester requestHandler = new JsonRequester();
                requestHandler.requestVolunteersTitle(titleId, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest request) {
                        AsyncTask<Void, Void, VolunteersModel> parsingTask = new AsyncTask<Void, Void, VolunteersModel>() {
                            @Override
                            protected VolunteersModel doInBackground(Void... params) {
                                return JSONVolunteersParser.parseString(request.getResponseResult());
                            }

                            @Override
                            protected void onPostExecute(VolunteersModel volunteersModelResult) {
                                if (volunteersModelResult != null){
                                    // Only non-null parses mark the title path, which
                                    // hasAlreadyBeenRequestedTitle later checks.
                                    _cacheRequestTimerTitle.add(filePath);
                                }
                                // Cleared before notifying, for the same re-entrancy reason as in
                                // the issue request.
                                List<VolunteersServiceListener> listenerList = _requestVolunteersTitleListenerMap
                                        .get(filePath);
                                _requestVolunteersTitleListenerMap.remove(filePath);
                                _requestVolunteersTitleRunningList.remove(filePath);

                                if (listenerList != null) {
                                    for (VolunteersServiceListener listener : listenerList) {
                                        if (listener != null) {
                                            listener.onVolunteersGot(volunteersModelResult, filePath);
                                        }
                                    }
                                }
                            }
                        };

                        // Missing request or body falls through to the failure path below.
                        if (request != null && request.getResponseResult() != null) {
                            parsingTask.execute();
                        } else {
                            onHTTPRequestFailed(tag, request);
                        }
                    }

                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest request) {
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");

                        List<VolunteersServiceListener> listenerList = _requestVolunteersTitleListenerMap
                                .get(filePath);
                        _requestVolunteersTitleListenerMap.remove(filePath);
                        _requestVolunteersTitleRunningList.remove(filePath);

                        if (listenerList != null)
                        {
                            for (VolunteersServiceListener listener : listenerList)
                            {
                                if (listener == null)
                                    continue;
                                if (request != null && request.getResponseResult() != null) {
                                    listener.onRequestFailed(request.getResponseResult());
                                } else {
                                    listener.onRequestFailed(null);
                                }
                            }
                        }
                    }
                });
            }
        };

        // Only the first caller for a path starts a request; the rest wait on its listener list.
        if (!isRunning)
        {
            _requestVolunteersTitleRunningList.add(filePath);
            task.run();
        }
    }

    /**
     * Parses the locally stored title file rather than calling the network, with its own listener
     * map and running list. Concurrent calls for one title share a single parse.
     */
    @Override
    public void getVolunteersTitle(final String titleId, VolunteersServiceListener volunteersServiceListener)
    {
        final String filePath = FangaUtils.getServiceFilePath( _appContext, REQUEST_TAG, titleId);

        CopyOnWriteArrayList<VolunteersServiceListener> listenerList = _databaseVolunteersTitleListenerMap.get(filePath);
        if (listenerList == null)
        {
            listenerList = new CopyOnWriteArrayList<VolunteersServiceListener>();
            _databaseVolunteersTitleListenerMap.put(filePath, listenerList);
        }

        if (!listenerList.contains(volunteersServiceListener))
        {
            listenerList.add(volunteersServiceListener);
        }

        // Checked after registering, so a caller arriving during a parse is still notified by it.
        boolean isRunning = _databaseVolunteersTitleRunningList.contains(filePath);

        AsyncTask<Void, Void, VolunteersModel> task = new AsyncTask<Void, Void, VolunteersModel>() {
            @Override
            protected VolunteersModel doInBackground(Void... voids) {
                // Reads from the same path that requestVolunteersTitle hands to JsonRequester.
                // Whatever parseFile returns, null included, is passed to onVolunteersGot; this
                // path never calls onRequestFailed.
                return JSONVolunteersParser.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(VolunteersModel volunteersResult) {
                // State is cleared before callbacks, so a listener can start a fresh read from
                // inside onVolunteersGot.
                List<VolunteersServiceListener> listenerList = _databaseVolunteersTitleListenerMap
                        .get(filePath);
                _databaseVolunteersTitleListenerMap.remove(filePath);
                _databaseVolunteersTitleRunningList.remove(filePath);

                if (listenerList != null)
                {
                    for (VolunteersServiceListener listener : listenerList)
                    {
                        if (listener != null)
                            listener.onVolunteersGot(volunteersResult, filePath);
                    }
                }

            }
        };

        // Each AsyncTask instance can be executed only once, so a new one is built per call and
        // started only when no read is pending for this path.
        if (!isRunning)
        {
            _databaseVolunteersTitleRunningList.add(filePath);
            task.execute();
        }
    }

    /**
     * File-based counterpart of requestVolunteersIssue, keyed by REQUEST_TAG_ISSUE and using the
     * issue database map and running list.
     */
    @Override
    public void getVolunteersIssue(final String issueId, VolunteersServiceListener volunteersServiceListener)
    {
        final String filePath = FangaUtils.getServiceFilePath( _appContext, REQUEST_TAG_ISSUE, issueId);

        CopyOnWriteArrayList<VolunteersServiceListener> listenerList = _databaseVolunteersIssueListenerMap.get(filePath);
        if (listenerList == null)
        {
            listenerList = new CopyOnWriteArrayList<VolunteersServiceListener>();
            _databaseVolunteersIssueListenerMap.put(filePath, listenerList);
        }

        if (!listenerList.contains(volunteersServiceListener))
        {
            listenerList.add(volunteersServiceListener);
        }

        // Registration comes first, so a second call during a parse joins it and gets the same
        // result.
        boolean isRunning = _databaseVolunteersIssueRunningList.contains(filePath);

        AsyncTask<Void, Void, VolunteersModel> task = new AsyncTask<Void, Void, VolunteersModel>() {
            @Override
            protected VolunteersModel doInBackground(Void... voids) {
                return JSONVolunteersParser.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(VolunteersModel volunteersResult) {
                // Entry and marker are removed before notifying, so the next call for this issue
                // starts a new parse.
                List<VolunteersServiceListener> listenerList = _databaseVolunteersIssueListenerMap
                        .get(filePath);
                _databaseVolunteersIssueListenerMap.remove(filePath);
                _databaseVolunteersIssueRunningList.remove(filePath);

                if (listenerList != null)
                {
                    for (VolunteersServiceListener listener : listenerList)
                    {
                        if (listener != null)
                            listener.onVolunteersGot(volunteersResult, filePath);
                    }
                }

            }
        };

        // Marks the path busy before execute, so calls arriving before onPostExecute only add
        // listeners.
        if (!isRunning)
        {
            _databaseVolunteersIssueRunningList.add(filePath);
            task.execute();
        }
    }

    /**
     * Rebuilds the same path as requestVolunteersIssue and returns what the issue timer reports
     * for it. A path enters the timer only after a network response parsed to a non-null model.
     */
    @Override
    public boolean hasAlreadyBeenRequestedIssue(@NonNull String issueId) {
        String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_ISSUE, issueId);

        return _cacheRequestTimerIssue.isUpToDate(filePath);
    }

    /**
     * Title counterpart, using REQUEST_TAG so the key matches requestVolunteersTitle.
     */
    @Override
    public boolean hasAlreadyBeenRequestedTitle(@NonNull String titleId) {
        String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, titleId);

        return _cacheRequestTimerTitle.isUpToDate(filePath);
    }

    /**
     * Empties both timers, so every id is reported as not yet requested. Pending operations and
     * their listeners are not affected.
     */
    @Override
    public void invalidateRequestCache() {
        _cacheRequestTimerIssue.clear();
        _cacheRequestTimerTitle.clear();
    }
}
