package com.ralvavan.dp.reader.model.fanga;

import java.io.Serializable;
import java.util.Map;

/** The Fanga files of a chapter handed to the reader: locales, paneling, translation (null in the original language) and language
 * (the extras map has no entry the reader reads). */
public class ComicsSettings implements Serializable
{
    private final String _localeFilePath;
    private final String _panelingFilePath;
    private final String _translationFilePath;
    private final String _languageCode;

    public ComicsSettings(String localeFilePath, String panelingFilePath, String translationFilePath, String languageCode, Map<String, String> extras)
    {
        _localeFilePath = localeFilePath;
        _panelingFilePath = panelingFilePath;
        _translationFilePath = translationFilePath;
        _languageCode = languageCode;
    }

    public String getLocaleFilePath()
    {
        return _localeFilePath;
    }

    public String getPanelingFilePath()
    {
        return _panelingFilePath;
    }

    public String getTranslationFilePath()
    {
        return _translationFilePath;
    }

    public String getLanguageCode()
    {
        return _languageCode;
    }
}
