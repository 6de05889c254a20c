/*
 * Larger first-chapter cell with its own layout that adds a page count and a completion line to
 * the chapter cell. updateView lets ChapterCellView resolve the user language and locale entry
 * first, then setPercent formats them, and the page count comes from the issue metadata.
 */
package com.ralvavan.fanga.view.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.util.FangaUtils;

import java.util.Locale;

public class FirstChapterCellView extends ChapterCellView
{

    private TextView _pageNumber;
    private TextView _percentTextView;

    public FirstChapterCellView(final Context context)
    {
        super(context);
    }

    @Override
    protected void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.cellview_chapter_first, this, true);
    }

    @Override
    public void buildUI()
    {
        super.buildUI();
        _pageNumber = findViewById(R.id.fanga_firstchapter_pageNumber);
        _percentTextView = findViewById(R.id.fanga_firstchapter_percent);
    }

   
    @Override
    public void updateView(ChapterViewDTO item)
    {
        _dto = item;
        super.updateView(item);
        // Must follow super.updateView, which sets _localesLanguageIssue and _userLanguage for
        // this item.
        setPercent();
        
        // Width is forced back to wrap content after the base update; the params exist because
        // buildUI set them.
        getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        FangaMetadataIssue fangaMetadataIssue = new FangaMetadataIssue(item.getIssueKiosk().getMetaDatas());

        if (fangaMetadataIssue.getChapterNumber() >= 0)
        {
            StringBuilder strBuilder = new StringBuilder(getResources().getString(R.string.chapter));
            strBuilder.setCharAt(0, Character.toUpperCase(strBuilder.charAt(0)));
            strBuilder.append(" ").append(fangaMetadataIssue.getChapterNumber());
            _titleTextView.setText(strBuilder);
        }
        
        int chapterPageNumber = fangaMetadataIssue.getPageCount();
        // The plural form and the number both come from the page count; INVISIBLE rather than GONE
        // keeps the row's space when the count is 0 or less.
        _pageNumber.setText(this.getResources().getQuantityString(R.plurals.page_count, fangaMetadataIssue.getPageCount(), fangaMetadataIssue.getPageCount()));
        _pageNumber.setVisibility(chapterPageNumber > 0 ? TextView.VISIBLE : TextView.INVISIBLE);
    }

    protected void setPercent()
    {
        int percent = 0;
        String percentString = "";
        if (_localesLanguageIssue != null)
        {
            // percentComplete is scaled by 100 and truncated, so 0.756 gives 75.
            percent = (int)(_localesLanguageIssue.getPercentComplete() * 100);
            String language = _localesLanguageIssue.getLanguage();
            if (language != null)
            {
                // With a locale entry but no language the text stays empty.
                percentString = FangaUtils.getKeyValueString("%\t", String.valueOf(percent), language.toUpperCase(Locale.getDefault()));
            }
        }
        else if (_userLanguage != null)
        {
            // Without a locale entry the percent shows 0 with the user's language; with neither,
            // the text is cleared.
            percentString = FangaUtils.getKeyValueString("%\t", String.valueOf(percent), _userLanguage.toUpperCase(Locale.getDefault()));
        }
        _percentTextView.setText(percentString);
    }

}
