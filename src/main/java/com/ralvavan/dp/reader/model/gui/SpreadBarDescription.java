package com.ralvavan.dp.reader.model.gui;

/** A browse bar showing the document's pages as thumbnails. */
public class SpreadBarDescription extends BrowseBarDescription
{
}
