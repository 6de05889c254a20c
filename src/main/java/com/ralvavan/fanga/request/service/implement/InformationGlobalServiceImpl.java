/*
 * Fetches and reads localized information for titles, single issues and lists of issues, and hands
 * each result to listener callbacks. Every public method first builds a file path from a tag and
 * its arguments, and uses that path as the key for everything else. Each of the three kinds has
 * two variants: a network request variant, which downloads through JsonRequester and parses the
 * response in the background, and a get variant, which parses the local file at that path. Within
 * one variant only one pass runs per path at a time; callers that arrive while it runs only add
 * their listener to the waiting list. When a network parse yields a result, the path is recorded
 * in a per-kind CacheRequestTimer, which the hasAlreadyBeenRequested methods then query.
 */
package com.ralvavan.fanga.request.service.implement;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.locales.JSONLocalesParserIssue;
import com.ralvavan.dp.reader.model.json.locales.JSONLocalesParserIssueList;
import com.ralvavan.dp.reader.model.json.locales.JSONLocalesParserTitle;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssueList;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.JsonRequester;
import com.ralvavan.fanga.request.service.interfaces.InformationGlobalServiceInterface;
import com.ralvavan.fanga.request.service.listener.InformationGlobalServiceListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.cache.CacheRequestTimer;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no result data itself, only listener lists, running flags and cache timers keyed by file
 * path. The maps and lists are plain HashMap and ArrayList, so callers should invoke the public
 * methods from one thread.
 */
public class InformationGlobalServiceImpl implements InformationGlobalServiceInterface{

    /**
     * Shared by the title and the single-issue paths; their keys still differ because the title
     * path also takes a language code.
     */
    private final String REQUEST_TAG_LOCALES = "getInformationGlobal";
    /**
     * Tag for the issue-list paths, where the whole id list and the language code go into the key.
     */
    private final String REQUEST_TAG_DETAIL_LIST = "readers/getDetailList";

    /**
     * Taken from the application singleton so that building paths and starting tasks does not
     * depend on a caller's own context.
     */
    private Context _appContext;

    //Request map of listeners
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _requestInformationGlobalIssueListenerMap;
    /**
     * In each request map, a path maps to the listeners waiting for the network pass currently
     * running for that path. The entry is removed just before those listeners are notified, so a
     * later call starts with a fresh list.
     */
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _requestInformationGlobalIssueListListenerMap;
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _requestInformationGlobalTitleListenerMap;

    //Database map of listeners
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _databaseInformationGlobalIssueListenerMap;
    /**
     * Same layout as the request maps but used by the get methods, which read local files. Because
     * the two sets are separate, a file read and a network request for the same path can run at
     * once, each with its own listeners.
     */
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _databaseInformationGlobalIssueListListenerMap;
    private HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>> _databaseInformationGlobalTitleListenerMap;

    //Request running list
    private List<String> _requestInformationGlobalIssueRunningList;
    /**
     * A path is present while its network pass is in flight. It is added before the request starts
     * and removed on success or failure, and it decides whether a new call starts work or only
     * waits.
     */
    private List<String> _requestInformationGlobalIssueListRunningList;
    private List<String> _requestInformationGlobalTitleRunningList;

    //Database running list
    private List<String> _databaseInformationGlobalIssueRunningList;
    /**
     * Running flags for the local file reads, handled the same way as the request running lists.
     */
    private List<String> _databaseInformationGlobalIssueListRunningList;
    private List<String> _databaseInformationGlobalTitleRunningList;

    //Cache informationGlobal request
    private CacheRequestTimer<String> _cacheRequestTimerTitle;
    /**
     * Only successful network parses add paths to these timers, so a failed download or a null
     * parse never counts as already requested.
     */
    private CacheRequestTimer<String> _cacheRequestTimerIssue;
    private CacheRequestTimer<String> _cacheRequestTimerIssueList;

