/*
 * Narrower callback contract that carries only the title-list result, with the same signature as
 * onTitleListLoaded in LibraryControllerListener.
 */
package com.ralvavan.fanga.controller.listener.library;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

public interface LibraryTitleControllerListener {

	// ===========================================================
	// Methods
	// ===========================================================

    public void onTitleListLoaded(List<Title> titleList, ConnectionError connectionError);

}
