/*
 * Keeps two caches filled from server answers: issues by id, and for each category and limit the
 * ordered ids of the issues that answer returned. The request* methods give a cache key, a server
 * path, a JSON parser and a callback to the inherited request helper, and the callback stores what
 * was parsed before passing it on. The get* methods only read the caches and answer on the main
 * thread with a null error, so they find something only after a matching request* answer has been
 * stored. Both maps are guarded by this object's monitor.
 */
package com.ralvavan.dp.kioskkit.service.issue.implement;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.KioskKitThreads;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskkit.service.issue.listener.IssueServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kiosk's issue service, with its cache of the issues and category lists it has received.
 */
public class IssueServiceImpl extends KioskKitService implements IssueServiceInterface {

    /**
     * Issue id to the last issue parsed for it; a later answer for the same id replaces the entry.
     */
    private final Map<String, Issue> _issues = new HashMap<>();
    /**
     * Key from categoryKey to the ids of one category answer, in server order; the issues
     * themselves live in _issues.
     */
    private final Map<String, List<String>> _categoryIssueIds = new HashMap<>();

    @Override
    public void getIssueWithId(String issueId, final IssueServiceListener listener) {
        final Issue issue;
        synchronized (this) {
            issue = _issues.get(issueId);
        }
        // An unknown id gives a null issue here; no server request is made.
        KioskKitThreads.main(() -> listener.onRequestIssueGot(issue, null, null));
    }

    @Override
    public void requestIssueWithId(String issueId, final IssueServiceListener listener) {
        // The key "issue:" plus the raw id is the one hasIssueAlreadyBeenRequested checks; only
        // the path gets the encoded id.
        request("issue:" + issueId, "issues/" + ConnectionHelper.encode(issueId), body -> Issue.fromJSON(KioskKitJson.object(body)), (issue, error) -> {
            // A null result caches nothing but is still passed on with the error.
            if (issue != null) {
                synchronized (this) {
                    _issues.put(issue.getId(), issue);
                }
            }
            listener.onRequestIssueGot(issue, null, error);
        });
    }

    @Override
    public boolean hasIssueAlreadyBeenRequested(String issueId) {
        return isRequested("issue:" + issueId);
    }

    @Override
    public void getIssuesForCategoryId(String categoryId, int limit, final IssueServiceListener listener) {
        final List<Issue> issues = new ArrayList<>();
        synchronized (this) {
            // Ids are stored only together with their issues, so each lookup finds its issue; with
            // no stored list the answer is an empty list.
            List<String> ids = _categoryIssueIds.get(categoryKey(categoryId, limit));
            for (int i = 0; ids != null && i < ids.size(); i++) {
                issues.add(_issues.get(ids.get(i)));
            }
        }
        KioskKitThreads.main(() -> listener.onRequestIssuesGot(issues, null, null));
    }

    @Override
    public void requestIssuesForCategoryId(String categoryId, int limit, final IssueServiceListener listener) {
        final String key = categoryKey(categoryId, limit);
        request(key, "categories/" + ConnectionHelper.encode(categoryId) + "/issues?limit=" + limit,
                body -> Issue.listFromJSON(KioskKitJson.array(body)), (issues, error) -> {
                    // The listener always gets a list, empty when parsing gave none.
                    List<Issue> result = issues == null ? new ArrayList<Issue>() : issues;
                    if (issues != null) {
                        List<String> ids = new ArrayList<>();
                        synchronized (this) {
                            for (Issue issue : issues) {
                                _issues.put(issue.getId(), issue);
                                ids.add(issue.getId());
                            }
                            // Replaces the earlier list for the same category and limit, so a
                            // shorter answer drops ids from it.
                            _categoryIssueIds.put(key, ids);
                        }
                    }
                    listener.onRequestIssuesGot(result, null, error);
                });
    }

    private static String categoryKey(String categoryId, int limit) {
        // Negative limits are clamped to 0, so limit -5 and limit 0 for category news both give
        // "category:news:0".
        return "category:" + categoryId + ":" + Math.max(0, limit);
    }
}
