/*
 * A value holding a bookmark's id, title, page reference and metadata; only the id can change
 * after construction.
 */
package com.ralvavan.dp.reader.model.annotations;

/** A plain annotation. */
public class Annotation implements IAnnotation
{
    private String _id;
    private String _title;
    /**
     * Compared with page indexes to place the annotation and to filter bookmarks by page.
     */
    private String _reference;
    private String _metadata;

    /**
     * Leaves every field null until setId is called.
     */
    public Annotation()
    {
    }

    public Annotation(String id, String title, String reference, String metadata)
    {
        _id = id;
        _title = title;
        _reference = reference;
        _metadata = metadata;
    }

    @Override
    public String getId()
    {
        return _id;
    }

    @Override
    public void setId(String id)
    {
        _id = id;
    }

    @Override
    public String getTitle()
    {
        return _title;
    }

    @Override
    public String getReference()
    {
        return _reference;
    }

    @Override
    public String getMetadata()
    {
        return _metadata;
    }
}
