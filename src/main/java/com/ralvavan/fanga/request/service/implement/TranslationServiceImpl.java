package com.ralvavan.fanga.request.service.implement;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.translation.JSONTranslationParser;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.JsonRequester;
import com.ralvavan.fanga.request.service.interfaces.TranslationServiceInterface;
import com.ralvavan.fanga.request.service.listener.TranslationServiceListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.cache.CacheRequestTimer;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Request and load the translation files
 */
public class TranslationServiceImpl implements TranslationServiceInterface {

    /**
     * The same tag is used for the download, the local load and the cache check, so all three
     * derive the same file path for one issue, language and version.
     */
    private final String REQUEST_TAG = "getTranslations";
    private Context _appContext; //Application context

    private CacheRequestTimer<String> _cacheRequestTimer; //Manage the request timer cache

    /**
     * Keyed by file path. Listeners that register while a download for that path is pending wait
     * here, are all notified once, and the entry is then dropped.
     */
    private HashMap<String, CopyOnWriteArrayList<TranslationServiceListener>> _requestTranslationListenerMap; //Map for listeners managed for the request of translation list
    private HashMap<String, CopyOnWriteArrayList<TranslationServiceListener>> _databaseTranslationListenerMap; //Map for listeners managed for the get translation list
    /**
     * A path stays here from the start of its download until the success or failure handling
     * removes it. While it is present, new calls only add a listener. These maps and lists have no
     * locking; they are also changed in onPostExecute, which AsyncTask runs on the main thread.
     */
    private List<String> _requestTranslationRunningList; //List of running threads for the request of translation list
    private List<String> _databaseTranslationRunningList; //List of running threads for the get translation list

    /**
     * Uses the application context, so the service keeps no reference to an Activity.
     */
    public TranslationServiceImpl() {
        // Initialize app context
        _appContext = FangaApplication.getInstance().getApplicationContext();

        // Init the timer cache
        _cacheRequestTimer = new CacheRequestTimer<String>();

        // Init the maps
        _requestTranslationListenerMap = new HashMap<String, CopyOnWriteArrayList<TranslationServiceListener>>();
        _databaseTranslationListenerMap = new HashMap<String, CopyOnWriteArrayList<TranslationServiceListener>>();

        // Init the running list
        _requestTranslationRunningList = new ArrayList<String>();
        _databaseTranslationRunningList = new ArrayList<String>();
    }

    @Override
    public void requestTranslation(final String issueId, final String languageCode, final int version, TranslationServiceListener listener) {
        // The language code is part of the path, so each language of an issue version is
        // downloaded, merged and cached separately.
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, languageCode, version);

        //Get the translation file listener list from the map
        CopyOnWriteArrayList<TranslationServiceListener> listenerList = _requestTranslationListenerMap.get(filePath);
        //If list is null, we create it
        if (listenerList == null) {
            // A fresh list is needed after each finished download, because completion removes the
            // entry.
            listenerList = new CopyOnWriteArrayList<TranslationServiceListener>();
            _requestTranslationListenerMap.put(filePath, listenerList);
        }
        //Add the listener to the list
        if (!listenerList.contains(listener))
            listenerList.add(listener);

        //If we already in the request process, we wait.
        boolean isCurrentlyWaiting = _requestTranslationRunningList.contains(filePath);

        // run() is called directly below on the calling thread and starts no thread of its own;
        // only the HTTP call is asynchronous.
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                // Create the request handler
                JsonRequester requestHandler = new JsonRequester();

