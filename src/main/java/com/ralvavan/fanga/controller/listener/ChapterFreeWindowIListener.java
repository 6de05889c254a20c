package com.ralvavan.fanga.controller.listener;

import com.ralvavan.dp.reader.model.json.locales.LocalesModelIssue;

/**
 * Listener for ChapterFreeWindowI
 */
public interface ChapterFreeWindowIListener {

    /**
     * Call when LocalesModelIssue is loaded
     *
     * @param localesModelIssue - LocalesModelIssue object
     */
    void onInformationGlobalLoaded(LocalesModelIssue localesModelIssue);
}
