package com.ralvavan.fanga.controller.listener;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;
import com.ralvavan.fanga.data.FangaIssueHighlightDTO;

/**
 * Callback which holds listener methods loading
 */
public interface FangaIssueDetailViewControllerListener {

    /**
     * Called when Volunteers informations are gathered from the server
     *
     * @param volunteersModel - Informations loaded
     * @param parameter       - parameter for the request
     */
    void onVolunteersGot(VolunteersModel volunteersModel, String parameter);

    /**
     * Called when Chapter informations are gathered from the server
     *
     * @param fangaIssueHighlightDTO - Informations loaded
     */
    void onIssueHighlightGot(FangaIssueHighlightDTO fangaIssueHighlightDTO);
}
