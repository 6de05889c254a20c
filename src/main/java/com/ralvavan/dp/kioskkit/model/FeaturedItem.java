package com.ralvavan.dp.kioskkit.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvavan.dp.connection.model.FeaturedItemInfo;

import java.util.Map;

/**
 * A featured item of a store element (a slide of the featured-items slider).
 */
public class FeaturedItem extends FeaturedItemInfo {

    public FeaturedItem(@NonNull Context context, @NonNull String key, @NonNull Map<String, Object> info) {
        super(context, key, info);
    }
}
