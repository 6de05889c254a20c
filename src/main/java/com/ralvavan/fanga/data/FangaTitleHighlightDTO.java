/*
 * Builds a highlight entry from a kiosk title, adding a localized title model and a metadata map
 * to the parent highlight fields.
 */
package com.ralvavan.fanga.data;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;

import java.util.HashMap;

public class FangaTitleHighlightDTO extends HighlightViewDTO {

    private LocalesModelTitle _localesModelTitle;
    private HashMap<String, Object> _metadata;

    public FangaTitleHighlightDTO(String id) {
        super(id);
    }

    /**
     * Fills the inherited title, description and back image fields from the title, and keeps the
     * map returned by getMetaDatas as is. The title must not be null, because its id is read
     * first.
     */
    public FangaTitleHighlightDTO(Title title) {
        super(title.getId());
        _title = title.getName();
        _description = title.getDescription();
        _backImageIdsList = title.getHeaderImages();
        _metadata = title.getMetaDatas();
    }

    public LocalesModelTitle getLocalesModelTitle() {
        return _localesModelTitle;
    }

    public void setLocalesModelTitle(LocalesModelTitle localesModelTitle) {
        _localesModelTitle = localesModelTitle;
    }

    public HashMap<String, Object> getMetadata() {
        return _metadata;
    }

    public void setMetadata(HashMap<String, Object> metadata) {
        _metadata = metadata;
    }
}