                // request the translation
                requestHandler.requestTranslation(issueId, languageCode, filePath, version, new AsyncHTTPRequest.AsyncHTTPRequestListener() {
                    @Override
                    public void onHTTPRequestSucceed(Object tag, final HTTPRequest httpRequest) {
                        /**
                         * Do the process in another thread.
                         * Parse is an heavy counting work, so we do it in another thread, to avoid UI lock.
                         */
                        AsyncTask<Void, Void, TranslationModel> task = new AsyncTask<Void, Void, TranslationModel>() {
                            @Override
                            protected TranslationModel doInBackground(Void... params) {
                                // Only reached when the response text was found non-null before
                                // execute().
                                return JSONTranslationParser.parseString(httpRequest.getResponseResult());
                            }

                            // The cache entry is written only for a non-null parse. A response
                            // that fails to parse still notifies listeners, with null, but leaves
                            // hasAlreadyBeenRequested false.
                            @Override
                            protected void onPostExecute(TranslationModel result) {
                                //If result is not null, it's OK
                                if (result != null) {
                                    //Add the request to the cache
                                    _cacheRequestTimer.add(filePath);
                                }
                                //Get the listener list
                                List<TranslationServiceListener> listenerList = _requestTranslationListenerMap.get(filePath);
                                // Remove it from the listener list and from the running list
                                _requestTranslationListenerMap.remove(filePath);
                                // State is cleared before notifying, so a listener that calls
                                // requestTranslation again from its callback starts a new download
                                // instead of joining this finished one.
                                _requestTranslationRunningList.remove(filePath);
                                // Notify the result to listeners
                                if (listenerList != null)
                                    for (TranslationServiceListener listener : listenerList) {
                                        // A null listener passed in is stored like any other, so
                                        // it is skipped here.
                                        if (listener != null)
                                            listener.onTranslationGot(result, filePath);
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
                        List<TranslationServiceListener> listenerList = _requestTranslationListenerMap.get(filePath);
                        // Remove it from the listener list and from the running list
                        _requestTranslationListenerMap.remove(filePath);
                        _requestTranslationRunningList.remove(filePath);
                        // Notify the fail to listeners
                        if (listenerList != null)
                            for (TranslationServiceListener listener : listenerList) {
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
            _requestTranslationRunningList.add(filePath);
            requestRunnable.run();
        }
    }

    /**
     * Parses the file already stored at the path. It has its own map and running list, so it
     * neither waits on nor merges with a download of the same path. Listeners receive null when
     * parsing gives null.
     */
    @Override
    public void getTranslation(final String issueId, final String languageCode, final int version, TranslationServiceListener listener) {
        final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, languageCode, version);

        //Get the translation file listener list from the map
        CopyOnWriteArrayList<TranslationServiceListener> listenerList = _databaseTranslationListenerMap.get(filePath);
        //If list is null, we create it
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<TranslationServiceListener>();
            _databaseTranslationListenerMap.put(filePath, listenerList);
        }
        //Add the listener to the list
        if (!listenerList.contains(listener))
            listenerList.add(listener);

        //If we already getting the translation file, we wait.
        boolean isCurrentlyWaiting = _databaseTranslationRunningList.contains(filePath);

        AsyncTask<Void, Void, TranslationModel> getTranslationTask = new AsyncTask<Void, Void, TranslationModel>() {
            @Override
            protected TranslationModel doInBackground(Void... params) {
                return JSONTranslationParser.parseFile(filePath);
            }

            @Override
            protected void onPostExecute(TranslationModel result) {
                //Get the listener list
                List<TranslationServiceListener> listenerList = _databaseTranslationListenerMap.get(filePath);
                // Remove it from the listener list and from the running list
                _databaseTranslationListenerMap.remove(filePath);
                _databaseTranslationRunningList.remove(filePath);
                // Notify the result to listeners
                if (listenerList != null)
                    for (TranslationServiceListener listener : listenerList) {
                        if (listener != null)
                            listener.onTranslationGot(result, filePath);
                    }
            }
        };

        // If it was not running, add it to the running list and execute
        if (!isCurrentlyWaiting) {
            //Add the issue to the list and execute
            _databaseTranslationRunningList.add(filePath);
            // An AsyncTask instance can be executed only once, so each load builds its own.
            getTranslationTask.execute();
        }
    }

    /**
     * True only after a download for this issue, language and version parsed to a non-null model,
     * and only while the timer still counts it as up to date.
     */
    @Override
    public boolean hasAlreadyBeenRequested(@NonNull String issueId, String languageCode, int version) {

        //Create the file path
        String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG, issueId, languageCode, version);
        //Check if the request has not expired
        boolean isUpToDate = _cacheRequestTimer.isUpToDate(filePath);

        return isUpToDate;
    }

    /**
     * Clears the entries for every issue, language and version at once, not just one path.
     */
    @Override
    public void invalidateRequestCache() {
        //Clear the cache
        _cacheRequestTimer.clear();
    }

}
