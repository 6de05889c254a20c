/*
 * Shows one store page as a vertical list of element rows. onCreateView wires the RecyclerView and
 * requests the store model for the key in the arguments. onStoreModelGot parses the returned maps
 * through StoreModel, keeps the elements a row can show and swaps in a new adapter. The adapter
 * builds each row once for its position, and createStoreElementView picks the view kind. A scroll
 * listener forwards each scroll step to views that implement StoreKitItemParallaxed, and recycling
 * tells views and the factory that a row left the page.
 */
package com.ralvavan.storekit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.service.storemodel.StoreModelServiceListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.StoreElement;
import com.ralvavan.storekit.entity.StoreElementCard;
import com.ralvavan.storekit.entity.StoreElementFeaturedItem;
import com.ralvavan.storekit.entity.StoreElementGrid;
import com.ralvavan.storekit.entity.StoreElementList;
import com.ralvavan.storekit.entity.StoreElementNativeView;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.factory.interfaces.StoreKitStoreElementFactoryInterface;
import com.ralvavan.storekit.listener.StoreKitItemRecycled;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.cardview.StoreElementSpotlightView;
import com.ralvavan.storekit.view.featureditem.StoreElementFeaturedItemView;
import com.ralvavan.storekit.view.gridview.StoreElementCategoryGridView;
import com.ralvavan.storekit.view.gridview.StoreElementTitleGridView;
import com.ralvavan.storekit.view.listview.category.StoreElementCategoryListView;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A store page: loads the store model of the key in ARG_FRAGMENT_ITEM_ID and shows its elements in order,
 * each in a row of its own height (grids and spotlight cards size themselves).
 */
public class StoreKitStoreModelFragment extends Fragment implements StoreModelServiceListener {

    /**
     * The same key string as the other detail fragments use.
     */
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    /**
     * Read from the arguments in onCreateView; null when none were given.
     */
    protected String _storeModelKey;
    /**
     * The elements shown, in page order. The adapter reads this list by position, and
     * onStoreModelGot refills it before setting a new adapter.
     */
    private final List<StoreElement> _storeElements = new ArrayList<>();
    private RecyclerViewVertical _recyclerView;
    /**
     * Made visible when the loaded page keeps no element.
     */
    private View _emptyView;
    /**
     * Hidden once the store model answer arrives, with or without an error.
     */
    private View _progressView;

