package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * Answers of a title controller (same cache-then-server protocol as the category controller).
 */
public interface StoreKitTitleGenericDetailControllerListener {

    void titleLoaded(Title title, ConnectionError connectionError);

    void issuesTitleLoaded(List<IssueKiosk> issueList, Title title, ConnectionError connectionError);
}
