package com.ralvavan.dp.connection.model.storemodel;

import java.util.HashMap;

/**
 * StoreElement model for rendering a panel that will hold the app specific native view.
 */
public class StoreElementNativeInfo extends StoreElementInfo {

    public StoreElementNativeInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        // Forces Native whatever "render" the map gives; this must follow the super call, which
        // sets _render from the map.
        _render = StoreElementRender.Native;
    }
}
