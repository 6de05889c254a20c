/*
 * Renders a title (a publication) as a tappable card cell with a cover, a name and a subtitle,
 * reusable for any DTO type that extends TitleCellViewDTO. buildUI registers the cell as its own
 * click listener, finds the card and sets a placeholder, inflateLayout supplies the layout,
 * updateView fills the name, and updateImage asks the cover manager for a cached URL and a URL to
 * load. A tap opens the title's detail as a fragment when hosted by a detail activity, otherwise
 * as a new activity.
 */
package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.detailview.BaseStoreKitDetailActivity;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.cellviewDTO.TitleCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * The type parameter lets subclasses bind richer DTOs while keeping this cell's binding, image and
 * click behavior.
 */
public class TitleCellView<V extends TitleCellViewDTO> extends BaseCellView<V> implements View.OnClickListener {

    /**
     * Card container found in buildUI; it stays null until buildUI has run.
     */
    protected CardView _cardView;

    public TitleCellView(Context context) {
        super(context);
    }

    public TitleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        setOnClickListener(this);
        _cardView = findViewById(R.id.item_cell_view_cardview);
        ((GenericDraweeHierarchy) (_coverAsyncImageView.getHierarchy())).setPlaceholderImage(new ScaleTypeDrawable(
                StoreKitApplication.getInstance().getItemPlaceHolderView(),
                ScalingUtils.ScaleType.FIT_CENTER));
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.cell_view_title_layout, this, true);
    }

    @Override
    public void updateView(V data) {
        super.updateView(data);
        // The name is read from _dto, so this has to follow the base update.
        _titleTextView.setText(_dto.getName());
    }

    @Override
    protected void updateImage(int imageWidth, int imageHeight) {
        // Cover URLs are only requested for dimensions that checkImageDimension accepts.
        if (checkImageDimension(imageWidth, imageHeight)) {

            Point currentImageSize = new Point(imageWidth, imageHeight);
            String cachedImage = CoverManager.getInstance(getContext()).getImageURLFromCache(currentImageSize, _dto.getId(), null);
            // getCoverURL takes a Title, so a temporary Title carrying only the DTO's id is built
            // to pass it; no other field of that object is set.
            Title fakeItem = new Title();
            fakeItem.setId(_dto.getId());
            String urlToLoad = CoverManager.getInstance(getContext()).getCoverURL(fakeItem, currentImageSize, _dto.getId());
            // The cached URL and the URL to load are passed together, both for the same size and
            // id.
            _coverAsyncImageView.setImageUrl(cachedImage, urlToLoad);
        }

    }

    @Override
    protected void initTextViewProperties() {
        // Title and subtitle each read their own alignment and visibility preferences; unset
        // values give alignment 1 and a visible view.
        setTextViewAlignment(_titleTextView, StoreKitSharedPreferences.getIntPref(getContext(),
            "AFKKTitleCellViewTitleAlignement", 1));
        setTextViewHidden(_titleTextView, StoreKitSharedPreferences.getBooleanPref(getContext(),
                "AFKKTitleCellViewTitleHidden", false));
        setTextViewAlignment(_subtitleTextView, StoreKitSharedPreferences.getIntPref(getContext(),
            "AFKKTitleCellViewSubtitleAlignement", 1));
        setTextViewHidden(_subtitleTextView, StoreKitSharedPreferences.getBooleanPref(getContext(),
                "AFKKTitleCellViewSubtitleHidden", false));
    }

    @Override
    public void onClick(View view) {
        // Nothing happens for a cell that has no data yet.
        if (_dto != null) {
            //Create the detail fragment with the fragment factory
            if (getContext() instanceof BaseStoreKitDetailActivity) {
                // In a detail activity the title detail replaces the current content as a
                // fragment; if the factory returns null, the tap is dropped.
                Fragment detailFrag = StoreKitApplication.getInstance().getFragmentFactory().createDetailTitleFragment(_dto.getId());
                //Place the fragment
                if (detailFrag != null) {
                    // Reset the palette listeners to the hosting activity
                    if (getContext() instanceof BaseStoreKitDetailActivity) {
                        BaseStoreKitDetailActivity baseStoreKitDetailActivity = (BaseStoreKitDetailActivity) (getContext());
                        // The palette listener list is reset to just the hosting activity before
                        // the new detail fragment appears.
                        baseStoreKitDetailActivity.getStoreKitPalette().clearPaletteListenerList();
                        baseStoreKitDetailActivity.getStoreKitPalette().addPaletteListener(baseStoreKitDetailActivity);
                    }
                    // The item id stored in the fragment's arguments doubles as its fragment tag.
                    String fragmenTag = detailFrag.getArguments().getString("ARG_FRAGMENT_ITEM_ID");

                    FragmentTransaction transaction =  ((AppCompatActivity) getContext()).getSupportFragmentManager().
                            beginTransaction();
                    // The transaction is pushed under the shared back stack name, so Back restores
                    // the earlier content.
                    transaction.addToBackStack("STORE_KIT_BACKSTACK_ANCHOR");
                    transaction.replace(R.id.storekit_activity_content_view, detailFrag,
                            fragmenTag).commit();
                }
            } else {
                //Create the intent with the intent factory
                Intent intent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                intent.putExtra("EXTRA_ITEM_ID", _dto.getId());
                // The Title class is passed along with the id so the detail activity knows which
                // kind of item it received.
                intent.putExtra("EXTRA_ITEM_CLASS", Title.class);
                getContext().startActivity(intent);
                ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

}
