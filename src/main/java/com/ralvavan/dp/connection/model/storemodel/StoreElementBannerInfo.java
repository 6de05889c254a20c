/*
 * Reads a banner element's parallax settings from the same map the base class parses. A non-empty
 * "parallaxedElement" entry has a "type" that decides how its "value" is read: "image" reads a
 * list of image ids and "text/html" reads markup text. With a non-null map, the id list and HTML
 * string end up non-null; with a null map all three fields keep Java defaults.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreElementBannerInfo extends StoreElementInfo {

    private boolean _hasParallax;
    private List<String> _parallaxedElementIds;
    private String _parallaxedElementHtml;

    public StoreElementBannerInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        if (map != null) {
            _hasParallax = CollectionsUtils.optBooleanFromMap(map, "hasParallax", false);

            HashMap<String, Object> hashMap = CollectionsUtils.optHashMapFromMap(map, "parallaxedElement", new HashMap<String, Object>());
            // A non-empty parallaxedElement sets _hasParallax to true even when "hasParallax" is
            // false or absent. A type other than the two below still sets the flag and leaves both
            // values empty.
            if (!hashMap.isEmpty()) {
                String frontType = CollectionsUtils.optStringFromMap(hashMap, "type", "");

                if (frontType.equals("image")) {
                    _parallaxedElementIds = CollectionsUtils.optStringListFromMap(hashMap, "value", new ArrayList<String>());
                }
                if (frontType.equals("text/html")) {
                    _parallaxedElementHtml = CollectionsUtils.optStringFromMap(hashMap, "value", "");
                }
                _hasParallax = true;
            }

            // Fills whichever value the type did not set, so an "image" element gets html "" and a
            // "text/html" element gets an empty id list.
            if (_parallaxedElementIds == null) {
                _parallaxedElementIds = new ArrayList<String>();
            }
            if (_parallaxedElementHtml == null) {
                _parallaxedElementHtml = "";
            }
        }
    }

    public boolean hasParallax() {
        return _hasParallax;
    }

    public void setHasParallax(boolean hasParallax) {
        _hasParallax = hasParallax;
    }

    public List<String> getParallaxedElementIds() {
        return _parallaxedElementIds;
    }

    public void setParallaxedElementIds(List<String> parallaxedElementIds) {
        this._parallaxedElementIds = parallaxedElementIds;
    }

    public String getParallaxedElementHtml() {
        return _parallaxedElementHtml;
    }

    public void setParallaxedElementHtml(String parallaxedElementHtml) {
        this._parallaxedElementHtml = parallaxedElementHtml;
    }

}
