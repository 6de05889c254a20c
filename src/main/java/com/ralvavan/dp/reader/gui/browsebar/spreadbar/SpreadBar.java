/*
 * Draws a scrollable row of page cells, one for each page of the document's best layout, each a
 * thumbnail above its one-based number. Thumbnails are decoded at a quarter of each dimension on
 * one background thread shared by all SpreadBars, then set on the main thread. The cells therefore
 * appear at once and their images fill in later. Tapping a cell sends the browse bar listener to
 * that page of article 0, and setCurrentPage marks the cell whose tag equals the page index.
 */
package com.ralvavan.dp.reader.gui.browsebar.spreadbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.dp.reader.gui.browsebar.BrowseBar;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.gui.SpreadBarDescription;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): a strip of page thumbnails with their
 * numbers (read from the zave off the main thread); picking one asks the browse bar listener to go to that page.
 */
public class SpreadBar extends BrowseBar
{
    /**
     * One thread for every bar, so decodes run one at a time in the order they were queued, across
     * all bars.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    /**
     * Children are the page cells, each tagged with its page index whatever its position in the
     * row.
     */
    private final LinearLayout _cells;

    public SpreadBar(Context context, AVEDocument document, SpreadBarDescription description, boolean rightToLeft)
    {
        super(context);
        setBackgroundColor(description.getBackgroundColor());
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        _cells = new LinearLayout(context);
        scroll.addView(_cells);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<Page> pages = document.getBestLayout(context).getPages();
        for (int i = 0; i < pages.size(); i++)
        {
            View cell = createCell(document, pages.get(i), i, description.getColor());
            // Inserting at the front reverses the order: pages 0, 1 and 2 become children 2, 1 and
            // 0, with the first page at the right.
            if (rightToLeft)
                _cells.addView(cell, 0);
            else
                _cells.addView(cell);
        }
    }

    private View createCell(AVEDocument document, Page page, final int index, int color)
    {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // The tag holds the page index rather than the child position, and setCurrentPage matches
        // on it.
        cell.setTag(index);
        final ImageView thumbnail = new ImageView(getContext());
        thumbnail.setAdjustViewBounds(true);
        // Zero height with weight 1 gives the thumbnail whatever height remains after the number
        // text.
        cell.addView(thumbnail, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        TextView number = new TextView(getContext());
        number.setText(String.valueOf(index + 1));
        number.setTextColor(color);
        cell.addView(number);
        cell.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before a listener is set do nothing; the location is always in article 0.
                if (_browseBarListener != null)
                    _browseBarListener.goToLocation(new ReaderLocation(0, index), true);
            }
        });
        // The same path layout ZaveLoader uses for the page image: document path, .zavePart,
        // resource name, file name.
        final String path = document.getDocumentPath() + File.separator + ".zavePart" + File.separator + page.getResourceName() + File.separator + page.getFileName();
        // Views may only be touched on the main thread, so the decoded bitmap is posted back
        // through this handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable()
        {
            @Override
            public void run()
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a 1200 by 1800 image as 300 by 450, a sixteenth of
                // the pixels.
                options.inSampleSize = 4;
                // decodeFile gives null for a missing or undecodable file, which leaves the
                // thumbnail empty.
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        thumbnail.setImageBitmap(bitmap);
                    }
                });
            }
        });
        return cell;
    }

    /** Marks the cell of the page shown. */
    public void setCurrentPage(int pageIndex)
    {
        // Tags are the distinct indices 0 to n−1, so exactly one cell is selected for an index in
        // range and none otherwise.
        for (int i = 0; i < _cells.getChildCount(); i++)
            _cells.getChildAt(i).setSelected(Integer.valueOf(pageIndex).equals(_cells.getChildAt(i).getTag()));
    }

    /**
     * Articles play no part in this bar, so the current article is ignored.
     */
    @Override
    public void isAtArticle(int currentArticleIndex)
    {
    }
}
