/*
 * Renders one store model as a tappable cell with a cover image and a display name, built on the
 * shared cell base. buildUI makes the cell its own click listener and sets a round placeholder,
 * inflateLayout supplies the layout, updateView fills the title, and updateImage requests cover
 * URLs sized to the cell. A tap opens the model's detail, either as a fragment inside a detail
 * activity or as a new detail activity, keyed by the model's id.
 */
package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.detailview.BaseStoreKitDetailActivity;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.cellviewDTO.StoreModelCellViewDTO;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.view.R;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.Arrays;

public class StoreModelCellView extends BaseCellView<StoreModelCellViewDTO> implements View.OnClickListener {

    public StoreModelCellView(Context context) {
        super(context);
    }

    public StoreModelCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreModelCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StoreModelCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // The cell listens to its own clicks, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
        // The round placeholder is scaled with FIT_CENTER, so it keeps its aspect ratio inside the
        // cover area until the real cover is shown.
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getRoundItemPlaceHolderView(),
                ScalingUtils.ScaleType.FIT_CENTER));
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_view_storemodel_layout, this, true);
    }

    @Override
    public void updateView(StoreModelCellViewDTO data) {
        // The title is read from _dto rather than from the argument, so the base update has to run
        // first.
        super.updateView(data);
        _titleTextView.setText(_dto.getDisplayName());
    }

    @Override
    protected void updateImage(int imageWidth, int imageHeight) {
        // No URL is built unless checkImageDimension accepts the requested size.
        if (checkImageDimension(imageWidth, imageHeight)) {
            Point currentImageSize = new Point(imageWidth, imageHeight);
            // Two URLs for the same size and id are built: one taken from the cover cache and one
            // to load, and both are handed to the image view together.
            String cachedImage = CoverManager.getInstance(getContext()).getImageURLFromCache(currentImageSize, _dto.getId(), null);

            String urlToLoad = CoverManager.getInstance(getContext()).getImageURL(currentImageSize, Arrays.asList(new String[]{_dto.getId()}), null);
            _coverAsyncImageView.setImageUrl(cachedImage, urlToLoad);
        }
    }

    @Override
    protected void initTextViewProperties() {
        // Title alignment and visibility come from shared preferences; when they are unset,
        // alignment defaults to 1 and the title stays visible.
        setTextViewAlignment(_titleTextView, StoreKitSharedPreferences.getIntPref(getContext(),
                "AFKKStoreModelCellViewTitleAlignement", 1));
        setTextViewHidden(_titleTextView, StoreKitSharedPreferences.getBooleanPref(getContext(),
                "AFKKStoreModelCellViewTitleHidden", false));

        // Let the title use two lines when there is no subtitle text view
        if (_subtitleTextView.getLayoutParams().height == 0) {
            _titleTextView.setSingleLine(false);
            _titleTextView.setLines(2);
        } else {
            _titleTextView.setSingleLine(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps before any data has been bound do nothing.
        if (_dto != null) {
            //Create the detail fragment with the fragment factory
            if (getContext() instanceof BaseStoreKitDetailActivity) {
                // Inside a detail activity the detail is pushed as a fragment in the same
                // activity, and a null fragment from the factory makes the tap a no-op.
                Fragment detailFrag = StoreKitApplication.getInstance().getFragmentFactory().createDetailStoreModelFragment(_dto.getId());
                //Place the fragment
                if (detailFrag != null) {
                    // Reset the palette listeners to the hosting activity
                    if (getContext() instanceof BaseStoreKitDetailActivity) {
                        BaseStoreKitDetailActivity baseStoreKitDetailActivity = (BaseStoreKitDetailActivity) (getContext());
                        // Clearing before adding leaves the hosting activity as the palette's only
                        // listener, so listeners registered for the previous detail no longer get
                        // palette updates.
                        baseStoreKitDetailActivity.getStoreKitPalette().clearPaletteListenerList();
                        baseStoreKitDetailActivity.getStoreKitPalette().addPaletteListener(baseStoreKitDetailActivity);
                    }
                    // The fragment's item id argument becomes its tag in the fragment manager.
                    String fragmenTag = detailFrag.getArguments().getString("ARG_FRAGMENT_ITEM_ID");

                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().
                            beginTransaction();
                    // The replacement goes on the back stack under a shared name, so Back returns
                    // to the previous content.
                    transaction.addToBackStack("STORE_KIT_BACKSTACK_ANCHOR");
                    transaction.replace(R.id.storekit_activity_content_view, detailFrag,
                            fragmenTag).commit();
                }
            } else {
                // Outside a detail activity a detail activity is started with the item id and the
                // StoreModel class as extras, and it opens with a fade.
                Intent intent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                intent.putExtra("EXTRA_ITEM_ID", _dto.getId());
                intent.putExtra("EXTRA_ITEM_CLASS", StoreModel.class);
                getContext().startActivity(intent);
                ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }


}
