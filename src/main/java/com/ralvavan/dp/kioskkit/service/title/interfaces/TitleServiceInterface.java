package com.ralvavan.dp.kioskkit.service.title.interfaces;

import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.List;

/**
 * Titles of the kiosk: get* answer from the cache (getTitleWithId asks the server for a title the cache
 * lacks), request* once from the server. A request is marked as made once its answer arrives, before
 * it is delivered. library = only the titles with acquired issues; a negative limit or offset means none.
 */
public interface TitleServiceInterface {

    void getTitleWithId(String titleId, TitleServiceListener listener);

    void requestTitleWithId(String titleId, TitleServiceListener listener);

    void getTitleWithIds(List<String> titleIds, TitleServiceListener listener);

    void requestTitleWithIds(List<String> titleIds, TitleServiceListener listener);

    boolean hasTitleIdsAlreadyBeenRequested(List<String> titleIds);

    void getAllTitles(boolean library, long limit, long offset, TitleServiceListener listener);

    boolean hasAllTitleAlreadyBeenRequested(boolean library, int limit, int offset, boolean refresh);

    /** Asks the server; every call does, so refresh (like the last argument of hasAllTitleAlreadyBeenRequested) changes nothing. */
    void requestAllTitles(boolean library, int limit, int offset, boolean refresh, TitleServiceListener listener);
}
