/*
 * Title cell that restyles the inherited cover and card into a square, center-cropped tile with 5
 * dp rounded corners, and shows the first listed author as its subtitle. updateView reads the
 * authors from the title metadata after the base class has filled the cell.
 */
package com.ralvavan.fanga.view.cellview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.cellviewDTO.TitleCellViewDTO;
import com.ralvavan.storekit.view.cellview.TitleCellView;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

public class FangaTitleCellView extends TitleCellView<TitleCellViewDTO>
{
	public FangaTitleCellView(Context context)
	{
		super(context);
	}

	public FangaTitleCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FangaTitleCellView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public FangaTitleCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
    protected void buildUI()
    {
        super.buildUI();

		// Force square item and remove padding.

		_coverAsyncImageView.getHierarchy().setPlaceholderImage(
				new ScaleTypeDrawable(StoreKitApplication.getInstance().getSquareItemPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
		// Placeholder and actual image are both center-cropped, and aspect ratio 1 makes height
		// follow width, so every cover is square whatever the source size.
		_coverAsyncImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		_coverAsyncImageView.setAspectRatio(1F);

		_coverAsyncImageView.setPadding(0, 0, 0, 0);

		// Change cardview radius.
		_cardView.setRadius(Pixels.convertDipsToPixels(5));
		// Keeps CardView from adding inner padding to clear the rounded corners, so the cover
		// reaches the edges.
		_cardView.setPreventCornerOverlap(false);
    }

	@Override
	public void updateView(TitleCellViewDTO data)
	{
		super.updateView(data);

		FangaMetadataTitle fangaMetadataTitle = new FangaMetadataTitle(data.getMetadata());
		// Cleared first so a reused cell never keeps the previous title's author when the new one
		// has none or the subtitle is hidden.
		_subtitleTextView.setText("");

		if (!_subtitleHidden && !fangaMetadataTitle.getAuthorList().isEmpty())
		{
			// Only the first author is shown, last name then first name: first name A and last
			// name B give "B A".
			_subtitleTextView.setText(((BaseFangaMetadata.Author) fangaMetadataTitle.getAuthorList().get(0)).getLastName() + " " + ((BaseFangaMetadata.Author) fangaMetadataTitle.getAuthorList().get(0)).getFirstName());
		}
	}
}
