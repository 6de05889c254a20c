package com.ralvavan.dp.kioskwidgets.model.utils;

/**
 * An image to show: the URL already loaded (shown first, may be null) and the URL to load.
 */
public class CoverURL {

    private String _cachedURL;
    private String _requestedURL;

    public CoverURL(String cachedURL, String requestedURL) {
        _cachedURL = cachedURL;
        _requestedURL = requestedURL;
    }

    public String getCachedURL() {
        return _cachedURL;
    }

    public void setCachedURL(String cachedURL) {
        _cachedURL = cachedURL;
    }

    public String getRequestedURL() {
        return _requestedURL;
    }

    public void setRequestedURL(String requestedURL) {
        _requestedURL = requestedURL;
    }
}
