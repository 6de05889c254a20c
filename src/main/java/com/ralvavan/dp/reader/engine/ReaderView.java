/*
 * showPage is the only place a page becomes current. It sets _currentPage and a new
 * LayoutContainer together, then decodes the image and reads the bubbles on a shared background
 * thread. The result is posted back to the main thread and rendered only if that page is still
 * current. The layout container holds the move/zoom state, and applyTransform maps the bitmap and
 * bubble views to its original size times scale plus offset. goToLocation is the path that stops
 * guided navigation, while goToPage leaves it running. _bubbleFrames and the bubble layer's
 * children stay index-aligned.
 */
package com.ralvavan.dp.reader.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.dp.reader.engine.navigation.LayoutContainer;
import com.ralvavan.dp.reader.layoutelements.AveActionListener;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.LayoutElementDescription;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.Spread;
import com.ralvavan.dp.reader.model.layoutelements.LEImageComicsDescription;
import com.ralvavan.dp.reader.model.layoutelements.LETranslationDescription;
import com.ralvavan.dp.reader.model.json.translation.JSONTranslationParser;
import com.ralvavan.dp.reader.model.json.translation.TranslationBubble;
import com.ralvavan.dp.reader.model.json.translation.TranslationModel;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.dp.reader.readingmotion.INavigationManager;
import com.ralvavan.events.DispatchEvent;
import com.ralvavan.events.DispatchListenersManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the reader engine (the page renderer, which can't be had). It shows the current page image with
 * the layout container's move/zoom applied and the texts of the page's translation bubbles over it. A tap toggles
 * the glasspane, a double tap starts smart zoom ("730") or, when zoomed, shows the whole page again, a fling turns
 * the page. When a page with reading motions shows, it asks the navigation manager to detect them and shows the
 * detector bar. Past the last page it tells its listener the document has ended. Files are read off the main thread.
 */
public class ReaderView extends FrameLayout implements AveActionListener
{
    /** Hears the pages shown and the end of the document. */
    public interface ReaderViewListener
    {
        void onPageShown(int pageIndex);

        void onEndOfDocument();
    }

    /**
     * One thread shared by every ReaderView, so loads run one after another in the order pages
     * were shown.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final AVEDocument _document;
    private final List<Page> _pages;
    private final ImageView _pageImage;
    private final FrameLayout _bubbleLayer;
    /**
     * Page-relative frames; entry i belongs to child i of _bubbleLayer.
     */
    private final List<Constants.Rect> _bubbleFrames = new ArrayList<>();
    /**
     * Used to bring load results back to the main thread, where views may be touched.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector _gestureDetector;
    private INavigationManager _navigationManager;
    private ReaderViewListener _listener;
    private LayoutContainer _container;
    /**
     * -1 until the first showPage; getCurrentPageReference needs a page to be shown first.
     */
    private int _currentPage = -1;
    /**
     * Set only when this view locked the orientation, so unlockOrientation never resets an
     * orientation it did not lock.
     */
    private boolean _orientationLocked;

    public ReaderView(Context context, AVEDocument document)
    {
        super(context);
        _document = document;
        // Pages come from the document's best layout for this context and stay fixed for the life
        // of the view.
        _pages = document.getBestLayout(context).getPages();
        setBackgroundColor(Color.BLACK);
        _pageImage = new ImageView(context);
        // With MATRIX scaling, only the matrix set in applyTransform places the bitmap.
        _pageImage.setScaleType(ImageView.ScaleType.MATRIX);
        addView(_pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _bubbleLayer = new FrameLayout(context);
        // Added after the image, so the bubbles are drawn above the page.
        addView(_bubbleLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down event makes onTouchEvent return true, which is needed to
                // receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                DispatchListenersManager.getInstance().perform(new DispatchEvent<OnGlasspaneChangeRequest>(OnGlasspaneChangeRequest.class)
                {
                    @Override
                    public void dispatch(OnGlasspaneChangeRequest listener)
                    {
                        listener.toggleVisibilityWithAnimation();
                    }
                });
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                doubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Flings that are mostly vertical are ignored; the horizontal speed must be
                // greater.
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                // For example, with velocityX -1200 and not right-to-left, true != false, so the
                // next page is shown. Right-to-left mode swaps the directions.
                if ((velocityX < 0) != _document.isRightToLeftMode())
                    nextPage();
                else
                    previousPage();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return _gestureDetector.onTouchEvent(event);
    }

    public AVEDocument getAVEDocument()
    {
        return _document;
    }

    public void setReaderViewListener(ReaderViewListener listener)
    {
        _listener = listener;
    }

    public void setNavigationManager(INavigationManager navigationManager)
    {
        _navigationManager = navigationManager;
    }

    public INavigationManager getNavigationManager()
    {
        return _navigationManager;
    }

    public LayoutContainer getCurrentLayoutContainer()
    {
        return _container;
    }

    public AveActionListener getAveActionController()
    {
        return this;
    }

    public int getCurrentPageIndex()
    {
        return _currentPage;
    }

    /** The reference of the page shown (its index in the document). */
    public String getCurrentPageReference()
    {
        // The page's index string serves as its reference.
        return _pages.get(_currentPage).getIndex();
    }

    public int getViewWidth()
    {
        // Falls back to the display size before the view has been laid out.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public int getViewHeight()
    {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** A user move to a location: guided navigation stops and the page shows whole. */
    public void goToLocation(ReaderLocation location, boolean animate)
    {
        // Page indexes outside the document are ignored.
        if (location.getPageIndex() < 0 || location.getPageIndex() >= _pages.size())
            return;
        if (_navigationManager != null && _navigationManager.isRunning())
            _navigationManager.stop();
        showPage(location.getPageIndex());
    }

    /** A navigator's move to the page of the given reference; navigation goes on. */
    public void goToPage(String pageReference)
    {
        // A reference that matches no page leaves the current page unchanged.
        for (int i = 0; i < _pages.size(); i++)
            if (_pages.get(i).getIndex().equals(pageReference))
                showPage(i);
    }

    /** The next page, or the end of the document after the last one. */
    public void nextPage()
    {
        // For example, with 10 pages at index 9, 10 < 10 fails, so the listener hears the end
        // instead of a move.
        if (_currentPage + 1 < _pages.size())
            goToLocation(new ReaderLocation(0, _currentPage + 1), true);
        else if (_listener != null)
            _listener.onEndOfDocument();
    }

    public void previousPage()
    {
        // There is no wrap: on the first page this does nothing.
        if (_currentPage > 0)
            goToLocation(new ReaderLocation(0, _currentPage - 1), true);
    }

    /** Shows the current page again, its translation read anew. */
    public void forceRefresh()
    {
        // Does nothing before the first page has been shown.
        if (_currentPage >= 0)
            showPage(_currentPage);
    }

    public void removeBottomOffset()
    {
        // A null container means no page has been shown yet.
        if (_container != null)
            _container.setBottomOffset(0);
    }

    /** Moves the page to the page-relative rect; the scale is relative to the whole page fitting the view. */
    public void startPageAnimationMoveTo(Constants.Rect relativeRect, double scale)
    {
        // For example, scale 2 with a fit scale of 0.5 moves to an absolute scale of 1.0. A page
        // must already be shown, because _container is null before then.
        _container.moveToRect(relativeRect, scale * _container.getFitScale());
    }

    public void lockCurrentOrientation()
    {
        // Only an Activity can change the requested orientation; other contexts leave the flag
        // false.
        if (getContext() instanceof Activity)
        {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            _orientationLocked = true;
        }
    }

    public void unlockOrientation()
    {
        // The flag also guarantees the context is an Activity before the cast.
        if (_orientationLocked)
        {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            _orientationLocked = false;
        }
    }

    /** Zoomed in: the whole page again; otherwise smart zoom at the touched point. */
    private void doubleTap(float x, float y)
    {
        // With no page or no navigation manager, a double tap does nothing.
        if (_container == null || _navigationManager == null)
            return;
        // A 1% margin keeps rounding after a fit from counting as zoomed in; with a fit of 0.5, a
        // scale of 0.504 is not zoomed but 0.51 is.
        if (_container.getScale() > _container.getFitScale() * 1.01)
        {
            _navigationManager.stop();
            // Showing the page again builds a new container, which drops the current move/zoom.
            showPage(_currentPage);
        }
        else
            _navigationManager.start("730", _container, _container.toPageRelative(x, y));
    }

    private void showPage(final int index)
    {
        // _currentPage and _container change together before the load starts, so results and
        // transforms for earlier pages can be recognised as stale.
        _currentPage = index;
        final Page page = _pages.get(index);
        _container = new LayoutContainer(this, page);
        LOADER.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // decodeFile returns null for a file it cannot read; render then clears the page
                // image.
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath(page));
                final List<Object[]> bubbles = readBubbles(page);
                _mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A result for page 4 that arrives after page 5 has become current is
                        // dropped.
                        if (index == _currentPage)
                            render(bitmap, bubbles);
                    }
                });
            }
        });
        // The listener hears about the page at once, before its image has loaded.
        if (_listener != null)
            _listener.onPageShown(index);
        // The detector bar is shown only when no guided navigation is running and the manager
        // finds reading motions within the page's bounds in the spread.
        if (_navigationManager != null && !_navigationManager.isRunning()
                && _navigationManager.isAvailableReadingMotion(_container, _container.getRelativeCurrentPageBoundsInSpread(), null, new Constants.Size(0, 0)))
            _navigationManager.setDetectorBarVisibility(true);
    }

    private List<Page> innerPages(Page page)
    {
        // A spread expands to its pages; a single page becomes a one-element list.
        return page instanceof Spread ? ((Spread) page).getPages() : Collections.singletonList(page);
    }

    /** The comics element's image when the page has one, else the page's image in the zave. */
    private String imagePath(Page page)
    {
        // The first comics element with a left file source wins, searching the inner pages in
        // order.
        for (Page inner : innerPages(page))
            for (LayoutElementDescription element : inner.getLayoutElements())
                if (element instanceof LEImageComicsDescription && ((LEImageComicsDescription) element).getLeftFileSource() != null)
                    return ((LEImageComicsDescription) element).getLeftFileSource().getAbsolutePath();
        // Otherwise the path is built from the document path, ".zavePart", the page's resource
        // name and its file name.
        return _document.getDocumentPath() + File.separator + ".zavePart" + File.separator + page.getResourceName() + File.separator + page.getFileName();
    }

    /** The page's bubbles as {text, page-relative frame}: from the comics elements' translation files and the translation elements. */
    private List<Object[]> readBubbles(Page page)
    {
        List<Object[]> bubbles = new ArrayList<>();
        for (Page inner : innerPages(page))
            for (LayoutElementDescription element : new ArrayList<>(inner.getLayoutElements()))
            {
                if (element instanceof LEImageComicsDescription && ((LEImageComicsDescription) element).getTranslationUrl() != null)
                {
                    LEImageComicsDescription comics = (LEImageComicsDescription) element;
                    TranslationModel model = JSONTranslationParser.parseFile(comics.getTranslationUrl());
                    // A null model, or a spread index past the parsed spreads, adds nothing;
                    // bubbles without a frame are left out.
                    if (model != null && comics.getSpreadIndex() < model.getSpreads().size())
                        for (TranslationBubble bubble : model.getSpreads().get(comics.getSpreadIndex()).getBubbles().values())
                            if (bubble.getFrame() != null)
                                bubbles.add(new Object[]{bubble.getText(), new Constants.Rect(bubble.getFrame().x, bubble.getFrame().y, bubble.getFrame().width, bubble.getFrame().height)});
                }
                else if (element instanceof LETranslationDescription && ((LETranslationDescription) element).getRelativeFrame() != null)
                    bubbles.add(new Object[]{((LETranslationDescription) element).getTranslation(), ((LETranslationDescription) element).getRelativeFrame()});
            }
        return bubbles;
    }

    private void render(Bitmap bitmap, List<Object[]> bubbles)
    {
        // The bitmap is set first, so its intrinsic size is known when applyTransform builds the
        // matrix.
        _pageImage.setImageBitmap(bitmap);
        _bubbleLayer.removeAllViews();
        _bubbleFrames.clear();
        for (Object[] bubble : bubbles)
        {
            TextView text = new TextView(getContext());
            text.setText((String) bubble[0]);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            // A zero size for now; applyTransform sets the real size and position.
            _bubbleLayer.addView(text, new LayoutParams(0, 0));
            _bubbleFrames.add((Constants.Rect) bubble[1]);
        }
        applyTransform(_container);
    }

    /** Draws the container's page at its move/zoom (only the current container is drawn). */
    public void applyTransform(LayoutContainer container)
    {
        // Transforms for a container that is no longer current are ignored.
        if (container != _container)
            return;
        // The page's size on screen is its original size times the container's scale.
        double width = container.getOriginalSize().width * container.getScale();
        double height = container.getOriginalSize().height * container.getScale();
        Drawable drawable = _pageImage.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            // the image may have another pixel size than the page's
            Matrix matrix = new Matrix();
            // For example, a page 1000 wide at scale 0.5 is 500 pixels on screen; a bitmap 2000
            // pixels wide then gets an x scale of 0.25.
            matrix.setScale((float) (width / drawable.getIntrinsicWidth()), (float) (height / drawable.getIntrinsicHeight()));
            // Translated after scaling, so the offset is in view pixels.
            matrix.postTranslate((float) container.getOffsetX(), (float) container.getOffsetY());
            _pageImage.setImageMatrix(matrix);
        }
        for (int i = 0; i < _bubbleFrames.size(); i++)
        {
            Constants.Rect frame = _bubbleFrames.get(i);
            TextView text = (TextView) _bubbleLayer.getChildAt(i);
            ViewGroup.LayoutParams params = text.getLayoutParams();
            // For example, a frame width of 0.2 on a page 500 pixels wide gives a bubble 100
            // pixels wide.
            params.width = (int) (frame.size.width * width);
            params.height = (int) (frame.size.height * height);
            text.setLayoutParams(params);
            // A bubble's origin on screen is the container offset plus its relative origin times
            // the page's screen size.
            text.setX((float) (container.getOffsetX() + frame.origin.x * width));
            text.setY((float) (container.getOffsetY() + frame.origin.y * height));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The container refits to the new size; before the first page there is nothing to fit.
        if (_container != null)
            _container.fit();
    }
}
