/*
 * Parses the fields shared by every store element from a string-keyed map into a serializable,
 * mutable model; subclass constructors call super first and then read their own keys. Sizes given
 * in dips are converted to pixels once, during construction, so the getters return pixels: the
 * height picked from "heights" for the screen width, and the content width and height. Enum fields
 * are built from their names with valueOf, and Content holds the element's content size.
 */
package com.ralvavan.dp.connection.model.storemodel;

import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.utils.CollectionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Store element model used for all kinds of element in a store.
 */
public abstract class StoreElementInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static String LOG_TAG = "StoreElementInfo";

    /**
     * Built by valueOf from the "type" string, so map values must match these names exactly, case
     * included; any other string throws IllegalArgumentException.
     */
    public enum StoreElementType {
        CATEGORY,
        FEATURED_ITEM,
        HTML_WEB,
        ISSUE,
        STORE_MODEL,
        TITLE,
        UNKNOWN,
        VIDEO,
        VIEW
    }

    /**
     * The names carry the leading underscore, so the map must send "_self" or "_blank"; "_self" is
     * used when the key is absent.
     */
    public enum StoreElementTarget {
        _self,
        _blank
    }

    /**
     * Parsed from "render" with Banner as default; the native and pager subclasses overwrite it
     * after calling super.
     */
    public enum StoreElementRender {
        List,
        Grid,
        Card,
        Banner,
        Pager,
        Native
    }

    /**
     * Pixel width and height of an element's content. The no-argument constructor gives 0 by 0,
     * which is also what a map without a "content" entry leaves.
     */
    public static class Content implements Serializable {

        private int _width;
        private int _height;

        public Content() {
            _width = 0;
            _height = 0;
        }

        public Content(int width, int height) {
            this._width = width;
            this._height = height;
        }

        public int getWidth() {
            return _width;
        }

        public void setWidth(int width) {
            this._width = width;
        }

        public int getHeight() {
            return _height;
        }

        public void setHeight(int height) {
            this._height = height;
        }
    }

    /**
     * "" from the no-argument constructor or a map without "id", but null when the map constructor
     * receives null.
     */
    protected String _id;

    /**
     * The height of this StoreElement, in pixels, chosen from the "heights" entry for the screen width.
     */
    protected int _height;
    /**
     * "backgroundColor" is read only when this is true; otherwise _backgroundColor stays null even
     * if the map has a color.
     */
    protected boolean _hasBackgroundColor;
    protected String _backgroundColor;
    /**
     * Map under "extraFields"; toString prints its size, or "null" when unset.
     */
    protected HashMap<String, Object> _extraFields;
    protected boolean _hidden;

    /**
     * True if the element should be pinned on the top of the list. False otherwise.
     */
    protected boolean _sticky;

    /**
     * This type determines the type of destination to be displayed when tapping on this StoreElement.
     */
    protected StoreElementType _type;

    /**
     * This reference identifies the destination to be displayed when tapping on this StoreElement.
     */
    protected String _reference;

    /**
     * This attribute indicates the target to be used for opening the result of the StoreElement's tap.
     * <p>
     * The target can be either _self, _blank
     * </p>
     */
    protected StoreElementTarget _target;

    /**
     * An array of image href strings used with cards
     */
    protected List<String> _images;

    /**
     * This objects contains 2 fields: width and height.
     */
    protected Content _content;

    /**
     * The way this element must be rendered
     */
    protected StoreElementRender _render;

    /**
     * Leaves every field except id and height at Java defaults, including a null type, target,
     * content and render.
     */
    protected StoreElementInfo() {
        this._id = "";
        this._height = 0;
    }

    /**
     * A null map skips all parsing, so every field, id included, keeps its Java default: null, 0
     * or false.
     */
    protected StoreElementInfo(HashMap<String, Object> map, int screenWidthInDIP) {
        if (map != null) {
            this._id = CollectionsUtils.optStringFromMap(map, "id", "");
            _hasBackgroundColor = CollectionsUtils.optBooleanFromMap(map, "hasBackgroundColor", false);
            // The lookup is gated by the flag, so {"backgroundColor": "x"} without
            // "hasBackgroundColor": true yields null.
            _backgroundColor = _hasBackgroundColor ? CollectionsUtils.optStringFromMap(map, "backgroundColor", null) : null;
            // parseHeights returns dips, which are converted to pixels here; a missing or empty
            // "heights" gives 0.
            this._height = Pixels.convertDipsToPixels(parseHeights(map, screenWidthInDIP)); //converting
            this._extraFields = CollectionsUtils.optHashMapFromMap(map, "extraFields", new HashMap<String, Object>());
            _hidden = CollectionsUtils.optBooleanFromMap(map, "hidden", false);
            _sticky = CollectionsUtils.optBooleanFromMap(map, "sticky", false);
            _type = StoreElementType.valueOf(CollectionsUtils.optStringFromMap(map, "type", "UNKNOWN"));
            _reference = CollectionsUtils.optStringFromMap(map, "reference", "");
            _target = StoreElementTarget.valueOf(CollectionsUtils.optStringFromMap(map, "target", "_self"));
            _images = CollectionsUtils.optStringListFromMap(map, "images", new ArrayList<String>());

            // Created for every non-null map, so getContent returns non-null after map parsing
            // even without a "content" entry.
            _content = new Content();
            HashMap<String, Object> contentMap = CollectionsUtils.optHashMapFromMap(map, "content", new HashMap<String, Object>());
            if (!contentMap.isEmpty()) {
                _content.setWidth(Pixels.convertDipsToPixels(CollectionsUtils.optIntFromMap(contentMap, "width", 0))); //converting
                _content.setHeight(Pixels.convertDipsToPixels(CollectionsUtils.optIntFromMap(contentMap, "height", 0))); //converting
            }

            _render = StoreElementRender.valueOf(CollectionsUtils.optStringFromMap(map, "render", "Banner"));
        }
    }

    /**
     * Picks one entry of "heights" by screen width: below 400 dip the "1" key, from 400 to 719 the
     * "5" key, and 720 or more the "7" key. For example, 600 dip reads heights.get("5"), and a
     * value of 120 returns 120, which the constructor converts to pixels. A missing key returns 0,
     * and a value whose text is not an integer throws NumberFormatException.
     */
    private int parseHeights(final HashMap<String, Object> sourceHashMap, final int screenWidthInDIP) {
        int res = 0;

        final HashMap<String, Object> heights = CollectionsUtils.optHashMapFromMap(sourceHashMap, "heights", new HashMap<String, Object>());
        if (heights != null && !heights.isEmpty()) {

            if (screenWidthInDIP < 400) {
                final Object objValue = heights.get("1");
                if (objValue != null) {
                    // Going through toString lets both an Integer and an integer string parse; a
                    // Double such as 120.0 becomes "120.0" and throws NumberFormatException.
                    res = Integer.valueOf(objValue.toString());
                }
            } else if (screenWidthInDIP < 720) {
                final Object objValue = heights.get("5");
                if (objValue != null) {
                    res = Integer.valueOf(objValue.toString());
                }
            } else {
                final Object objValue = heights.get("7");
                if (objValue != null) {
                    res = Integer.valueOf(objValue.toString());
                }
            }
        }

        return res;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        this._height = height;
    }

    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this._backgroundColor = backgroundColor;
    }

    public HashMap<String, Object> getExtraFields() {
        return _extraFields;
    }

    public void setExtraFields(HashMap<String, Object> extraFields) {
        this._extraFields = extraFields;
    }

    public boolean isSticky() {
        return _sticky;
    }

    /**
     * Same effect as setSticky; both write _sticky.
     */
    public void setIsSticky(boolean isSticky) {
        this._sticky = isSticky;
    }

    public boolean isHidden() {
        return _hidden;
    }

    public void setHidden(boolean hidden) {
        this._hidden = hidden;
    }

    public boolean hasBackgroundColor() {
        return _hasBackgroundColor;
    }

    public void setHasBackgroundColor(boolean hasBackgroundColor) {
        this._hasBackgroundColor = hasBackgroundColor;
    }

    public void setSticky(boolean sticky) {
        this._sticky = sticky;
    }

    /**
     * _order is never read from the map, so it stays 0 until setOrder is called.
     */
    public int getOrder() {
        return _order;
    }

    public void setOrder(int order) {
        this._order = order;
    }

    public Content getContent() {
        return _content;
    }

    public void setContent(Content content) {
        this._content = content;
    }

    public StoreElementType getType() {
        return _type;
    }

    public void setType(StoreElementType type) {
        this._type = type;
    }

    public String getReference() {
        return _reference;
    }

    public void setReference(String reference) {
        this._reference = reference;
    }

    public StoreElementTarget getTarget() {
        return _target;
    }

    public void setTarget(StoreElementTarget target) {
        this._target = target;
    }

    public List<String> getImages() {
        return _images;
    }

    public void setImages(List<String> _images) {
        this._images = _images;
    }

    public StoreElementRender getRender() {
        return _render;
    }

    public void setRender(StoreElementRender _render) {
        this._render = _render;
    }

    private int _order;


    //LOGS
    @Override
    public String toString() {
        // Prints only the id, the height in pixels, the type and the extraFields count, not the
        // full map.
        return "{" + LOG_TAG + " - id:" + _id + " height:" + _height + " type:" + _type
                + " metadata size:" + (_extraFields == null ? "null" : _extraFields.size()) + "}";
    }
}
