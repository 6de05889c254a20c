/*
 * Snapshot of a category for a list cell. The category id goes to CellViewDTO, where it decides
 * equality, and the name and header image ids are read once at construction.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskkit.model.Category;

import java.util.List;

/**
 * A category cell.
 */
public class CategoryCellViewDTO extends CellViewDTO {

    private final String _name;
    private final List<String> _imageIdList;

    /**
     * The category must be non-null, and its fields are read only here, so the cell reflects the
     * category as it was when built.
     */
    public CategoryCellViewDTO(Category category) {
        super(category.getId());
        _name = category.getName();
        _imageIdList = category.getHeaderImagesIds();
    }

    public String getName() {
        return _name;
    }

    public List<String> getImageIdList() {
        return _imageIdList;
    }
}
