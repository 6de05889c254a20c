package com.ralvavan.dp.reader.readingmotion;

/** What a navigation bar asks: the previous or next reading zone; the sender is the bar's view. */
public interface INavigationBarListener
{
    void toPrevious(Object sender);

    void toNext(Object sender);
}
