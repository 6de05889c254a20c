package com.ralvavan.dp.reader.layoutelements;

import android.content.Context;

import com.ralvavan.dp.reader.model.LayoutElementDescription;

/** Stands in for the reader engine (the page renderer, which can't be had): makes the view of an element description. */
public class LayoutElementFactory
{
    public static LayoutElement getLayoutElement(LayoutElementDescription description, Context context)
    {
        return description == null ? null : new LayoutElement(context, description);
    }
}
