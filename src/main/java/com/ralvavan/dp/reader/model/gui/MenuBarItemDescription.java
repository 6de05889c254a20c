package com.ralvavan.dp.reader.model.gui;

/** One item of the reader's menu bar: its type (13 bookmarks, 2 settings, 3 help) and icon. */
public class MenuBarItemDescription
{
    private int _type;
    private int _materialResId;

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public int getMaterialResId()
    {
        return _materialResId;
    }

    public void setMaterialResId(int materialResId)
    {
        _materialResId = materialResId;
    }
}
