package com.ralvavan.fanga.reader.controller;

import com.ralvavan.dp.reader.model.AVEDocument;

/**
 * Toolbar of Fanga reader interface necessary to deal with business process.
 */
public interface FangaToolbarBarControllerInterface {

    /**
     * Invoke translation manager for get JSON translation model.
     *
     *
     * @param cloudIssueId
     * @param languageId
     * @param listener
     */
    void requestTranslation(AVEDocument aveDocument, String cloudIssueId, String languageId, FangaToolbarBarControllerListener listener);

    /**
     * Get default language id used by Fanga.
     *
     * @return default language id
     */
    String getDefaultLanguage();
}
