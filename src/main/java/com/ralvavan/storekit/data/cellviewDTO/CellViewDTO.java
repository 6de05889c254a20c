package com.ralvavan.storekit.data.cellviewDTO;

import android.graphics.Point;

import com.ralvavan.utils.HashcodeUtils;

/**
 * What a cell shows, with the sizes its list gives it (null when the cell measures itself).
 */
public abstract class CellViewDTO {

    protected final String _id;
    protected Point _layoutDimension;
    protected Point _imageDimension;

    protected CellViewDTO(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public Point getLayoutDimension() {
        return _layoutDimension;
    }

    /** Cell size in px; -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) are allowed. */
    public void setLayoutDimension(Point layoutDimension) {
        _layoutDimension = layoutDimension;
    }

    public Point getImageDimension() {
        return _imageDimension;
    }

    public void setImageDimension(Point imageDimension) {
        _imageDimension = imageDimension;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && String.valueOf(_id).equals(((CellViewDTO) o)._id);
    }

    @Override
    public int hashCode() {
        return HashcodeUtils.hashcode(17, _id);
    }
}
