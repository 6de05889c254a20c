/*
 * Holds one comics page image's settings as plain fields filled by setters, with no value checked
 * or derived.
 */
package com.ralvavan.dp.reader.model.layoutelements;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.FileSource;
import com.ralvavan.dp.reader.model.LayoutElementDescription;

/** A comics page image with the paneling and translation files (and spread index) its bubbles are drawn from. */
public class LEImageComicsDescription extends LayoutElementDescription
{
    /**
     * _size and _panelingUrl can be set but have no getter in this class, and because they are
     * private, subclasses cannot read them either.
     */
    private Constants.Size _size;
    /**
     * _spreadIndex starts at 0 until setSpreadIndex runs.
     */
    private int _spreadIndex;
    private String _panelingUrl;
    private String _translationUrl;
    /**
     * getLeftFileSource returns null until setLeftFileSource has been called.
     */
    private FileSource _leftFileSource;

    public void setSize(Constants.Size size)
    {
        _size = size;
    }

    public int getSpreadIndex()
    {
        return _spreadIndex;
    }

    public void setSpreadIndex(int spreadIndex)
    {
        _spreadIndex = spreadIndex;
    }

    public void setPanelingUrl(String panelingUrl)
    {
        _panelingUrl = panelingUrl;
    }

    public String getTranslationUrl()
    {
        return _translationUrl;
    }

    public void setTranslationUrl(String translationUrl)
    {
        _translationUrl = translationUrl;
    }

    public FileSource getLeftFileSource()
    {
        return _leftFileSource;
    }

    public void setLeftFileSource(FileSource leftFileSource)
    {
        _leftFileSource = leftFileSource;
    }
}
