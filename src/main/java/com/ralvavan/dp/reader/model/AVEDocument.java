/*
 * Holds an opened document's data for the reader. The articles, paths and right-to-left flag are
 * fixed at construction. The side toolbar and JSON model builder stay null until set, and the
 * bookmark store is made on first request and then reused.
 */
package com.ralvavan.dp.reader.model;

import android.content.Context;

import com.ralvavan.dp.reader.model.annotations.AnnotationsManager;
import com.ralvavan.dp.reader.model.gui.MenuBarDescription;
import com.ralvavan.dp.reader.model.gui.SideToolbarDescription;
import com.ralvavan.dp.reader.model.json.JSONModelBuilder;

import java.io.File;
import java.util.List;

/** An opened document (an unpacked zave): its articles, bars, reader settings, JSON models and bookmarks. */
public class AVEDocument
{
    /** The reader options of a document. */
    public static class ReaderSettings
    {
        /**
         * Starts true, and nothing in this class changes it.
         */
        private boolean _rmDetectorActivated = true;

        public boolean isRMDetectorActivated()
        {
            return _rmDetectorActivated;
        }
    }

    private final String _issueId;
    private final String _documentPath;
    private final List<Article> _articles;
    private final boolean _rightToLeftMode;
    private final MenuBarDescription _menuBar = new MenuBarDescription();
    private final ReaderSettings _readerSettings = new ReaderSettings();
    /**
     * This field and the JSON model builder are null until their setters are called.
     */
    private SideToolbarDescription _sideToolbarDescription;
    private JSONModelBuilder _jsonModelBuilder;
    private AnnotationsManager _annotationsManager;

    public AVEDocument(String issueId, String documentPath, List<Article> articles, boolean rightToLeftMode)
    {
        _issueId = issueId;
        _documentPath = documentPath;
        _articles = articles;
        _rightToLeftMode = rightToLeftMode;
    }

    /** The zave id the document was opened with. */
    public String getIssueId()
    {
        return _issueId;
    }

    /** The directory of the unpacked zave. */
    public String getDocumentPath()
    {
        return _documentPath;
    }

    public List<Article> getArticles()
    {
        return _articles;
    }

    public boolean isRightToLeftMode()
    {
        return _rightToLeftMode;
    }

    /**
     * The context is not consulted. The result is always the first layout of the first article, so
     * the document needs at least one article with one layout.
     */
    public Layout getBestLayout(Context context)
    {
        return _articles.get(0).getLayouts().get(0);
    }

    public MenuBarDescription getMenuBar()
    {
        return _menuBar;
    }

    public SideToolbarDescription getSideToolbarDescription()
    {
        return _sideToolbarDescription;
    }

    public void setSideToolbarDescription(SideToolbarDescription sideToolbarDescription)
    {
        _sideToolbarDescription = sideToolbarDescription;
    }

    public ReaderSettings getReaderSettings()
    {
        return _readerSettings;
    }

    public JSONModelBuilder getJSONModelBuilder()
    {
        return _jsonModelBuilder;
    }

    public void setJSONModelBuilder(JSONModelBuilder jsonModelBuilder)
    {
        _jsonModelBuilder = jsonModelBuilder;
    }

    /** The document's bookmark store, kept in a file of the document's directory. */
    public AnnotationsManager getAnnotationsManager()
    {
        // The first call builds the manager, which at once starts reading the file in the
        // background. Later calls get the same instance, so listeners and saved bookmarks stay in
        // one store.
        if (_annotationsManager == null)
            _annotationsManager = new AnnotationsManager(new File(_documentPath, ".annotations.json"));
        return _annotationsManager;
    }
}
