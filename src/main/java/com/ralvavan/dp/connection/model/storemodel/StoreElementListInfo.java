/*
 * Reads list options (see-all button, whether a limit applies, and the limit itself) on top of the
 * shared store element fields.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.HashMap;

public class StoreElementListInfo extends StoreElementInfo {

    private boolean _hasSeeAllButton;
    private boolean _hasLimit;
    private int _limit;

    public StoreElementListInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        // When the keys are missing, a map gives see-all true, hasLimit true and limit 0, so
        // hasLimit is true while the limit is 0. A null map leaves false, false and 0.
        if (map != null) {
            _hasSeeAllButton = CollectionsUtils.optBooleanFromMap(map, "hasSeeAllButton", true);
            _hasLimit = CollectionsUtils.optBooleanFromMap(map, "hasLimit", true);
            _limit = CollectionsUtils.optIntFromMap(map, "limit", 0);
        }
    }

    public boolean hasLimit() {
        return _hasLimit;
    }

    public void setHasLimit(boolean hasLimit) {
        this._hasLimit = hasLimit;
    }

    public int getLimit() {
        return _limit;
    }

    public void setLimit(int limit) {
        this._limit = limit;
    }

    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }

    public void setHasSeeAllButton(boolean hasSeeAllButton) {
        _hasSeeAllButton = hasSeeAllButton;
    }
}
