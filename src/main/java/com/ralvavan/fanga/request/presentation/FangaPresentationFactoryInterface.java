package com.ralvavan.fanga.request.presentation;

import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;

/**
 * Implementations may return one shared instance on every call.
 */
public interface FangaPresentationFactoryInterface {

    /**
     * Return the underlying presentation instance with default information.
     */
    public FangaReaderPresentationInterface getFangaReaderPresentation();
}
