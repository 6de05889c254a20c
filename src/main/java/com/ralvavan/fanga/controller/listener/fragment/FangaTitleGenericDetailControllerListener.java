/*
 * Callback contract for a title detail screen that receives its chapter list and its volunteers
 * data.
 */
package com.ralvavan.fanga.controller.listener.fragment;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.data.ChapterViewDTO;

import java.util.List;

public interface FangaTitleGenericDetailControllerListener {

    // ===========================================================
    // Methods
    // ===========================================================

    void onChapterListGot(List<ChapterViewDTO> chapterList, String errorCode);
    /**
     * Like the chapter list, this result reports failure through a string error code rather than a
     * ConnectionError.
     */
    void onVolunteersGot(VolunteersModel volunteersModel, String errorCode);
}
