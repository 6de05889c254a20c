package com.ralvavan.framework.utils.deeplink;

/**
 * Handler of the application's deep links.
 */
public interface DeepLinkHandlerInterface {

    /**
     * Where a deep link was opened from.
     */
    enum DeepLinkOrigin {
        deepLinkFromBanner
    }
}
