package com.ralvavan.dp.reader.annotations;

import com.ralvavan.dp.reader.engine.ReaderView;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers for the annotations of the reader. */
public class AnnotationsUtils
{
    /** The metadata of a new annotation on the page shown: its reference and 1-based number, as JSON. */
    public static String createMetadata(ReaderView readerView)
    {
        try
        {
            return new JSONObject().put("pageReference", readerView.getCurrentPageReference())
                    .put("pageNumber", readerView.getCurrentPageIndex() + 1).toString();
        }
        catch (JSONException e)
        {
            return "{}";
        }
    }
}
