/*
 * Caches titles by id and, for each library, limit and offset combination, the ordered ids the
 * server returned. Server answers come through the inherited request helper; their callbacks store
 * titles with keep before passing them on, and keep(Title) is public so titles arriving inside
 * issues can be added too. The get* methods read the cache and answer on the main thread with a
 * null error, except that getTitleWithId asks the server on a miss. Every cache access holds this
 * object's monitor, through synchronized blocks or synchronized methods.
 */
package com.ralvavan.dp.kioskkit.service.title.implement;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.KioskKitThreads;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kiosk's title service, with its cache of the titles and title lists it has received.
 */
public class TitleServiceImpl extends KioskKitService implements TitleServiceInterface {

    /**
     * Title id to the last parsed title; every kind of answer fills it through keep.
     */
    private final Map<String, Title> _titles = new HashMap<>();
    /**
     * Key from allKey to the ids of one list answer, in server order.
     */
    private final Map<String, List<String>> _allTitleIds = new HashMap<>();

    @Override
    public void getTitleWithId(String titleId, final TitleServiceListener listener) {
        final Title title;
        synchronized (this) {
            title = _titles.get(titleId);
        }
        // On a miss the answer comes from the server, with a non-null error, instead of a null
        // title.
        if (title == null) {
            requestTitleWithId(titleId, listener);
            return;
        }
        KioskKitThreads.main(() -> listener.onRequestTitleGot(title, null));
    }

    @Override
    public void requestTitleWithId(String titleId, final TitleServiceListener listener) {
        request("title:" + titleId, "titles/" + ConnectionHelper.encode(titleId), body -> Title.fromJSON(KioskKitJson.object(body)), (title, error) -> {
            if (title != null) {
                keep(title);
            }
            listener.onRequestTitleGot(title, error);
        });
    }

    @Override
    public void getTitleWithIds(List<String> titleIds, final TitleServiceListener listener) {
        // Ids missing from the cache are skipped, so the list can be shorter than titleIds and
        // holds no null.
        final List<Title> titles = cached(titleIds);
        KioskKitThreads.main(() -> listener.onRequestTitlesGot(titles, null));
    }

    @Override
    public void requestTitleWithIds(List<String> titleIds, final TitleServiceListener listener) {
        // The key uses the joined ids unencoded and the path uses them encoded;
        // hasTitleIdsAlreadyBeenRequested builds the same key, so it needs the ids in the same
        // order.
        request("titles:" + join(titleIds), "titles?ids=" + ConnectionHelper.encode(join(titleIds)), TitleServiceImpl::parseList,
                (titles, error) -> listener.onRequestTitlesGot(keep(titles), error));
    }

    @Override
    public boolean hasTitleIdsAlreadyBeenRequested(List<String> titleIds) {
        return isRequested("titles:" + join(titleIds));
    }

    @Override
    public void getAllTitles(boolean library, long limit, long offset, final TitleServiceListener listener) {
        List<String> ids;
        synchronized (this) {
            ids = _allTitleIds.get(allKey(library, limit, offset));
        }
        // With no stored id list for this key the answer is an empty list; stored ids missing from
        // the title cache are skipped.
        final List<Title> titles = ids == null ? new ArrayList<Title>() : cached(ids);
        KioskKitThreads.main(() -> listener.onRequestTitlesGot(titles, null));
    }

    @Override
    public boolean hasAllTitleAlreadyBeenRequested(boolean library, int limit, int offset, boolean refresh) {
        // refresh is not part of the key, so both values give the same answer.
        return isRequested(allKey(library, limit, offset));
    }

    @Override
    public void requestAllTitles(boolean library, int limit, int offset, boolean refresh, final TitleServiceListener listener) {
        // The int limit and offset widen to long, so this key equals the one getAllTitles builds
        // for the same numbers.
        final String key = allKey(library, limit, offset);
        request(key, "titles?library=" + library + "&limit=" + limit + "&offset=" + offset, TitleServiceImpl::parseList, (titles, error) -> {
            // Titles are cached before their ids are stored, so a getAllTitles that finds the ids
            // also finds the titles.
            List<Title> result = keep(titles);
            // A failed answer leaves any earlier id list for this key in place.
            if (titles != null) {
                List<String> ids = new ArrayList<>();
                for (Title title : titles) {
                    ids.add(title.getId());
                }
                synchronized (this) {
                    _allTitleIds.put(key, ids);
                }
            }
            listener.onRequestTitlesGot(result, error);
        });
    }

    private static List<Title> parseList(String body) {
        return Title.listFromJSON(KioskKitJson.array(body));
    }

    private static String allKey(boolean library, long limit, long offset) {
        // For example library true, limit 20 and offset 40 give "all:true:20:40".
        return "all:" + library + ":" + limit + ":" + offset;
    }

    private synchronized List<Title> cached(List<String> titleIds) {
        List<Title> titles = new ArrayList<>();
        for (String titleId : titleIds) {
            Title title = _titles.get(titleId);
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    /** Also keeps the titles that come with issues. */
    public synchronized void keep(Title title) {
        _titles.put(title.getId(), title);
    }

    /** Caches the titles; an empty list for null. */
    private synchronized List<Title> keep(List<Title> titles) {
        // A null list, as from a failed parse, comes back as a new empty list, so the listener
        // always gets a list.
        if (titles == null) {
            return new ArrayList<>();
        }
        for (Title title : titles) {
            _titles.put(title.getId(), title);
        }
        // Returns the list it was given, not a copy.
        return titles;
    }
}