    public static StoreKitStoreModelFragment newInstance(String storeModelKey) {
        StoreKitStoreModelFragment fragment = new StoreKitStoreModelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_ITEM_ID, storeModelKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.storekit_store_model, container, false);
        _recyclerView = rootView.findViewById(R.id.storekit_store_model_recycler);
        _emptyView = rootView.findViewById(R.id.storekit_store_model_empty);
        _progressView = rootView.findViewById(R.id.storekit_store_model_progress);

        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An adapter over the still-empty element list is set at once, so the list has zero rows
        // until the model arrives.
        _recyclerView.setAdapter(new StoreElementAdapter());
        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only rows currently laid out are visited. dy and dx are the deltas of this
                // scroll step in pixels, not running totals.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    // Every row is the FrameLayout built in onCreateViewHolder, so this cast
                    // holds.
                    ViewGroup row = (ViewGroup) recyclerView.getChildAt(i);
                    // Rows with no child, and rows whose view does not implement
                    // StoreKitItemParallaxed, are skipped. The row is passed as the container so
                    // the view can place itself against the list height.
                    if (row.getChildCount() > 0 && row.getChildAt(0) instanceof StoreKitItemParallaxed) {
                        ((StoreKitItemParallaxed) row.getChildAt(0)).parallaxStoreElementInRecyclerView(row, recyclerView.getHeight(), dy, dx);
                    }
                }
            }
        });

        _storeModelKey = getArguments() != null ? getArguments().getString(ARG_FRAGMENT_ITEM_ID) : null;
        // A null key is sent as an empty string. The answer comes back through onStoreModelGot on
        // this fragment.
        StoreKitApplication.getInstance().getKioskKitServiceFactory().getStoreModelService()
                .requestStoreModel(_storeModelKey == null ? "" : _storeModelKey, this);
        return rootView;
    }

    @Override
    public void onStoreModelGot(String key, List<HashMap<String, Object>> elements, ConnectionError error) {
        // Answers that arrive while the fragment has no view, for example after the view was
        // destroyed, are ignored.
        if (getView() == null) {
            return;
        }
        // Parses with the current screen width in dp, so element heights become pixels for this
        // configuration. The error argument is not read here; what shows depends only on the maps.
        StoreModel storeModel = StoreModel.fromElementMaps(elements, getResources().getConfiguration().screenWidthDp);
        // The list is cleared and refilled in place because the adapter reads it directly.
        _storeElements.clear();
        for (StoreElement element : storeModel.getStoreElements()) {
            // A grid shows the issues of a title or of a category only.
            if (!(element instanceof StoreElementGrid) || element.getType() == StoreElementType.TITLE
                    || element.getType() == StoreElementType.CATEGORY) {
                // For example, a grid of type ISSUE is dropped, while a list of any type or a grid
                // of type TITLE is kept.
                _storeElements.add(element);
            }
        }
        // A new adapter is set instead of a change notification, because view types equal
        // positions; this way no row built for the earlier list is reused for a different element.
        _recyclerView.setAdapter(new StoreElementAdapter());
        _progressView.setVisibility(View.GONE);
        // The empty view shows when nothing survives parsing and filtering, including a load that
        // returned no usable maps.
        _emptyView.setVisibility(_storeElements.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Required by StoreModelServiceListener; this fragment only requests store models.
     */
    @Override
    public void onFeaturedItemsGot(String reference, List<FeaturedItem> featuredItems, ConnectionError error) {
        // Featured items are loaded by their own element view.
    }

    /** The view of an element, inside its row. */
    protected View createStoreElementView(Context context, StoreElement element, ViewGroup row) {
        // This is the factory the app supplies. Only list and native elements go through it, while
        // grids, cards and featured items are always built here.
        StoreKitStoreElementFactoryInterface factory = StoreKitApplication.getInstance().getStoreElementFactory();
        if (element instanceof StoreElementGrid) {
            // The grid's element type picks the view: TITLE gives the title grid and anything else
            // the category grid. After the filter in onStoreModelGot, anything else means
            // CATEGORY.
            return element.getType() == StoreElementType.TITLE ? new StoreElementTitleGridView(context, (StoreElementGrid) element)
                    : new StoreElementCategoryGridView(context, (StoreElementGrid) element);
        }
        if (element instanceof StoreElementList) {
            // The factory may return its own view. Only the default StoreElementCategoryListView
            // is filled with the element here, so any other view must load its own data.
            View view = factory.getStoreElementCategoryListView(context, (StoreElementList) element);
            if (view instanceof StoreElementCategoryListView) {
                ((StoreElementCategoryListView) view).updateView((StoreElementList) element);
            }
            return view;
        }
        if (element instanceof StoreElementCard) {
            return new StoreElementSpotlightView(context, (StoreElementCard) element);
        }
        if (element instanceof StoreElementFeaturedItem) {
            return new StoreElementFeaturedItemView(context, (StoreElementFeaturedItem) element);
        }
        // fromElementMaps builds only five kinds and four of them return above, so every element
        // reaching here is a StoreElementNativeView. The factory must return a View, or the cast
        // to View fails.
        View view = (View) factory.getNativeView(context, row, (StoreElementNativeView) element);
        // A view the factory kept may still sit in an earlier page's row.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Grids and spotlight cards wrap their content instead of taking the element's pixel height.
     */
    private static boolean sizesItself(StoreElement element) {
        return element instanceof StoreElementGrid || element instanceof StoreElementCard;
    }

    /** One view type per element: each row keeps the view of its own element. */
    private class StoreElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView never hands one element's row to
            // another position. As a result, no row is reused across positions.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The viewType argument is the position, as returned by getItemViewType, so it indexes
            // the element list directly.
            StoreElement element = _storeElements.get(position);
            FrameLayout row = new FrameLayout(parent.getContext());
            // For example, a list element parsed at 300px gets a 300px row, while a grid gets
            // WRAP_CONTENT (-2).
            int height = sizesItself(element) ? ViewGroup.LayoutParams.WRAP_CONTENT : element.getHeight();
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // The element is stored on the row so onViewRecycled can find it without a position.
            row.setTag(element);
            View view = createStoreElementView(parent.getContext(), element, row);
            // Layout params the view already carries are kept. Otherwise the view fills the row,
            // or wraps its content for grids and cards.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        sizesItself(element) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            row.addView(view);
            // A plain holder is enough, because the row itself carries the element and its view.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row was built for its element.
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // The element view is the row's only child, added in onCreateViewHolder.
            View view = ((ViewGroup) holder.itemView).getChildAt(0);
            if (view instanceof StoreKitItemRecycled) {
                ((StoreKitItemRecycled) view).storeElementRecycled();
            }
            StoreElement element = (StoreElement) holder.itemView.getTag();
            // For native elements, the factory is also told so it can release anything it holds
            // for the element; the default factory holds nothing.
            if (element instanceof StoreElementNativeView) {
                StoreKitApplication.getInstance().getStoreElementFactory().removeNativeView((StoreElementNativeView) element);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until onStoreModelGot fills the list.
            return _storeElements.size();
        }
    }
}
