package com.ralvavan.dp.reader.services.search;

import android.app.Activity;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the text index of the downloaded
 * documents used by the kiosk search. The stand-in documents have no text, so there is nothing to copy.
 */
public class IndexationManager
{
    public IndexationManager(Activity activity)
    {
    }

    public void requestDBCopy(String cacheFolder)
    {
    }
}
