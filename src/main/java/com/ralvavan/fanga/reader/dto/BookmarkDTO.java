/*
 * Carries one bookmark's display data (name, preview path, page number), its id, its reader
 * location and the listener that handles clicks on it; two bookmarks count as equal when their id
 * and page number match.
 */
package com.ralvavan.fanga.reader.dto;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.fanga.reader.listener.BookmarkListener;

public class BookmarkDTO {

    private String    _name;
    private String    _previewPath;
    private String    _pageNumber;
    private String _id;
    private BookmarkListener _listener;
    private ReaderLocation _location;

    public BookmarkDTO() {
    }

    public String getPreviewPath() {
        return _previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this._previewPath = previewPath;
    }

    public String getPageNumber() {
        return _pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this._pageNumber = pageNumber;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public BookmarkListener getListener() {
        return _listener;
    }

    public void setListener(BookmarkListener listener) {
        _listener = listener;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public ReaderLocation getLocation() {
        return _location;
    }

    public void setLocation(ReaderLocation location) {
        _location = location;
    }

    /**
     * Two bookmarks are equal when they are the same object, or when both are BookmarkDTO with
     * equal id and page number; name, preview path, listener and location are ignored. This
     * object's id and page number must be non-null, because String.equals is called on them; a
     * null id or page number on the other object just yields false.
     */
    @Override
    public boolean equals(Object o) {
        boolean res = super.equals(o);
        if (!res && o instanceof BookmarkDTO) {
            BookmarkDTO dto = (BookmarkDTO) o;
            if (getId().equals(dto.getId()) && getPageNumber().equals(dto.getPageNumber())) {
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * Uses the same two fields as equals, so equal bookmarks share a hash; a null field counts as
     * 0, e.g. id null and page null give 31 * 0 + 0 = 0.
     */
    @Override
    public int hashCode() {
        int result = _id == null ? 0 : _id.hashCode();
        result = 31 * result + (_pageNumber == null ? 0 : _pageNumber.hashCode());
        return result;
    }
}
