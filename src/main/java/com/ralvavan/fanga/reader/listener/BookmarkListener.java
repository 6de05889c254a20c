package com.ralvavan.fanga.reader.listener;

import com.ralvavan.fanga.reader.dto.BookmarkDTO;

/**
 * Listener class for bookmark list
 *
 */
public interface BookmarkListener {
    /**
     * Both callbacks receive the row's bookmark, so its id and location are available.
     */
    void onBookmarkClick(BookmarkDTO model);

    void onDeleteClick(BookmarkDTO model);
}
