package com.ralvavan.dp.reader.model;

/** Base of the descriptions of the elements laid on a page. */
public class LayoutElementDescription
{
    protected String _id;

    public String getID()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }
}
