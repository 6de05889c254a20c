package com.ralvavan.dp.connection.model.storemodel;

import java.util.HashMap;

/**
 * StoreElement model for rendering a pager panel.
 */
public class StoreElementPagerInfo extends StoreElementInfo {
    public StoreElementPagerInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        // Forces Pager whatever the map says; this must come after the super call, which sets
        // _render.
        _render = StoreElementRender.Pager;
    }
}
