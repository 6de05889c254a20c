/*
 * Shows one category's detail view, identified by an id passed through the fragment arguments.
 * Both factories store the id, and the Category variant also stores the whole object, whose id
 * onCreateView prefers. The resolved id goes to the inflated detail view, which starts loading.
 */
package com.ralvavan.fanga.view.detailview.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.fanga.R;
import com.ralvavan.storekit.fragment.StoreKitCategoryFragment;

import java.io.Serializable;

public class FangaCategoryDetailFragment extends StoreKitCategoryFragment {

    /**
     * The id is read from the argument, so category must not be null.
     */
    public static FangaCategoryDetailFragment newInstance(Category category) {

        FangaCategoryDetailFragment fragment = new FangaCategoryDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("ARG_FRAGMENT_ITEM", category);
        args.putString("ARG_FRAGMENT_ITEM_ID", category.getId());
        fragment.setArguments(args);

        return fragment;
    }

    public static FangaCategoryDetailFragment newInstance(String categoryId) {

        FangaCategoryDetailFragment fragment = new FangaCategoryDetailFragment();

        Bundle args = new Bundle();
        args.putString("ARG_FRAGMENT_ITEM_ID", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_category, container, false);

        FangaCategoryDetailView detailView = rootView.findViewById(R.id.category_detail_view);

        // Without arguments, _categoryId keeps whatever value the base fragment holds.
        if (getArguments() != null) {

            Serializable item = getArguments().getSerializable("ARG_FRAGMENT_ITEM");
            String id = getArguments().getString("ARG_FRAGMENT_ITEM_ID");

            // A serialized Category wins over the separate id string; when it is absent or of
            // another type, the stored id is used.
            _categoryId = (item instanceof Category) ? ((Category) item).getId() : id;
        }

        // A null or empty id leaves the view unloaded.
        if (!TextUtils.isEmpty(_categoryId))
            detailView.updateView(_categoryId);

        return rootView;
    }
}
