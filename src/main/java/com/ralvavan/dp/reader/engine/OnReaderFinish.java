package com.ralvavan.dp.reader.engine;

/** Hears the reader closing, dispatched through DispatchListenersManager. */
public interface OnReaderFinish
{
    void onReaderFinish();
}