    /**
     * Builds every map, list and timer up front, so no method needs null checks on its fields.
     */
    public InformationGlobalServiceImpl() {


        // Requires the application singleton to exist before this service is constructed.
        _appContext = FangaApplication.getInstance().getApplicationContext();

        //Request map of listeners init
        _requestInformationGlobalIssueListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();
        _requestInformationGlobalIssueListListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();
        _requestInformationGlobalTitleListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();


        //Database map of listeners init
        _databaseInformationGlobalIssueListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();
        _databaseInformationGlobalIssueListListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();
        _databaseInformationGlobalTitleListenerMap = new HashMap<String, CopyOnWriteArrayList<InformationGlobalServiceListener>>();

        //Request running list init
        _requestInformationGlobalIssueRunningList = new ArrayList<String>();
        _requestInformationGlobalIssueListRunningList = new ArrayList<String>();
        _requestInformationGlobalTitleRunningList = new ArrayList<String>();


        //Database running list init
        _databaseInformationGlobalIssueRunningList = new ArrayList<String>();
        _databaseInformationGlobalIssueListRunningList = new ArrayList<String>();
        _databaseInformationGlobalTitleRunningList = new ArrayList<String>();

        _cacheRequestTimerTitle = new CacheRequestTimer<String>();
        _cacheRequestTimerIssue = new CacheRequestTimer<String>();
        _cacheRequestTimerIssueList = new CacheRequestTimer<String>();
    }

    /**
     * Downloads the title information for one language. The listener later receives
     * onInformationGlobalTitleGot or onRequestFailed. Example: caller A asks for ("t1","en") and
     * gets the list [A], and since the path is not running, the request starts. Caller B then asks
     * for the same pair before it finishes: the list becomes [A,B], the path is already running,
     * and nothing new starts. When the response arrives, both A and B receive the same parsed
     * result.
     */
    @Override
    public void requestInformationGlobalTitle(@NonNull final String titleId, @NonNull final String languageCode, InformationGlobalServiceListener listener) {
        // The path serves as the dedup key and is also handed to the requester along with the ids.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, languageCode, titleId);

        // The list is created on the first call for a path and shared by every later caller until
        // the pass completes.
        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _requestInformationGlobalTitleListenerMap.get(filePath);

        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<InformationGlobalServiceListener>();
            _requestInformationGlobalTitleListenerMap.put(filePath, listenerList);
        }

        // Stops the same listener being notified twice when it asks again for a path that is still
        // running. A null listener can be stored here, but it is skipped when notifying.
        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        // Read after the listener is added, so the listener is attached whether or not a request
        // is already in flight.
        final boolean isRunning = _requestInformationGlobalTitleRunningList.contains(filePath);

        // The Runnable only bundles the work. It is invoked with run() below, on the calling
        // thread, not on a new thread.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                JsonRequester requestHandler = new JsonRequester();

