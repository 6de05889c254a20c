package com.ralvavan.fanga.request.service.implement;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.paneling.JSONPanelingParser;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.JsonRequester;
import com.ralvavan.fanga.request.service.interfaces.PanelingServiceInterface;
import com.ralvavan.fanga.request.service.listener.PanelingServiceListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.cache.CacheRequestTimer;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Request and load the paneling files
 */
public class PanelingServiceImpl implements PanelingServiceInterface {

    /**
     * The same tag is used for the download, the local load and the cache check, so all three
     * derive the same file path for one issue and version.
     */
    private final String REQUEST_TAG = "getPaneling";
    private Context _appContext; //Application context

    private CacheRequestTimer<String> _cacheRequestTimer; //Manage the request timer cache

    /**
     * Keyed by file path. Listeners that register while a download for that path is pending wait
     * here, are all notified once, and the entry is then dropped.
     */
    private HashMap<String, CopyOnWriteArrayList<PanelingServiceListener>> _requestPanelingListenerMap; //Map for listeners managed for the request of paneling list
    private HashMap<String, CopyOnWriteArrayList<PanelingServiceListener>> _databasePanelingListenerMap; //Map for listeners managed for the get paneling list
    /**
     * A path stays here from the start of its download until the success or failure handling
     * removes it. While it is present, new calls only add a listener. These maps and lists have no
     * locking; they are also changed in onPostExecute, which AsyncTask runs on the main thread.
     */
    private List<String> _requestPanelingRunningList; //List of running threads for the request of paneling list
    private List<String> _databasePanelingRunningList; //List of running threads for the get paneling list

    /**
     * Uses the application context, so the service keeps no reference to an Activity.
     */
    public PanelingServiceImpl() {
        // Initialize app context
        _appContext = FangaApplication.getInstance().getApplicationContext();

        // Init the timer cache
        _cacheRequestTimer = new CacheRequestTimer<String>();

        // Init the maps
        _requestPanelingListenerMap = new HashMap<String, CopyOnWriteArrayList<PanelingServiceListener>>();
        _databasePanelingListenerMap = new HashMap<String, CopyOnWriteArrayList<PanelingServiceListener>>();

        // Init the running list
        _requestPanelingRunningList = new ArrayList<String>();
        _databasePanelingRunningList = new ArrayList<String>();
    }

