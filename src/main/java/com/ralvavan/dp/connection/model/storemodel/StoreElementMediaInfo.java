/*
 * Adds "active" and "cache" flags to the banner fields, so media elements also carry the parallax
 * data parsed by the banner constructor.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.HashMap;

public class StoreElementMediaInfo extends StoreElementBannerInfo {

    /**
     * Protected so the video subclass can read it in its own constructor, after this constructor
     * body has set it from the map.
     */
    protected boolean _active;
    private boolean _cache;

    public boolean isCache() {
        return _cache;
    }

    public void setCache(boolean _cache) {
        this._cache = _cache;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(boolean _active) {
        this._active = _active;
    }

    public StoreElementMediaInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        if (map != null) {
            _active = CollectionsUtils.optBooleanFromMap(map, "active", false);
            _cache = CollectionsUtils.optBooleanFromMap(map, "cache", false);
        }
    }

}
