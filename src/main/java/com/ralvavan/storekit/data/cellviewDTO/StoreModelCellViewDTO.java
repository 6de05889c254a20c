/*
 * Cell for a link to another store model. The key serves as the cell id, so two cells for the same
 * key compare equal under CellViewDTO.equals.
 */
package com.ralvavan.storekit.data.cellviewDTO;

/**
 * A store-model cell.
 */
public class StoreModelCellViewDTO extends CellViewDTO {

    private final String _displayName;

    public StoreModelCellViewDTO(String key, String displayName) {
        super(key);
        _displayName = displayName;
    }

    public String getDisplayName() {
        return _displayName;
    }
}