    @Override
    public void requestPaneling(final String issueId, final int version, PanelingServiceListener listener) {
        // The same issue and version always give the same path, which is what merges concurrent
        // calls into one download.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, version);

        //Get the paneling file listener list from the map
        CopyOnWriteArrayList<PanelingServiceListener> listenerList = _requestPanelingListenerMap.get(filePath);
        //If list is null, we create it
        if (listenerList == null) {
            // A fresh list is needed after each finished download, because completion removes the
            // entry.
            listenerList = new CopyOnWriteArrayList<PanelingServiceListener>();
            _requestPanelingListenerMap.put(filePath, listenerList);
        }
        //Add the listener to the list
        if (!listenerList.contains(listener))
            listenerList.add(listener);

        //If we already in the request process, we wait.
        boolean isCurrentlyWaiting = _requestPanelingRunningList.contains(filePath);

        // run() is called directly below on the calling thread and starts no thread of its own;
        // only the HTTP call is asynchronous.
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                // Create the request handler
                JsonRequester requestHandler = new JsonRequester();

                // request the paneling
                requestHandler.requestPaneling(issueId, filePath, version, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest httpRequest) {
                        /**
                         * Do the process in another thread.
                         * Parse is an heavy counting work, so we do it in another thread, to avoid UI lock.
                         */
                        AsyncTask<Void, Void, PanelingModel> task = new AsyncTask<Void, Void, PanelingModel>() {
                            @Override
                            protected PanelingModel doInBackground(Void... params) {
                                // Only reached when the response text was found non-null before
                                // execute().
                                return JSONPanelingParser.parseString(httpRequest.getResponseResult());
                            }

                            // The cache entry is written only for a non-null parse. A response
                            // that fails to parse still notifies listeners, with null, but leaves
                            // hasAlreadyBeenRequested false.
                            @Override
                            protected void onPostExecute(PanelingModel result) {
                                //If result is not null, it's OK
                                if (result != null) {
                                    //Add the request to the cache
                                    _cacheRequestTimer.add(filePath);
                                }
                                //Get the listener list
                                List<PanelingServiceListener> listenerList = _requestPanelingListenerMap.get(filePath);
                                // Remove it from the listener list and from the running list
                                _requestPanelingListenerMap.remove(filePath);
                                // State is cleared before notifying, so a listener that calls
                                // requestPaneling again from its callback starts a new download
                                // instead of joining this finished one.
                                _requestPanelingRunningList.remove(filePath);
                                // Notify the result to listeners
                                if (listenerList != null)
                                    for (PanelingServiceListener listener : listenerList) {
                                        // A null listener passed in is stored like any other, so
                                        // it is skipped here.
                                        if (listener != null)
                                            listener.onPanelingGot(result, filePath);
                                    }
                            }
                        };
                        //Get the response if it is not null
                        if (httpRequest != null && httpRequest.getResponseResult() != null)
                            task.execute();
                            //Contrary, consider as fail
                        else
                            onHTTPRequestFailed(tag, httpRequest);
                    }

                    // Also reached from onHTTPRequestSucceed when the request or its response text
                    // is null. Listeners get the response text when there is one, else null.
                    // Nothing is cached, so a later retry is not reported as already requested.
                    @Override
                    public void onHTTPRequestFailed(Object tag, HTTPRequest httpRequest) {
                        Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
                        //Get the listener list
                        List<PanelingServiceListener> listenerList = _requestPanelingListenerMap.get(filePath);
                        // Remove it from the listener list and from the running list
                        _requestPanelingListenerMap.remove(filePath);
                        _requestPanelingRunningList.remove(filePath);
                        // Notify the fail to listeners
                        if (listenerList != null)
                            for (PanelingServiceListener listener : listenerList) {
                                // A null listener passed in is stored like any other, so it is
                                // skipped here.
                                if (listener == null)
                                    continue;
                                // Send the error
                                if (httpRequest != null && httpRequest.getResponseResult() != null)
                                    listener.onRequestFailed(httpRequest.getResponseResult());
                                else
                                    listener.onRequestFailed(null);
                            }
                    }
                });
            }
        };

        // If it was not running, add it to the running list and run it
        if (!isCurrentlyWaiting) {
            // Added before run(), so a call that arrives while the download is pending sees the
            // path and only waits.
            _requestPanelingRunningList.add(filePath);
            requestRunnable.run();
        }
    }

    /**
     * Parses the file already stored at the path. It has its own map and running list, so it
     * neither waits on nor merges with a download of the same path. Listeners receive null when
     * parsing gives null.
     */
    @Override
    public void getPaneling(final String issueId, final int version, PanelingServiceListener listener) {
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, version);

        //Get the paneling file listener list from the map
        CopyOnWriteArrayList<PanelingServiceListener> listenerList = _databasePanelingListenerMap.get(filePath);
        //If list is null, we create it
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<PanelingServiceListener>();
            _databasePanelingListenerMap.put(filePath, listenerList);
        }
        //Add the listener to the list
        if (!listenerList.contains(listener))
            listenerList.add(listener);

        //If we already getting the paneling file, we wait.
        boolean isCurrentlyWaiting = _databasePanelingRunningList.contains(filePath);

        AsyncTask<Void, Void, PanelingModel> getPanelingTask = new AsyncTask<Void, Void, PanelingModel>() {
            @Override
            protected PanelingModel doInBackground(Void... params) {
                return JSONPanelingParser.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(PanelingModel result) {
                //Get the listener list
                List<PanelingServiceListener> listenerList = _databasePanelingListenerMap.get(filePath);
                // Remove it from the listener list and from the running list
                _databasePanelingListenerMap.remove(filePath);
                _databasePanelingRunningList.remove(filePath);
                // Notify the result to listeners
                if (listenerList != null)
                    for (PanelingServiceListener listener : listenerList) {
                        if (listener != null)
                            listener.onPanelingGot(result, filePath);
                    }
            }
        };

        // If it was not running, add it to the running list and execute
        if (!isCurrentlyWaiting) {
            //Add the issue to the list and execute
            _databasePanelingRunningList.add(filePath);
            // An AsyncTask instance can be executed only once, so each load builds its own.
            getPanelingTask.execute();
        }
    }

    /**
     * True only after a download for this issue and version parsed to a non-null model, and only
     * while the timer still counts it as up to date.
     */
    @Override
    public boolean hasAlreadyBeenRequested(@NonNull String issueId, int version) {

        //Create the file path
        String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, version);
        //Check if the request has not expired
        boolean isUpToDate = _cacheRequestTimer.isUpToDate(filePath);

        return isUpToDate;
    }

    /**
     * Clears the entries for every issue and version at once, not just one path.
     */
    @Override
    public void invalidateRequestCache() {
        //Clear the cache
        _cacheRequestTimer.clear();
    }

}
