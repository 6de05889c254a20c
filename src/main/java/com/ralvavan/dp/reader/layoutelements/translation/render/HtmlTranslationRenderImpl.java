package com.ralvavan.dp.reader.layoutelements.translation.render;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): the renderer of translated bubbles. The
 * ReaderView draws the bubble texts itself, so this only reports ready (posted on the main thread).
 */
public class HtmlTranslationRenderImpl
{
    private static HtmlTranslationRenderImpl _instance;

    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HtmlTranslationRenderImpl getInstance()
    {
        if (_instance == null)
            _instance = new HtmlTranslationRenderImpl();
        return _instance;
    }

    public void initTranslationRender(final RenderListener listener, String panelingPath, String translationPath, Object options, float scale)
    {
        _mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.isReady();
            }
        });
    }
}
