/*
 * Builds a sized image-download URL for an avatar id and returns it in a CoverURL, together with
 * any URL that CoverManager already holds in its cache for the same id and size. When avatarId is
 * null or empty, both URLs in the result stay null.
 */
package com.ralvavan.fanga.util;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;

public class FangaCoverManager {

    public static CoverURL getAvatarUrl(Context context, String avatarId, @NonNull Point size) {
        StringBuilder requestedURL;
        CoverURL coverURL;

        coverURL = new CoverURL(null, null);
        requestedURL = new StringBuilder(FangaConstants.KYASHU_RAKUTEN_URL);
        requestedURL.append("YOUR_SERVICE_ID");

        if (!TextUtils.isEmpty(avatarId)) {
            // For avatarId "42" and a 100 x 200 size, the query part appended here is
            // "&id=42&width=100&height=200".
            requestedURL.append("&id=");
            requestedURL.append(avatarId);
            requestedURL.append("&width=");
            requestedURL.append(size.x);
            requestedURL.append("&height=");
            requestedURL.append(size.y);
            // The cache is read before this request's URL is stored with putImageURL, so the
            // cached value comes from an earlier call and not from this one.
            String cache = CoverManager.getInstance(context).getImageURLFromCache(size, avatarId, null);
            coverURL.setCachedURL(cache);
            CoverManager.getInstance(context).putImageURL(avatarId, size, requestedURL.toString());
            coverURL.setRequestedURL(requestedURL.toString());
        }

        return coverURL;


    }

}
