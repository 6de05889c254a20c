/*
 * Reads video playback options and the "publicProvider" flag for a media element, after the media
 * and banner constructors have run.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.HashMap;

/**
 * Model used for Video display
 */
public class StoreElementVideoInfo extends StoreElementMediaInfo {

    private boolean _isProviderPublic;
    private boolean _loop;
    private boolean _autoplay;
    private boolean _resizable;

    public boolean isProviderPublic() {
        return _isProviderPublic;
    }

    public boolean isResizable() {
        return _resizable;
    }

    public void setResizable(boolean resizable) {
        this._resizable = resizable;
    }

    public boolean isLoop() {
        return _loop;
    }

    public void setLoop(boolean _loop) {
        this._loop = _loop;
    }

    public boolean isAutoplay() {
        return _autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this._autoplay = autoplay;
    }

    public void setProviderPublic(boolean isProviderPublic) {
        this._isProviderPublic = isProviderPublic;
    }

    public StoreElementVideoInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        if (map != null) {
            // Stored under the map key "publicProvider", not "isProviderPublic".
            _isProviderPublic = CollectionsUtils.optBooleanFromMap(map, "publicProvider", false);

            //Video doesn't care the parameters in active false state
            if (!_active) {
                // Inactive elements ignore the map here: {"active": false, "loop": false} still
                // gives loop and autoplay true.
                _loop = true;
                _autoplay = true;
            } else {
                // Only active elements read these keys, each false when absent.
                _loop = CollectionsUtils.optBooleanFromMap(map, "loop", false);
                _autoplay = CollectionsUtils.optBooleanFromMap(map, "autoplay", false);
            }

            // Read whatever the active flag is; with a null map all four flags stay false.
            _resizable = CollectionsUtils.optBooleanFromMap(map, "resizable", false);
        }
    }
}
