package com.ralvavan.dp.reader.engine.endofreading;

/** A view the reader shows after the last page (named by the ExtraEndOfReadingView extra). */
public interface EndOfReadingViewInterface
{
    void addListener(EndOfReadingViewListener endOfReadingViewListener);

    void removeListener(EndOfReadingViewListener endOfReadingViewListener);

    void removeAllListeners();

    void animationEnded();

    int getBackgroundColor();

    int getPopupWidth();

    void toggleQuitAction(boolean available);
}
