package com.ralvavan.dp.reader.model;

/** A file of the document: its name relative to the document and its absolute path. */
public class FileSource
{
    private Constants.FileSourceType _type;
    private String _relativeName;
    private String _absolutePath;

    public FileSource(Constants.FileSourceType type, String relativeName, String absolutePath)
    {
        _type = type;
        _relativeName = relativeName;
        _absolutePath = absolutePath;
    }

    public String getAbsolutePath()
    {
        return _absolutePath;
    }
}
