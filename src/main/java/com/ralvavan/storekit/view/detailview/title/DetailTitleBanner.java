package com.ralvavan.storekit.view.detailview.title;

import android.content.Context;

import com.ralvavan.storekit.view.detailview.generic.DetailHighlightBanner;

/**
 * Banner of a title detail: the highlight banner with the title's name, description and images.
 */
public class DetailTitleBanner extends DetailHighlightBanner {

    public DetailTitleBanner(Context context) {
        super(context);
    }
}
