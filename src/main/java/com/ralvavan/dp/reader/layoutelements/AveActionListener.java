package com.ralvavan.dp.reader.layoutelements;

/** Stands in for the reader engine (the page renderer, which can't be had): the receiver of a layout element's actions. */
public interface AveActionListener
{
}
