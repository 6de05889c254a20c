/*
 * Title cell data read once at construction. The title id becomes the cell id, and the name and
 * metadata map are kept for the cell to show.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.HashMap;

/**
 * A title cell.
 */
public class TitleCellViewDTO extends CellViewDTO {

    private final String _name;
    private final HashMap<String, Object> _metadata;

    /**
     * The title must be non-null; its fields are not read again after this.
     */
    public TitleCellViewDTO(Title title) {
        super(title.getId());
        _name = title.getName();
        _metadata = title.getMetaDatas();
    }

    public String getName() {
        return _name;
    }

    public HashMap<String, Object> getMetadata() {
        return _metadata;
    }
}
