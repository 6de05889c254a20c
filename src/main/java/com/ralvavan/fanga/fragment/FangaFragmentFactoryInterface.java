/*
 * Declares the one extra factory entry point, which builds a detail fragment from a chapter DTO.
 */
package com.ralvavan.fanga.fragment;

import android.support.v4.app.Fragment;

import com.ralvavan.fanga.data.ChapterViewDTO;

public interface FangaFragmentFactoryInterface {

    Fragment createDetailIssueFragment(ChapterViewDTO chapterViewDTO);

}
