package com.ralvavan.dp.reader.engine.search;

/** Stands in for the reader engine (the page renderer, which can't be had): a text search hit in a document. */
public class SearchResult
{
}
