package com.ralvavan.fanga.reader.controller;

import com.ralvavan.fanga.reader.dto.BookmarkDTO;

import java.util.List;

/**
 * Callbacks to deal with process of Fanga Reader Annotation bar
 */
public interface FangaAnnotationBarControllerListener {

    /**
     * Callback when a bookmark is created.
     *
     * @param bookmarkDTO
     */
    void bookmarkCreated(BookmarkDTO bookmarkDTO);

    /**
     * Callback when a bookmark is deleted.
     *
     * @param bookmarkDTO
     */
    void bookmarkDeleted(BookmarkDTO bookmarkDTO);

    /**
     * Callback when bookmarks are load.
     *
     * @param bookmarkDTOList
     */
    void bookmarksLoaded(List<BookmarkDTO> bookmarkDTOList);
}
