package com.ralvavan.dp.kioskkit.service.title.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * Answers of the title service (on the main thread). A cache answer has a null error; a server
 * answer has a non-null error, of type NoError on success. Lists are never null.
 */
public interface TitleServiceListener {

    void onRequestTitleGot(Title title, ConnectionError error);

    void onRequestTitlesGot(List<Title> titles, ConnectionError error);
}
