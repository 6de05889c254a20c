/*
 * Supplies the reader presentation object: the first request creates a FangaReaderPresentationImpl
 * and every later call on this factory returns that same instance.
 */
package com.ralvavan.fanga.request.presentation;

import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationImpl;
import com.ralvavan.fanga.reader.presentation.FangaReaderPresentationInterface;

public class FangaPresentationFactoryImpl implements FangaPresentationFactoryInterface{

    private FangaReaderPresentationInterface _fangaReaderPresentation;

    public FangaPresentationFactoryImpl() {

    }

    @Override
    public FangaReaderPresentationInterface getFangaReaderPresentation() {
        // Null means the instance is not built yet; once set, the field is never reset here.
        if (_fangaReaderPresentation == null)
            _fangaReaderPresentation = new FangaReaderPresentationImpl();
        return _fangaReaderPresentation;
    }

}
