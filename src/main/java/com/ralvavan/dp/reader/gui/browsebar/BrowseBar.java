package com.ralvavan.dp.reader.gui.browsebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavan.dp.reader.engine.search.SearchResult;
import com.ralvavan.dp.reader.gui.browsebar.spreadbar.SpreadBar;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.actions.AveActionDescription;
import com.ralvavan.dp.reader.model.gui.BrowseBarDescription;
import com.ralvavan.dp.reader.model.gui.SpreadBarDescription;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.utils.DisplayStateType;
import com.ralvavan.utils.widgets.RemoveableLinearLayout;

import java.util.List;

public abstract class BrowseBar extends RemoveableLinearLayout {

    /**
     * Callbacks the bar uses to read document and page data and to request navigation.
     */
    public interface BrowseBarListener {

        /**
         * The number of {@link Article} in the {@link AVEDocument}
         *
         * @return the number of {@link Article}
         */
        int getNumberOfArticles();

        /**
         * Go to the given {@link ReaderLocation}
         *
         * @param location The location to go to
         * @param animate True to animate
         */
        void goToLocation(ReaderLocation location, boolean animate);

        /**
         * Change the current displayed {@link Article}
         */
        void goToArticle(int index);

        /**
         * The total number of {@link Page} in the current displayed {@link Article}
         *
         * @return the number of {@link Page}
         */
        int getNumberOfPages();

        /**
         * The list of String to identify the {@link Page}
         */
        List<String> getPagesNames();

        /**
         * Retrieve the thumbnail of the {@link Page}
         *
         * @param pageIndex The index of the page
         * @param blur      The blur effect
         * @return The thumbnail's {@link Bitmap}
         */
        Bitmap getThumbnailBitmap(int pageIndex, int blur);

        /**
         * Retrieve the thumbnail of the {@link Page}
         *
         * @param pageIndex The index of the page
         * @param blur      The blur effect
         * @return The thumbnail's {@link Bitmap}
         */
        Bitmap getThumbnailBitmap(int pageIndex, float blur);

        /**
         * Retrieve the thumbnail size of the {@link Page}
         *
         * @param pageIndex The index of the page
         * @param blur      The blur effect
         * @return The thumbnail's size
         */
        Constants.Size getThumbnailBitmapSize(int pageIndex, int blur);

        /**
         * Retrieve the formated index of the page
         * <p/>
         * 01/54 | B/54 | 13-14-15/68 ...
         */
        String getFormatedPageIndex(int index);

        /**
         * Get the format of the Formated index
         */
        String getDisplayFormat();

        /**
         * Get the user selected page
         */
        Page getPage(int articleIndex, int pageIndex);

        Article getArticle(int articleIndex);

        /**
         * Action "virtual" from the browse bar
         */
        void onMenuAction(View view, int actionId, AveActionDescription action);

        /**
         * Highlight the search result
         */
        void highlightSearch(SearchResult averesult);

        /**
         * Trigger when the seek bar is modified
         */
        void onSeekChanged(int articleIndex);

        /**
         * Called when the bar's DisplayStateType changes.
         */
        void onBrowserBarStateTypeChanged(DisplayStateType type);
    }

    protected BrowseBarDescription _browseBarDescription;
    protected BrowseBarListener _browseBarListener;

    public BrowseBar(Context context) {
        super(context);
    }

    /**
     * Stored as given. A later call replaces the previous listener.
     */
    public void setBrowseBarListener(BrowseBarListener browseBarListener) {
        this._browseBarListener = browseBarListener;
    }

    public BrowseBarListener getBrowseBarListener() {
        return _browseBarListener;
    }

    /**
     * Subclasses receive the index of the article now displayed. Nothing is returned.
     */
    public abstract void isAtArticle(int currentArticleIndex);

    public BrowseBarDescription getBrowseBarDescription() {
        return _browseBarDescription;
    }

    /**
     * Set the {@link BrowseBarDescription} associated to this {@link BrowseBar}.
     *
     * @param description The description
     */
    public void setBrowseBarDescription(BrowseBarDescription description) {
        _browseBarDescription = description;
    }

    /**
     * Create the browse bar
     */
    public static BrowseBar createBrowseBarFromDescription(Context c, AVEDocument doc, boolean RTL) {
        BrowseBar browseBar = null;

        BrowseBarDescription description = doc.getBestLayout(c).getBrowseBar();
        // If the layout declares no browse bar, a default spread bar description is used.
        if (description == null) {
            description = new SpreadBarDescription();
        }

        // Spread bars are the only kind built here.
        if (description instanceof SpreadBarDescription) {
            browseBar = new SpreadBar(c, doc, ((SpreadBarDescription) description), RTL);
        }

        // The description used to build the bar is also stored on it, so createLayoutParams can
        // read its height and position.
        browseBar.setBrowseBarDescription(description);

        return browseBar;
    }

    /**
     * setBrowseBarDescription must have been called first. The width fills the parent, and the
     * height comes from the description in dips, converted to pixels.
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams paramsBrowseBar = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, Pixels.convertDipsToPixels(_browseBarDescription.getHeight()));

        // Position 0 puts the bar at the bottom and 1 at the top. Any other value leaves gravity
        // unspecified, which FrameLayout places at the top-left.
        if (_browseBarDescription.getPosition() == 0) {
            paramsBrowseBar.gravity = Gravity.BOTTOM;
        } else if (_browseBarDescription.getPosition() == 1) {
            paramsBrowseBar.gravity = Gravity.TOP;
        }
        return paramsBrowseBar;
    }

    /**
     * Does nothing by default. Subclasses that show popups override it.
     */
    public void dismissPopup() {

    }
}
