/*
 * Mutable holder for a detail banner's content. Only the id is fixed at construction, and the
 * title, description and background images are filled through setters afterwards.
 */
package com.ralvavan.storekit.data.highlightDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * What a detail banner shows: title, description, background images and, when set, front images and a
 * height (0: the banner's own).
 */
public class HighlightViewDTO {

    protected final String _id;
    protected String _title;
    protected String _description;
    /**
     * Starts as an empty list, so a banner with no background images needs no setter call.
     */
    protected List<String> _backImageIdsList = new ArrayList<>();
    /**
     * No setter exists for this field or for _height, so they stay null and 0 unless a subclass
     * assigns them; callers of getFrontImageIdsList must handle null.
     */
    protected List<String> _frontImageIdsList;
    protected int _height;

    public HighlightViewDTO(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /** Never null. */
    public List<String> getBackImageIdsList() {
        // When null was set, each call returns a new empty list, so anything added to that list is
        // lost.
        return _backImageIdsList == null ? new ArrayList<String>() : _backImageIdsList;
    }

    public void setBackImageIdsList(List<String> backImageIdsList) {
        _backImageIdsList = backImageIdsList;
    }

    public List<String> getFrontImageIdsList() {
        return _frontImageIdsList;
    }

    public int getHeight() {
        return _height;
    }
}
