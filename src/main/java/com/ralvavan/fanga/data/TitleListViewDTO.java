/*
 * Wraps a kiosk title for a list row, together with a flag for a first chapter view.
 */
package com.ralvavan.fanga.data;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.utils.HashcodeUtils;

public class TitleListViewDTO {

    protected Title _title;

    private boolean _hasFirstChapterView;

    public TitleListViewDTO(Title kioskTitle) {
        _title = kioskTitle;
    }

    public Title getTitle() {
        return _title;
    }

    public void setTitle(Title title) {
        _title = title;
    }

    public boolean isHasFirstChapterView() {
        return _hasFirstChapterView;
    }

    public void setHasFirstChapterView(boolean hasNoViewChapter) {
        _hasFirstChapterView = hasNoViewChapter;
    }

    @Override
    public int hashCode() {
        // Depends only on the class and the title id, so the flag never changes the hash. The
        // title must be non-null, or getId throws NullPointerException.
        return HashcodeUtils.hashcode(getClass().hashCode(), _title.getId());
    }
}
