/*
 * Puts the document's browse bar into the glasspane and answers the bar's questions about the
 * document. initView builds the bar only on its first call and keeps the document and reader view
 * given then; later calls return that same view. Page counts, names, sizes and pages come from the
 * document's best layout for the reader view's context, looked up again on every call. Article
 * lookups go straight to the document's article list. Navigation requests go to the reader view,
 * and position changes move the highlighted cell when the bar is a SpreadBar.
 */
package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvavan.dp.reader.engine.ReaderView;
import com.ralvavan.dp.reader.engine.search.SearchResult;
import com.ralvavan.dp.reader.gui.browsebar.BrowseBar;
import com.ralvavan.dp.reader.gui.browsebar.spreadbar.SpreadBar;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.actions.AveActionDescription;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.utils.DisplayStateType;

import java.util.ArrayList;
import java.util.List;

/**
 * The page browse bar of the glasspane (group 0): the document's browse bar (a strip of page thumbnails) at its
 * position; picking a page shows it in the reader.
 */
public class DocumentThumbnailsBrowserBar extends Glasspane.GlasspaneBar implements BrowseBar.BrowseBarListener
{
    private BrowseBar _browseBar;
    private AVEDocument _doc;
    private ReaderView _readerView;

    public DocumentThumbnailsBrowserBar(@NonNull Glasspane parent)
    {
        super(parent);
    }

    @NonNull
    @Override
    public View initView(@NonNull Context context, @Nullable String issueID, @NonNull AVEDocument doc, @NonNull ReaderView readerView)
    {
        // A second call with another document still returns the first bar, which is bound to the
        // first document.
        if (_browseBar == null)
        {
            _doc = doc;
            _readerView = readerView;
            // Passes the document's right-to-left flag so the bar can order its cells to match.
            _browseBar = BrowseBar.createBrowseBarFromDescription(context, doc, doc.isRightToLeftMode());
            _browseBar.setBrowseBarListener(this);
            _browseBar.setLayoutParams(_browseBar.createLayoutParams());
        }
        return _browseBar;
    }

    @NonNull
    @Override
    public View getView()
    {
        return _browseBar;
    }

    /**
     * Only a SpreadBar can mark its current cell; the article id is ignored because every page
     * lives in one layout.
     */
    @Override
    public void onNewDocumentPosition(int articleID, int pageID)
    {
        if (_browseBar instanceof SpreadBar)
            ((SpreadBar) _browseBar).setCurrentPage(pageID);
    }

    /**
     * Not cached: every caller re-queries the best layout, so getPagesNames looks it up once per
     * page plus once per formatted name.
     */
    private List<Page> pages()
    {
        return _doc.getBestLayout(_readerView.getContext()).getPages();
    }

    @Override
    public int getNumberOfArticles()
    {
        return _doc.getArticles().size();
    }

    @Override
    public void goToLocation(ReaderLocation location, boolean animate)
    {
        _readerView.goToLocation(location, animate);
    }

    /**
     * Goes, with animation, to the first page of the given article.
     */
    @Override
    public void goToArticle(int index)
    {
        _readerView.goToLocation(new ReaderLocation(index, 0), true);
    }

    @Override
    public int getNumberOfPages()
    {
        return pages().size();
    }

    /**
     * With three pages this gives 1/3, 2/3 and 3/3.
     */
    @Override
    public List<String> getPagesNames()
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pages().size(); i++)
            names.add(getFormatedPageIndex(i));
        return names;
    }

    /**
     * Both thumbnail overloads return null; SpreadBar decodes its thumbnails itself from the page
     * files.
     */
    @Override
    public Bitmap getThumbnailBitmap(int pageIndex, int blur)
    {
        return null;
    }

    @Override
    public Bitmap getThumbnailBitmap(int pageIndex, float blur)
    {
        return null;
    }

    /**
     * The size is the page size whatever the blur; an index out of range throws from List.get.
     */
    @Override
    public Constants.Size getThumbnailBitmapSize(int pageIndex, int blur)
    {
        return pages().get(pageIndex).getSize();
    }

    /**
     * One-based numbering over the page count, so index 0 of 12 gives 1/12, in the shape of
     * getDisplayFormat.
     */
    @Override
    public String getFormatedPageIndex(int index)
    {
        return (index + 1) + "/" + pages().size();
    }

    @Override
    public String getDisplayFormat()
    {
        return "%d/%d";
    }

    /**
     * The article index is ignored; the page is taken from the single best layout.
     */
    @Override
    public Page getPage(int articleIndex, int pageIndex)
    {
        return pages().get(pageIndex);
    }

    @Override
    public Article getArticle(int articleIndex)
    {
        return _doc.getArticles().get(articleIndex);
    }

    /**
     * Menu actions, search highlights, seeks and display-state changes are ignored by this bar.
     */
    @Override
    public void onMenuAction(View view, int actionId, AveActionDescription action)
    {
    }

    @Override
    public void highlightSearch(SearchResult averesult)
    {
    }

    @Override
    public void onSeekChanged(int articleIndex)
    {
    }

    @Override
    public void onBrowserBarStateTypeChanged(DisplayStateType type)
    {
    }
}
