package com.ralvavan.dp.reader;

import com.ralvavan.dp.reader.model.ReadingMotion;

/** Hears each new reading motion guided reading moves to, dispatched through DispatchListenersManager. */
public interface OnStartGuidedReadingListener
{
    void onStartGuidedReading(ReadingMotion readingMotion);
}
