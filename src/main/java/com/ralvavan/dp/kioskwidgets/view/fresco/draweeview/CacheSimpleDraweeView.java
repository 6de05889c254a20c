package com.ralvavan.dp.kioskwidgets.view.fresco.draweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * A Fresco image view that shows an URL already loaded (the cached one) while the requested URL loads.
 */
public class CacheSimpleDraweeView extends SimpleDraweeView {

    private String _url;

    public CacheSimpleDraweeView(Context context) {
        super(context);
    }

    public CacheSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(null, url);
    }

    /** Shows cachedUrl (may be null) until requestedUrl (may be null: nothing more to load) has loaded. */
    public void setImageUrl(String cachedUrl, String requestedUrl) {
        _url = requestedUrl != null ? requestedUrl : cachedUrl;
        ImageRequest request = _url == null ? null
                : ImageRequestBuilder.newBuilderWithSource(Uri.parse(_url)).setPostprocessor(getPostprocessor()).build();
        ImageRequest lowRes = cachedUrl == null || cachedUrl.equals(_url) ? null : ImageRequest.fromUri(cachedUrl);
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setLowResImageRequest(lowRes)
                .setImageRequest(request)
                .build());
    }

    /** The URL last given to show. */
    public String getUrl() {
        return _url;
    }

    /** Applied to the loaded images; none here. */
    protected Postprocessor getPostprocessor() {
        return null;
    }
}
