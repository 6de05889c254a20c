/*
 * Reads grid layout options (autofill, minimum element count, see-all button, label) from the
 * element map after the base constructor has parsed the common fields.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.utils.CollectionsUtils;

import java.util.HashMap;

public class StoreElementGridInfo extends StoreElementInfo {

    private boolean _autofill;
    private int _minNumberOfElements;
    private boolean _hasSeeAllButton;
    private String _label;

    public StoreElementGridInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        super(map, screenWidthInDIP);

        // A present map without these keys gives autofill false, minimum 10, see-all true and
        // label "". A null map instead leaves false, 0, false and null.
        if (map != null) {
            _autofill = CollectionsUtils.optBooleanFromMap(map, "autofill", false);
            _minNumberOfElements = CollectionsUtils.optIntFromMap(map, "minNumberOfElements", 10);
            _hasSeeAllButton = CollectionsUtils.optBooleanFromMap(map, "hasSeeAllButton", true);
            _label = CollectionsUtils.optStringFromMap(map, "label", "");
        }
    }

    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }

    public void setHasSeeAllButton(boolean hasSeeAllButton) {
        _hasSeeAllButton = hasSeeAllButton;
    }

    public int getMinNumberOfElements() {
        return _minNumberOfElements;
    }

    public void setMinNumberOfElements(int minNumberOfElements) {
        _minNumberOfElements = minNumberOfElements;
    }

    public boolean isAutofill() {
        return _autofill;
    }

    public void setAutofill(boolean autofill) {
        _autofill = autofill;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        this._label = label;
    }
}
