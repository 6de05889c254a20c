package com.ralvavan.dp.reader.model.annotations;

/** An annotation of a document (a bookmark): its id, title, the page it refers to and its metadata. */
public interface IAnnotation
{
    String getId();

    void setId(String id);

    String getTitle();

    String getReference();

    String getMetadata();
}
