package com.ralvavan.dp.reader.engine.endofreading;

/** Hears the end-of-reading view asking to be closed. */
public interface EndOfReadingViewListener
{
    void quitView();
}
