/*
 * Callback contract for library loading that covers titles and issues, both as lists and one at a
 * time, and pairs each result with the ConnectionError from its load.
 */
package com.ralvavan.fanga.controller.listener.library;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

public interface LibraryControllerListener {

	// ===========================================================
	// Methods
	// ===========================================================
	
    public void onTitleListLoaded(List<Title> titleList, ConnectionError connectionError);

	public void onTitleLoaded(Title title, ConnectionError connectionError);

    /**
     * Issue results use the IssueKiosk model, while title results use the Title model.
     */
    public void onIssueListLoaded(List<IssueKiosk> issueList, ConnectionError connectionError);

    public void onIssueLoaded(IssueKiosk issueKiosk, ConnectionError connectionError);

}
