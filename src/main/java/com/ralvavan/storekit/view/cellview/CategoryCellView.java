/*
 * Cell that displays one category: its name, and a cover image fetched for the cell's size with a
 * fit-center placeholder until it loads. Title alignment and visibility come from shared
 * preferences. A click opens the category: inside a detail activity it swaps in a category
 * fragment on the back stack, and from anywhere else it starts the detail activity.
 */
package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.detailview.BaseStoreKitDetailActivity;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.data.cellviewDTO.CategoryCellViewDTO;
import com.ralvavan.storekit.view.R;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

public class CategoryCellView extends BaseCellView<CategoryCellViewDTO> implements View.OnClickListener {

    public CategoryCellView(Context context) {
        super(context);
    }

    public CategoryCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();

        setOnClickListener(this);
        // The placeholder is scaled with FIT_CENTER, so it is shown whole while the cover loads.
        _coverAsyncImageView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getItemPlaceHolderView(), ScalingUtils.ScaleType.FIT_CENTER));
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_view_category_layout, this, true);
    }
    @Override
    public void updateView(CategoryCellViewDTO data) {
        super.updateView(data);
        _titleTextView.setText(_dto.getName());
    }

    @Override
    protected void updateImage(int width, int height){
        // Nothing is loaded when checkImageDimension rejects the size. Otherwise a cached URL for
        // the exact size is passed along with the URL built with the FILL operation.
        if(checkImageDimension(width, height)) {
            Point point = new Point(width, height);
            String cacheURL = CoverManager.getInstance(getContext()).getImageURLFromCache(point, _dto.getImageIdList(), null);
            String coverURL = CoverManager.getInstance(getContext()).getImageURL(point, _dto.getImageIdList(), null, ConnectionHelper.KyashuOperation.FILL);
            _coverAsyncImageView.setImageUrl(cacheURL, coverURL);
        }
    }

    @Override
    protected void initTextViewProperties() {
        // Preference keys with defaults: the title is centered horizontally and shown unless the
        // preferences say otherwise.
        setTextViewAlignment(_titleTextView, StoreKitSharedPreferences.getIntPref(getContext(), "AFKKCategoryCellViewTitleAlignement", Gravity.CENTER_HORIZONTAL));
        setTextViewHidden(_titleTextView, StoreKitSharedPreferences.getBooleanPref(getContext(), "AFKKCategoryCellViewTitleHidden", false));
    }

    @Override
    public void onClick(View v){
        // A cell without data ignores clicks.
        if(_dto != null) {

            // IF CLICK ON CATEGORY EVENT WAS DETECTED TO A FRAGMENTEDSTOREKIT CONFIGURATION
            if (getContext() instanceof BaseStoreKitDetailActivity) {
                // Inside a detail activity, navigation stays in the same activity by replacing its
                // content fragment.
                Fragment fragment = StoreKitApplication.getInstance().getFragmentFactory().createDetailCategoryFragment(_dto.getId());
                if(fragment != null) {
                    if(getContext() instanceof BaseStoreKitDetailActivity) {
                        BaseStoreKitDetailActivity baseActivity = (BaseStoreKitDetailActivity)getContext();
                        // The palette listeners are cleared and the activity is added back, so the
                        // activity is the only listener left for the new fragment.
                        baseActivity.getStoreKitPalette().clearPaletteListenerList();
                        baseActivity.getStoreKitPalette().addPaletteListener(baseActivity);
                    }
                    // The fragment's item id is used as its tag; this requires the factory to have
                    // set arguments on the fragment.
                    String fragmentId = fragment.getArguments().getString("ARG_FRAGMENT_ITEM_ID");
                    FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    // Because the transaction is added to the back stack under this name, Back
                    // restores the previous fragment.
                    ft.addToBackStack("STORE_KIT_BACKSTACK_ANCHOR");
                    ft.replace(R.id.storekit_activity_content_view, fragment, fragmentId).commit();
                }
            } else {
                // Any other context starts the detail activity with the category id and class; the
                // cast below requires the context to be an AppCompatActivity.
                Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
                detailIntent.putExtra("EXTRA_ITEM_ID", _dto.getId());
                detailIntent.putExtra("EXTRA_ITEM_CLASS", Category.class);

                getContext().startActivity(detailIntent);
                ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

}
