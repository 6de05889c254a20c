/*
 * Callback contract for an issue detail screen that receives one chapter's view data and, through
 * a separate call, a list of similar chapters.
 */
package com.ralvavan.fanga.controller.listener.fragment;

import com.ralvavan.fanga.data.ChapterViewDTO;

import java.util.List;

public interface FangaIssueGenericDetailControllerListener {

    // ===========================================================
    // Methods
    // ===========================================================

    void onChapterViewDTOLoaded(ChapterViewDTO chapterViewDTO);

    void onSimilarChapterViewDTOLoaded(List<ChapterViewDTO> similarChapterViewDTOs);
}
