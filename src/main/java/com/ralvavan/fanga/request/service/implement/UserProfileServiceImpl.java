/*
 * Loads a user's profile and activity list, either over the network (the request methods) or by
 * parsing a stored file (the get methods), and hands each result to every listener waiting on the
 * same key. The key is the path that FangaUtils.getServiceFilePath builds from a tag and the user
 * id. Each pairing of data kind and source has its own listener map and running list, so a call
 * that arrives while a task for that key is in flight only adds its listener. A network result
 * that parses to non-null is recorded in a CacheRequestTimer. The hasAlreadyBeenRequested methods
 * query those timers, and invalidateRequestCache empties them.
 */
package com.ralvavan.fanga.request.service.implement;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvavan.dp.reader.model.json.userprofile.JSONUserActivityListParser;
import com.ralvavan.dp.reader.model.json.userprofile.JSONUserProfileParser;
import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.dp.reader.model.json.userprofile.UserProfile;
import com.ralvavan.fanga.FangaApplication;
import com.ralvavan.fanga.request.JsonRequester;
import com.ralvavan.fanga.request.service.interfaces.UserProfileServiceInterface;
import com.ralvavan.fanga.request.service.listener.UserProfileServiceListener;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.utils.cache.CacheRequestTimer;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserProfileServiceImpl implements
		UserProfileServiceInterface {

	/**
	 * Profile tag for getServiceFilePath; both requestUserProfile and getUserProfile build their
	 * key with it, so the network fetch and the file read for one user work with the same path
	 * string.
	 */
	private final String REQUEST_TAG_PROFILE = "public_information";
	/**
	 * Activity tag, combined with the user id inside getServiceFilePath; the same key is shared by
	 * requestUserActivityList and getUserActivityList.
	 */
	private final String REQUEST_TAG_ACTIVITY = "activity?type_creation=all&user_filter=users&user_id=";
	
	private Context _appContext;

	// interface implementation with listeners
	private HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>> _requestUserProfileListenerMap;
	/**
	 * Network listener maps, keyed by file path, holding everyone waiting on that fetch;
	 * CopyOnWriteArrayList lets the dispatch loops iterate a snapshot even if the list is changed
	 * during a callback.
	 */
	private HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>> _requestUserActivityListenerMap;
	
	/**
	 * File-read listener maps, kept apart from the network ones, so a file read and a network
	 * fetch for the same path can be in flight at once without sharing listeners.
	 */
	private HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>> _databaseUserProfileListenerMap;
	private HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>> _databaseUserActivityListenerMap;
	
	/**
	 * A path sits in a running list from the moment its task starts until its callback removes it;
	 * while present, new calls for that path join the waiting listeners instead of starting a
	 * second task.
	 */
	private List<String> _requestUserProfileRunningList;
	private List<String> _requestUserActivityRunningList;
	
	private List<String> _databaseUserProfileRunningList;
	private List<String> _databaseUserActivityRunningList;
	
	// HTTP caching
	private CacheRequestTimer<String> _cacheRequestTimerUserProfile;
	/**
	 * Timers are filled only after a successful network parse, never by the file-read methods.
	 */
	private CacheRequestTimer<String> _cacheRequestTimerUserActivity;
	
	public UserProfileServiceImpl() {
		
		_appContext = FangaApplication.getInstance().getApplicationContext();
		
		_requestUserProfileListenerMap = new HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>>();
		_requestUserActivityListenerMap = new HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>>();
		
		_databaseUserProfileListenerMap = new HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>>();
		_databaseUserActivityListenerMap = new HashMap<String, CopyOnWriteArrayList<UserProfileServiceListener>>();
		
		_requestUserProfileRunningList = new ArrayList<String>();
		_requestUserActivityRunningList = new ArrayList<String>();
		
		_databaseUserProfileRunningList = new ArrayList<String>();
		_databaseUserActivityRunningList = new ArrayList<String>();
		
		_cacheRequestTimerUserProfile = new CacheRequestTimer<String>();
		_cacheRequestTimerUserActivity = new CacheRequestTimer<String>();
	}
	
	@Override
	public void requestUserProfile(final int userId, UserProfileServiceListener listener) {
	
		// Key for this user's profile; it indexes the listener map, the running list and the cache
		// timer.
		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_PROFILE, userId);
		
		// Creates the waiting list on first use, so the dispatch code later finds every listener
		// registered for this path.
		CopyOnWriteArrayList<UserProfileServiceListener> listenerList = _requestUserProfileListenerMap.get(filePath);
		if (listenerList == null) {
			listenerList = new CopyOnWriteArrayList<UserProfileServiceListener>();
			_requestUserProfileListenerMap.put(filePath, listenerList);
		}
		
		// The same listener registered twice is notified once; a null listener is stored but
		// skipped at dispatch.
		if (!listenerList.contains(listener))
			listenerList.add(listener);
		
		// Example: the first call for user 7 finds the path absent and starts the fetch; a second
		// call before the reply finds it present, only adds its listener, and both listeners
		// receive the one result.
		final boolean isRunning = _requestUserProfileRunningList.contains(filePath);
		final Runnable task = new Runnable() {
			
			public void run() {
				
				// The runnable is invoked directly on the caller's thread; only JsonRequester's
				// callback ends the in-flight state for this path.
				JsonRequester requestHandler = new JsonRequester();
				requestHandler.requestUserProfile(userId, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {

					@Override
					public void onHTTPRequestSucceed(final Object tag,
							final HTTPRequest request) {
						
						// Parsing runs in doInBackground; onPostExecute then updates the maps and
						// notifies listeners.
						AsyncTask<Void, Void, UserProfile> asyncTask = new AsyncTask<Void, Void, UserProfile>() {

							@Override
							protected UserProfile doInBackground(Void... params) {
								return JSONUserProfileParser.parseString(request.getResponseResult());
							}
							
							@Override
							protected void onPostExecute(UserProfile userProfile) {
								
								// Only a non-null parse marks the path as fetched; a null parse is
								// still delivered to listeners, but
								// hasAlreadyBeenRequestedUserProfile stays as it was.
								if(userProfile != null)
									_cacheRequestTimerUserProfile.add(filePath);
								
								// The entries are removed before listeners are called, so a
								// listener that calls requestUserProfile again from inside its
								// callback starts a fresh fetch instead of joining the finished
								// one.
								List<UserProfileServiceListener> listenerList = _requestUserProfileListenerMap.get(filePath);
								_requestUserProfileListenerMap.remove(filePath);
								_requestUserProfileRunningList.remove(filePath);
								
								if(listenerList != null) {
									for (UserProfileServiceListener listener : listenerList) {
										
										if(listener != null)
											listener.onUserProfileGot(userProfile, filePath);
									}
								}
							}
						};
						
						// A missing request or a null body counts as failure and goes straight to
						// onHTTPRequestFailed, which clears the state the same way.
						if (request != null && request.getResponseResult() != null)
							asyncTask.execute();
						else
							onHTTPRequestFailed(tag, request);
					}
					
					@Override
					public void onHTTPRequestFailed(final Object tag,
							final HTTPRequest request) {
						
						Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
						// Clearing both the map and the running list lets the next call for this
						// path retry; without it later callers would only be queued and never
						// notified.
						List<UserProfileServiceListener> listenerList = _requestUserProfileListenerMap.get(filePath);
						_requestUserProfileListenerMap.remove(filePath);
						_requestUserProfileRunningList.remove(filePath);
						
						if(listenerList != null) {
							
							for (UserProfileServiceListener listener : listenerList) {

								if (listener == null)
									continue;

								// Listeners get the response body when one exists, otherwise null.
								if (request != null && request.getResponseResult() != null)
									listener.onRequestFailed(request.getResponseResult());
								else
									listener.onRequestFailed(null);
							}
						}
					}
				});

			}
		};
		
		// Only the caller that found the path idle marks it running and starts the fetch.
		if(!isRunning) {
			_requestUserProfileRunningList.add(filePath);
			task.run();
		}
	}

	@Override
	public void requestUserActivityList(final int userId, UserProfileServiceListener listener) {
		
		// Same flow as requestUserProfile, but keyed by the activity tag and parsed into a list of
		// UserActivity.
		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_ACTIVITY, userId);
		
		CopyOnWriteArrayList<UserProfileServiceListener> listenerList = _requestUserActivityListenerMap.get(filePath);
		if (listenerList == null) {
			listenerList = new CopyOnWriteArrayList<UserProfileServiceListener>();
			_requestUserActivityListenerMap.put(filePath, listenerList);
		}
		
		if (!listenerList.contains(listener))
			listenerList.add(listener);
		
		final boolean isRunning = _requestUserActivityRunningList.contains(filePath);
		final Runnable task = new Runnable() {
			
			public void run() {
				
				JsonRequester requestHandler = new JsonRequester();
				requestHandler.requestUserActivityList(userId, filePath, new AsyncHTTPRequest.AsyncHTTPRequestListener() {

					@Override
					public void onHTTPRequestSucceed(final Object tag,
							final HTTPRequest request) {
					
						AsyncTask<Void, Void, List<UserActivity>> asyncTask = new AsyncTask<Void, Void, List<UserActivity>>() {

							@Override
							protected List<UserActivity> doInBackground(Void... params) {
								return JSONUserActivityListParser.parseString(request.getResponseResult());
							}
							
							@Override
							protected void onPostExecute(List<UserActivity> userActivityList) {
							
								// A null list is delivered to listeners but not recorded in the
								// activity timer.
								if(userActivityList != null)
									_cacheRequestTimerUserActivity.add(filePath);
								
								// Removal comes before dispatch for the same re-entry reason as in
								// the profile callback.
								List<UserProfileServiceListener> listenerList = _requestUserActivityListenerMap.get(filePath);
								_requestUserActivityListenerMap.remove(filePath);
								_requestUserActivityRunningList.remove(filePath);
								
								if(listenerList != null) {
									for (UserProfileServiceListener listener : listenerList) {
										
										if(listener != null)
											listener.onUserActivityListGot(userActivityList, filePath);
									}
								}
							}
						};
						
						// Null request or body is routed to the failure handler below.
						if (request != null && request.getResponseResult() != null)
							asyncTask.execute();
						else
							onHTTPRequestFailed(tag, request);
					}
					
					@Override
					public void onHTTPRequestFailed(final Object tag,
							final HTTPRequest request) {
						
						Log.e("Fanga-SERVICE", "onHTTPRequestFailed error");
						// Clears the activity state so a later call can start a new fetch.
						List<UserProfileServiceListener> listenerList = _requestUserActivityListenerMap.get(filePath);
						_requestUserActivityListenerMap.remove(filePath);
						_requestUserActivityRunningList.remove(filePath);
						
						if(listenerList != null) {
							
							for (UserProfileServiceListener listener : listenerList) {

								if (listener == null)
									continue;

								if (request != null && request.getResponseResult() != null)
									listener.onRequestFailed(request.getResponseResult());
								else
									listener.onRequestFailed(null);
							}
						}
					}
				});

			}
		};
		
		if(!isRunning) {
			_requestUserActivityRunningList.add(filePath);
			task.run();
		}
	}
	
	@Override
	public void getUserProfile(final int userId, UserProfileServiceListener listener) {
		
		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_PROFILE, userId);
		
		// Uses the file-read map and running list, not the network ones.
		CopyOnWriteArrayList<UserProfileServiceListener> listenerList = _databaseUserProfileListenerMap.get(filePath);
		if (listenerList == null) {
			listenerList = new CopyOnWriteArrayList<UserProfileServiceListener>();
			_databaseUserProfileListenerMap.put(filePath, listenerList);
		}
		
		if (!listenerList.contains(listener))
			listenerList.add(listener);
		
		final boolean isRunning = _databaseUserProfileRunningList.contains(filePath);
		AsyncTask<Void, Void, UserProfile> task = new AsyncTask<Void, Void, UserProfile>() {

			@Override
			protected UserProfile doInBackground(Void... params) {
				// Reads and parses the stored file at the key path; whatever comes back, including
				// null, goes to every waiting listener.
				return JSONUserProfileParser.parseFile(filePath);
			}
			
			@Override
			protected void onPostExecute(UserProfile userProfile) {
				
				// Entries are removed before dispatch so a listener can start a new read from its
				// callback.
				List<UserProfileServiceListener> listenerList = _databaseUserProfileListenerMap.get(filePath);
				_databaseUserProfileListenerMap.remove(filePath);
				_databaseUserProfileRunningList.remove(filePath);
				if(listenerList != null) {
					for (UserProfileServiceListener listener : listenerList) {
						if (listener != null)
							listener.onUserProfileGot(userProfile, filePath);
					}
				}
			}
		};

		// A new AsyncTask is built on every call, but only the caller that found the path idle
		// executes it; the others rely on that task's onPostExecute.
		if(!isRunning) {
			_databaseUserProfileRunningList.add(filePath);
			task.execute();
		}
	}

	@Override
	public void getUserActivityList(final int userId, UserProfileServiceListener listener) {
		
		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_ACTIVITY, userId);
		
		CopyOnWriteArrayList<UserProfileServiceListener> listenerList = _databaseUserActivityListenerMap.get(filePath);
		if (listenerList == null) {
			listenerList = new CopyOnWriteArrayList<UserProfileServiceListener>();
			_databaseUserActivityListenerMap.put(filePath, listenerList);
		}
		
		if (!listenerList.contains(listener))
			listenerList.add(listener);
		
		final boolean isRunning = _databaseUserActivityRunningList.contains(filePath);
		AsyncTask<Void, Void, List<UserActivity>> task = new AsyncTask<Void, Void, List<UserActivity>>() {

			@Override
			protected List<UserActivity> doInBackground(Void... params) {
				// Same pattern as getUserProfile, parsing the stored activity file into a list.
				return JSONUserActivityListParser.parseFile(filePath);
			}
			
			@Override
			protected void onPostExecute(List<UserActivity> data) {
				
				List<UserProfileServiceListener> listenerList = _databaseUserActivityListenerMap.get(filePath);
				_databaseUserActivityListenerMap.remove(filePath);
				_databaseUserActivityRunningList.remove(filePath);

				if(listenerList != null) {
					for (UserProfileServiceListener listener : listenerList) {
						if (listener != null)
							listener.onUserActivityListGot(data, filePath);
					}
				}
			}
		};
		
		// Only the first caller for an idle path runs the read.
		if(!isRunning) {
			_databaseUserActivityRunningList.add(filePath);
			task.execute();
		}
	}
	
	@Override
	public boolean hasAlreadyBeenRequestedUserProfile(int userId) {

		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_PROFILE, userId);
		
		// The answer comes from the profile timer, which only successful network parses in
		// requestUserProfile fill.
		return _cacheRequestTimerUserProfile.isUpToDate(filePath);
	}

	@Override
	public boolean hasAlreadyBeenRequestedUserActivityList(int userId) {
		
		final String filePath = FangaUtils.getServiceFilePath(_appContext, REQUEST_TAG_ACTIVITY, userId);
		
		// Reads the activity timer, which only requestUserActivityList fills.
		return _cacheRequestTimerUserActivity.isUpToDate(filePath);
	}
	
	@Override
	public void invalidateRequestCache() {

		// Both timers are emptied together, so profile and activity answers from the
		// hasAlreadyBeenRequested methods reset as a pair.
		_cacheRequestTimerUserProfile.clear();
		_cacheRequestTimerUserActivity.clear();
	}
}
