/*
 * Chapter cell that fills its inherited title and cover from a ChapterViewDTO. updateView picks
 * the locale entry for the user's language, lets the base class fill the cell, then relabels it
 * with a capitalized chapter label when a chapter number exists. Before each image update the
 * cover gets the chapter-id based mask processor, which requires the layout's cover to be a
 * FangaChapterSimpleDraweeView.
 */
package com.ralvavan.fanga.view.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.data.ChapterViewDTO;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.fanga.view.FangaChapterSimpleDraweeView;
import com.ralvavan.storekit.view.cellview.IssueCellView;

public class ChapterCellView extends IssueCellView<ChapterViewDTO> implements View.OnClickListener
{

    protected TextView _dayLeft;
    protected LocalesLanguageIssue _localesLanguageIssue;
    protected boolean _isFree;
    protected String _userLanguage;

    public ChapterCellView(final Context context)
    {
        super(context);
    }

    @Override
    public void buildUI()
    {
        super.buildUI();
        _dayLeft = findViewById(R.id.fanga_chapter_dayleft);

        // Replaces any params from the parent with wrap-width, full-height FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.cellview_chapter, this, true);
    }


    @Override
    public void updateView(ChapterViewDTO item)
    {
        _userLanguage = FangaUtils.getUserLanguage(getContext());
        if (item.getLocalesLanguageIssueMap() != null)
        {
            // When the map is null the previous item's locale entry is kept, since the field is
            // only assigned here.
            _localesLanguageIssue = (LocalesLanguageIssue) item.getLocalesLanguageIssueMap().get(_userLanguage);
        }
        super.updateView(item);

        FangaMetadataIssue fangaMetadataIssue = new FangaMetadataIssue(item.getIssueKiosk().getMetaDatas());

        if (fangaMetadataIssue.getChapterNumber() >= 0)
        {
            StringBuilder strBuilder = new StringBuilder(getResources().getString(R.string.chapter));
            // Example: a resource of "chapter" and number 3 give "Chapter 3"; the resource must be
            // non-empty for charAt(0). A negative number leaves the base class's title.
            strBuilder.setCharAt(0, Character.toUpperCase(strBuilder.charAt(0)));
            strBuilder.append(" ").append(fangaMetadataIssue.getChapterNumber());
            _titleTextView.setText(strBuilder);
        }

    }

    /**
     * Installs the mask processor keyed by the issue id before delegating to the base image
     * update.
     */
    @Override
    protected void updateImage(int width, int height)
    {
        // Update image placeholder to take actual mask/shadow.
        ((FangaChapterSimpleDraweeView) _coverAsyncImageView).initializeMask(_dto.getIssueKiosk().getId());

        super.updateImage(width, height);
    }
}
