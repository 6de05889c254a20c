/*
 * A library list cell for one title showing its cover, name and first author. Tapping anywhere on
 * the cell opens FangaLibraryDetailActivity with the title in the "EXTRA_TITLE" extra. The cell
 * keeps no controller and does nothing when recycled.
 */
package com.ralvavan.fanga.library.view.CellView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaLibraryDetailActivity;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.fanga.library.adapter.BaseLibraryAdapter;
import com.ralvavan.storekit.StoreKitApplication;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * CellView used in the library page, as a Title. <br/>
 * There will be the cover, title and author.
 */
public class LibraryTitleView extends RelativeLayout implements
		BaseLibraryAdapter.BaseListAdapterListener<Title> {

	protected CacheSimpleDraweeView _coverAsyncImageView;
	
	protected TextView _titleTextView;

    protected TextView _subtitleTextView;

	protected TextView _authorTextView;

	/**
	 * Rebuilt from the title's metadata on each updateView call.
	 */
	protected FangaMetadataTitle _metadataFanga;

	/**
	 * Constructors only pass through; child views are bound in onFinishInflate.
	 */
	public LibraryTitleView(Context context) {
		super(context);
	}

	public LibraryTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LibraryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // Only cover, name and author are bound here.
        _coverAsyncImageView = findViewById(R.id.library_cellview_simpledrawee);
        _titleTextView = findViewById(R.id.library_issue_title);
        _authorTextView = findViewById(R.id.library_issue_author);
	}

    /**
     * Fills the cover from the cached and remote URLs, sets name and author, and replaces the
     * cell's click listener with one for this title.
     */
    @Override
    public void updateView(final Title title, Point imageSizePoint) {

        _metadataFanga = new FangaMetadataTitle(title.getMetaDatas());

        String cacheURL = CoverManager.getInstance(getContext()).getImageURLFromCache(
                imageSizePoint, title.getId(), null);
        String coverURL = CoverManager.getInstance(getContext()).getCoverURL(title,
                imageSizePoint, title.getId());
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(
                new ScaleTypeDrawable(StoreKitApplication.getInstance()
                        .getSquareItemPlaceHolderView(),
                        ScalingUtils.ScaleType.FIT_CENTER));
        _coverAsyncImageView.setImageUrl(cacheURL,
                coverURL);

        _titleTextView.setText(title.getName());

        // Author shows last name first: first "Ana", last "Lee" gives "Lee Ana"; a null or empty
        // list clears the text but leaves the view visible.
        if (_metadataFanga.getAuthorList() != null && _metadataFanga.getAuthorList().size() > 0) {
            _authorTextView.setText(_metadataFanga.getAuthorList().get(0).getLastName() + " " + _metadataFanga.getAuthorList().get(0).getFirstName());
        } else {
            _authorTextView.setText("");
        }

        // Set on the whole cell and replaced on each bind, so a recycled cell opens the title it
        // last showed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(getContext(), FangaLibraryDetailActivity.class);
                detailIntent.putExtra("EXTRA_TITLE", title);
                getContext().startActivity(detailIntent);
            }
        });
	}

    /**
     * Nothing is held that needs releasing when the cell is reused.
     */
    @Override
    public void onViewRecycled() {

    }
}
