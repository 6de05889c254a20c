package com.ralvavan.fanga.reader.controller;

import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.fanga.reader.dto.BookmarkDTO;

/**
 * Controller to deal with process of the Fanga Reader Annotation bar
 */
public interface FangaAnnotationBarControllerInterface {

    /**
     * Create bookmark.
     *
     *
     * @param aveDocument
     * @param currentReference
     * @param pageTitle
     * @param pagePreviewPath
     * @param fangaAnnotationBarControllerListener
     */
    void createBookmark(AVEDocument aveDocument, String currentReference, String pageTitle,
            String pagePreviewPath, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener);

    /**
     * Delete bookmark.
     *
     * @param aveDocument
     * @param bookmarkDTO
     * @param fangaAnnotationBarControllerListener
     */
    void deleteBookmark(AVEDocument aveDocument, BookmarkDTO bookmarkDTO, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener);

    /**
     * Get bookmarks.
     *
     * @param aveDocument
     * @param spreadReference
     * @param fangaAnnotationBarControllerListener
     */
    void getBookmarks(AVEDocument aveDocument, String spreadReference, FangaAnnotationBarControllerListener fangaAnnotationBarControllerListener);
}
