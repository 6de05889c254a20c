/*
 * Builds each API path from its arguments: text ids and codes go through Uri.encode, and integer
 * ids and versions are appended as decimal numbers. The path is then handed to request, which
 * prefixes the server URL, sets the response file and runs the request asynchronously. The bare
 * path, without the server URL, is the first argument of AsyncHTTPRequest.execute.
 */
package com.ralvavan.fanga.request;

import android.net.Uri;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.utils.web.AsyncHTTPRequest;
import com.ralvavan.utils.web.HTTPRequest;

import java.util.List;

/**
 * Requests of the Fanga API. Each answer body is stored at the given file path (the services read
 * it back from there) before success is reported; a failed request leaves the file alone, so the
 * last stored answer stays available offline. Callbacks come on the main thread.
 */
public class JsonRequester {

    public JsonRequester() {
    }

    public void requestAvailableLanguagesTitle(String titleId, String languageCode, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getInformationGlobal?title_id=" + Uri.encode(titleId) + "&lang=" + Uri.encode(languageCode), filePath, listener);
    }

    public void requestAvailableLanguagesIssue(String issueId, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getInformationGlobal?issue_id=" + Uri.encode(issueId), filePath, listener);
    }

    /**
     * The ids are joined with commas and the whole string is encoded once, so the commas travel as
     * %2C. For ids ["12","34"] and "en" the path is readers/getDetailList?lang=en&ids=12%2C34, and
     * an empty list gives ids= with nothing after it.
     */
    public void requestDetailList(List<String> issueIds, String languageCode, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        StringBuilder ids = new StringBuilder();
        for (String issueId : issueIds) {
            // The comma is added only once the builder has content, so the list never starts with
            // one.
            ids.append(ids.length() == 0 ? "" : ",").append(issueId);
        }
        request("readers/getDetailList?lang=" + Uri.encode(languageCode) + "&ids=" + Uri.encode(ids.toString()), filePath, listener);
    }

    /**
     * version is appended unencoded; for issue "7" and version 3 the path is
     * getPaneling?issue_id=7&version=3.
     */
    public void requestPaneling(String issueId, String filePath, int version, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getPaneling?issue_id=" + Uri.encode(issueId) + "&version=" + version, filePath, listener);
    }

    public void requestTranslation(String issueId, String languageCode, String filePath, int version, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getTranslations?issue_id=" + Uri.encode(issueId) + "&lang=" + Uri.encode(languageCode) + "&version=" + version, filePath, listener);
    }

    /**
     * The user id is an int, so it goes into the path unencoded; for 42 the path is
     * users/42/public_information.
     */
    public void requestUserProfile(int userId, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("users/" + userId + "/public_information", filePath, listener);
    }

    public void requestUserActivityList(int userId, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        // Only the user id varies; the type and filter parameters are fixed.
        request("activity?type_creation=all&user_filter=users&user_id=" + userId, filePath, listener);
    }

    public void requestVolunteersIssue(String issueId, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getVolunteers?issue_id=" + Uri.encode(issueId), filePath, listener);
    }

    public void requestVolunteersTitle(String titleId, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        request("getVolunteers?title_id=" + Uri.encode(titleId), filePath, listener);
    }

    private void request(String path, String filePath, AsyncHTTPRequest.AsyncHTTPRequestListener listener) {
        // The paths have no leading slash, so the full URL is the ConnectionHelper server URL
        // followed directly by the path.
        HTTPRequest request = new HTTPRequest(ConnectionHelper.getServerUrl() + path);
        request.setResponseFilePath(filePath);
        AsyncHTTPRequest.execute(path, request, listener);
    }
}