                // The success and failure callbacks below both clear the running flag for this
                // path. Without that, later calls for the path would only queue listeners that are
                // never called.
                requestHandler.requestAvailableLanguagesTitle(titleId, languageCode, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest request) {

                        // Parsing runs in doInBackground, and the listener bookkeeping runs in
                        // onPostExecute on the main thread.
                        AsyncTask<Void, Void, LocalesModelTitle> parsingTask = new AsyncTask<Void, Void, LocalesModelTitle>() {

                            @Override
                            protected LocalesModelTitle doInBackground(Void... params) {
                                // The check below guarantees that request and its response are
                                // non-null by the time this runs.
                                return JSONLocalesParserTitle.parseString(request.getResponseResult());
                            }

                            @Override
                            protected void onPostExecute(LocalesModelTitle result) {
                                // Only a non-null parse marks the path as up to date. A null
                                // result is still passed to the listeners as a Got callback, not
                                // as a failure.
                                if(result != null)
                                    _cacheRequestTimerTitle.add(filePath);

                                // Takes the waiting listeners and clears both the map entry and
                                // the running flag before notifying. A listener that asks again
                                // from its callback therefore starts a new request and is not
                                // added to a list that has already been served.
                                List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalTitleListenerMap.get(filePath);
                                _requestInformationGlobalTitleListenerMap.remove(filePath);
                                _requestInformationGlobalTitleRunningList.remove(filePath);

                                if (listenerList != null) {
                                    for (InformationGlobalServiceListener listener : listenerList) {
                                        if (listener != null)
                                            listener.onInformationGlobalTitleGot(result, filePath);
                                    }
                                }
                            }
                        };

                        // A missing request or response goes straight to the failure handler on
                        // this thread, so listeners receive onRequestFailed(null) and the path is
                        // freed. The parsing task is never run in that case.
                        if(request == null || request.getResponseResult() == null)
                            onHTTPRequestFailed(tag, request);
                        else
                            parsingTask.execute();


                    }

                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest request) {
                        // Failures are logged with a fixed tag and message; the response text
                        // reaches only the listeners.
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
                        List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalTitleListenerMap.get(filePath);
                        _requestInformationGlobalTitleListenerMap.remove(filePath);
                        _requestInformationGlobalTitleRunningList.remove(filePath);

                        if(listenerList != null){
                            for(InformationGlobalServiceListener listener : listenerList){
                                if(listener != null){
                                    // Listeners receive the response body when there is one, for
                                    // example an error payload, and null when there was no request
                                    // or no body.
                                    if(request != null && request.getResponseResult() != null)
                                        listener.onRequestFailed(request.getResponseResult());
                                    else
                                        listener.onRequestFailed(null);
                                }
                            }
                        }
                    }
                });
            }
        };

        // Only the first caller for a path marks it running and starts work; later callers simply
        // wait on the shared listener list.
        if(isRunning == false){
            _requestInformationGlobalTitleRunningList.add(filePath);
            task.run();
        }
    }

    /**
     * Works like the title request but is keyed by the issue id alone, with no language code. Its
     * completion calls onInformationGlobalIssueGot and uses the issue map, running list and timer.
     */
    @Override
    public void requestInformationGlobalIssue(@NonNull final String issueId, InformationGlobalServiceListener listener) {
        // Two arguments after the tag, against three for titles, keep issue keys apart from title
        // keys even though both use the same tag.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, issueId);

        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListenerMap.get(filePath);

        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<InformationGlobalServiceListener>();
            _requestInformationGlobalIssueListenerMap.put(filePath, listenerList);
        }

        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        // A second call for the same issue while this one runs only adds its listener here.
        final boolean isRunning = _requestInformationGlobalIssueRunningList.contains(filePath);

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                JsonRequester requestHandler = new JsonRequester();

                requestHandler.requestAvailableLanguagesIssue(issueId, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {

                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest request) {
                        AsyncTask<Void, Void, LocalesModelIssue> parsingTask = new AsyncTask<Void, Void, LocalesModelIssue>() {

                            @Override
                            protected LocalesModelIssue doInBackground(Void... params) {
                                return JSONLocalesParserIssue.parseString(request.getResponseResult());
                            }

                            @Override
                            protected void onPostExecute(LocalesModelIssue result) {
                                // The issue timer is marked only when parsing produced a model.
                                if(result != null)
                                    _cacheRequestTimerIssue.add(filePath);

                                List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListenerMap.get(filePath);
                                _requestInformationGlobalIssueListenerMap.remove(filePath);
                                _requestInformationGlobalIssueRunningList.remove(filePath);

                                if (listenerList != null) {
                                    for (InformationGlobalServiceListener listener : listenerList) {
                                        if (listener != null)
                                            listener.onInformationGlobalIssueGot(result, filePath);
                                    }
                                }

                            }
                        };

                        // Same routing as for titles: with no response body, the request counts as
                        // failed and the parser never sees null.
                        if(request == null || request.getResponseResult() == null)
                            onHTTPRequestFailed(tag, request);
                        else
                            parsingTask.execute();


                    }

                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest request) {
                        // A null listener is skipped with continue; otherwise the failure handling
                        // matches the title path.
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
                        List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListenerMap.get(filePath);
                        _requestInformationGlobalIssueListenerMap.remove(filePath);
                        _requestInformationGlobalIssueRunningList.remove(filePath);

                        if(listenerList != null){
                            for(InformationGlobalServiceListener listener : listenerList){
                                if(listener == null) continue;
                                if(request != null && request.getResponseResult() != null)
                                    listener.onRequestFailed(request.getResponseResult());
                                else
                                    listener.onRequestFailed(null);
                            }
                        }
                    }
                });
            }
        };

        // The running flag is set before run() so the path counts as in flight from the moment the
        // request is issued.
        if(isRunning == false){
            _requestInformationGlobalIssueRunningList.add(filePath);
            task.run();
        }
    }

    /**
     * Downloads details for several issues in one language. The whole id list and the language
     * code form one key, so two calls share a pass only when they build the same path.
     */
    @Override
    public void requestInformationGlobalIssueList(@NonNull final List<String> issueIdList, final String languageCode, InformationGlobalServiceListener listener) {
        // The list is passed whole to the path builder, so changing the ids or their order may
        // produce a different key.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_DETAIL_LIST, languageCode, issueIdList);

        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListListenerMap.get(filePath);

        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<InformationGlobalServiceListener>();
            _requestInformationGlobalIssueListListenerMap.put(filePath, listenerList);
        }

        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        final boolean isRunning = _requestInformationGlobalIssueListRunningList.contains(filePath);

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                final JsonRequester requestHandler = new JsonRequester();

                requestHandler.requestDetailList(issueIdList, languageCode, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest request) {
                        AsyncTask<Void, Void, LocalesModelIssueList> parsingTask = new AsyncTask<Void, Void, LocalesModelIssueList>() {

                            @Override
                            protected LocalesModelIssueList doInBackground(Void... params) {
                                // Parses the downloaded body into one model holding the whole
                                // list; listeners receive it through
                                // onInformationGlobalIssueListGot.
                                return JSONLocalesParserIssueList.parseString(request.getResponseResult());
                            }

                            @Override
                            protected void onPostExecute(LocalesModelIssueList result) {
                                // Marks this exact id list and language as freshly fetched, which
                                // hasAlreadyBeenRequestedIssueList checks later.
                                if(result != null)
                                    _cacheRequestTimerIssueList.add(filePath);

                                List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListListenerMap.get(filePath);
                                _requestInformationGlobalIssueListListenerMap.remove(filePath);
                                _requestInformationGlobalIssueListRunningList.remove(filePath);

                                if (listenerList != null) {
                                    for (InformationGlobalServiceListener listener : listenerList) {
                                        if (listener != null)
                                            listener.onInformationGlobalIssueListGot(result, filePath);
                                    }
                                }
                            }
                        };

                        // An empty or missing response takes the failure path, which notifies and
                        // clears this path.
                        if(request == null || request.getResponseResult() == null)
                            onHTTPRequestFailed(tag, request);
                        else
                            parsingTask.execute();
                    }

                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest request) {
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
                        List<InformationGlobalServiceListener> listenerList = _requestInformationGlobalIssueListListenerMap.get(filePath);
                        _requestInformationGlobalIssueListListenerMap.remove(filePath);
                        _requestInformationGlobalIssueListRunningList.remove(filePath);

                        if(listenerList != null){
                            for(InformationGlobalServiceListener listener : listenerList){
                                if(listener == null) continue;
                                if(request != null && request.getResponseResult() != null)
                                    listener.onRequestFailed(request.getResponseResult());
                                else
                                    listener.onRequestFailed(null);
                            }
                        }
                    }
                });
            }
        };

        // Starts the download only when no pass for this id list is already in flight.
        if(isRunning == false){
            _requestInformationGlobalIssueListRunningList.add(filePath);
            task.run();
        }
    }

    /**
     * Reads the issue list from the local file at the same path the request variant uses, parsing
     * it in the background. Listeners receive onInformationGlobalIssueListGot with whatever
     * parseFile returns, including null, and this variant has no failure callback.
     */
    @Override
    public void getInformationGlobalIssueList(@NonNull final List<String> issueIdList, final String languageCode, InformationGlobalServiceListener listener) {
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_DETAIL_LIST, languageCode, issueIdList);

        // Uses the database map, so a waiting network request for the same path keeps its own
        // listeners.
        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalIssueListListenerMap.get(filePath);
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<>();
            _databaseInformationGlobalIssueListListenerMap.put(filePath, listenerList);
        }
        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        // While a read of this path is running, a new call only adds its listener.
        final boolean isRunning = _databaseInformationGlobalIssueListRunningList.contains(filePath);

        AsyncTask<Void, Void, LocalesModelIssueList> task = new AsyncTask<Void, Void, LocalesModelIssueList>() {
            @Override
            protected LocalesModelIssueList doInBackground(Void... params) {
                // Runs off the main thread; the file is expected at the path built above.
                return JSONLocalesParserIssueList.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(LocalesModelIssueList localesModelIssueList) {
                // Takes the listeners and clears the entries before notifying, so a callback may
                // start a new read of the same path.
                List<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalIssueListListenerMap.get(filePath);
                _databaseInformationGlobalIssueListListenerMap.remove(filePath);
                _databaseInformationGlobalIssueListRunningList.remove(filePath);

                if (listenerList != null) {
                    for (InformationGlobalServiceListener listener : listenerList) {
                        if (listener != null)
                            listener.onInformationGlobalIssueListGot(localesModelIssueList, filePath);
                    }
                }
            }
        };

        // execute() puts the parse on AsyncTask's executor, and onPostExecute later returns to the
        // main thread.
        if(isRunning == false){
            _databaseInformationGlobalIssueListRunningList.add(filePath);
            task.execute();
        }
    }

    /**
     * Reads a title's information for one language from its local file, using the same key as the
     * title request and its own database listener list and running flag.
     */
    @Override
    public void getInformationGlobalTitle(@NonNull final String titleId, @NonNull final String languageCode, InformationGlobalServiceListener listener) {
        // Uses the same path as requestInformationGlobalTitle, so it reads the location that
        // method passed to the requester.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, languageCode, titleId);

        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalTitleListenerMap.get(filePath);
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<>();
            _databaseInformationGlobalTitleListenerMap.put(filePath, listenerList);
        }
        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        final boolean isRunning = _databaseInformationGlobalTitleRunningList.contains(filePath);

        AsyncTask<Void, Void, LocalesModelTitle> task = new AsyncTask<Void, Void, LocalesModelTitle>() {
            @Override
            protected LocalesModelTitle doInBackground(Void... params) {
                // The parsed model, or null, goes unchanged to every listener waiting on this
                // path.
                return JSONLocalesParserTitle.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(LocalesModelTitle localesModelTitle) {
                List<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalTitleListenerMap.get(filePath);
                // Clearing the running flag before the map entry makes no difference here, because
                // both are cleared before any listener runs.
                _databaseInformationGlobalTitleRunningList.remove(filePath);
                _databaseInformationGlobalTitleListenerMap.remove(filePath);

                if (listenerList != null) {
                    for (InformationGlobalServiceListener listener : listenerList) {
                        if (listener != null)
                            listener.onInformationGlobalTitleGot(localesModelTitle, filePath);
                    }
                }
            }
        };

        if(isRunning == false){
            _databaseInformationGlobalTitleRunningList.add(filePath);
            task.execute();
        }
    }

    /**
     * Reads a single issue's information from its local file, keyed by the issue id like
     * requestInformationGlobalIssue.
     */
    @Override
    public void getInformationGlobalIssue(@NonNull final String issueId, InformationGlobalServiceListener listener) {
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, issueId);

        CopyOnWriteArrayList<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalIssueListenerMap.get(filePath);
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<>();
            _databaseInformationGlobalIssueListenerMap.put(filePath, listenerList);
        }
        if (listenerList.contains(listener) == false) {
            listenerList.add(listener);
        }

        final boolean isRunning = _databaseInformationGlobalIssueRunningList.contains(filePath);

        AsyncTask<Void, Void, LocalesModelIssue> task = new AsyncTask<Void, Void, LocalesModelIssue>() {
            @Override
            protected LocalesModelIssue doInBackground(Void... params) {
                // Parses the issue file in the background. The result may be null, and
                // onPostExecute passes it on as it is.
                return JSONLocalesParserIssue.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(LocalesModelIssue localesModelIssue) {
                List<InformationGlobalServiceListener> listenerList = _databaseInformationGlobalIssueListenerMap.get(filePath);
                // Both entries are cleared first, so a listener that calls
                // getInformationGlobalIssue again from its callback starts a new read.
                _databaseInformationGlobalIssueRunningList.remove(filePath);
                _databaseInformationGlobalIssueListenerMap.remove(filePath);

                if (listenerList != null) {
                    for (InformationGlobalServiceListener listener : listenerList) {
                        if (listener != null)
                            listener.onInformationGlobalIssueGot(localesModelIssue, filePath);
                    }
                }
            }
        };

        if(isRunning == false){
            _databaseInformationGlobalIssueRunningList.add(filePath);
            task.execute();
        }
    }

    /**
     * Builds the same key as requestInformationGlobalTitle and asks the title timer whether it
     * still holds that path as up to date. Only successful network parses ever add it, not local
     * reads.
     */
    @Override
    public boolean hasAlreadyBeenRequestedTitle(@NonNull String titleId, @NonNull String languageCode) {
        return _cacheRequestTimerTitle.isUpToDate(FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, languageCode, titleId));
    }

    /**
     * Checks the issue timer with the key built from the issue id alone.
     */
    @Override
    public boolean hasAlreadyBeenRequestedIssue(@NonNull String issueId) {
        return _cacheRequestTimerIssue.isUpToDate(FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_LOCALES, issueId));
    }

    /**
     * True only for the same id list and language, built into the same path, as an earlier
     * successful requestInformationGlobalIssueList.
     */
    @Override
    public boolean hasAlreadyBeenRequestedIssueList(@NonNull List<String> issueIdList, String languageCode) {
        return _cacheRequestTimerIssueList.isUpToDate(FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_DETAIL_LIST, languageCode, issueIdList));
    }

    /**
     * Clears only the three timers, so every hasAlreadyBeenRequested check then depends on new
     * successful requests. Passes already running and their listeners are left as they are.
     */
    @Override
    public void invalidateRequestCache() {
        _cacheRequestTimerTitle.clear();
        _cacheRequestTimerIssue.clear();
        _cacheRequestTimerIssueList.clear();
    }
}
