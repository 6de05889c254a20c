package com.ralvavan.dp.reader.engine;

/** Stands in for the reader engine (the page renderer, which can't be had): its debug switches. */
public class ReaderEngineConstants
{
    public static final boolean DEBUG_GUIDED_READING = false;
}
