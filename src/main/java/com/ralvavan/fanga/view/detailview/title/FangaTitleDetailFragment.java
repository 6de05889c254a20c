/*
 * Builds the title detail screen around an embedded FangaTitleDetailView. The two factories put
 * either a whole Title or only its id into the argument bundle. onCreateView inflates the layout,
 * works out the title id from those arguments and passes it to the view, which loads everything
 * else through its controller.
 */
package com.ralvavan.fanga.view.detailview.title;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.R;
import com.ralvavan.storekit.fragment.StoreKitTitleFragment;

import java.io.Serializable;

public class FangaTitleDetailFragment extends StoreKitTitleFragment {

    /**
     * Create a new instance of this fragment
     * @param title title db
     * @return the proper Fragment
     */
    public static FangaTitleDetailFragment newInstance(final Title title) {
        FangaTitleDetailFragment fragmentTitle;
        fragmentTitle = new FangaTitleDetailFragment();
        Bundle args = new Bundle();
        // Both the serialized Title and its id are stored. onCreateView takes the id from the
        // Title object whenever that argument is present.
        args.putSerializable("ARG_FRAGMENT_ITEM", title);
        args.putString("ARG_FRAGMENT_ITEM_ID", title.getId());
        fragmentTitle.setArguments(args);
        return fragmentTitle;
    }

    /**
     * Create a new instance of this fragment
     * @param titleId title id
     * @return the proper Fragment
     */
    public static FangaTitleDetailFragment newInstance(final String titleId) {
        FangaTitleDetailFragment fragmentTitle;
        fragmentTitle = new FangaTitleDetailFragment();
        Bundle args = new Bundle();
        // Only the id is stored here, so onCreateView finds no Title argument and uses this string
        // as the id.
        args.putString("ARG_FRAGMENT_ITEM_ID", titleId);
        fragmentTitle.setArguments(args);
        return fragmentTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get the main View and the List View
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail_title, container, false);
        FangaTitleDetailView listView = v.findViewById(R.id.fragment_detail_globalview);

        Serializable titleArg = null;
        if(getArguments() != null) {
            titleArg = getArguments().getSerializable("ARG_FRAGMENT_ITEM");

            String titleId = getArguments().getString("ARG_FRAGMENT_ITEM_ID");
            // A Title argument wins over the plain id string. The result goes into the inherited
            // _titleId field.
            _titleId = titleArg instanceof Title ? ((Title) titleArg).getId() : titleId;
        }


        // A null or empty id skips the load, so the list keeps only what the layout inflates.
        if (!TextUtils.isEmpty(_titleId)) {
            listView.updateView(_titleId);
        }

        return v;
    }
}
