/*
 * Stand-in for the Fanga API (languages, paneling, translations, volunteers, users and their
 * activity), which can't be had here. Every answer is computed from the request and the kiosk
 * catalogue (stubs/data/catalogue.json): the same issue ids, one spread per page, the title's
 * origin language, the volunteers named there; users and their activity come from
 * stubs/data/users.json. Not part of the app: compiled with the tests.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class FangaApi implements StubServer.Api {

    private JSONObject _catalogue;
    private JSONObject _users;

    @Override
    public StubServer.Answer answer(String method, String path, Map<String, String> query, byte[] body) throws Exception {
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("users") && parts[3].equals("public_information")) {
            JSONObject user = user(Integer.parseInt(parts[2]));
            return user == null ? unknown(parts[2]) : StubServer.Answer.json(userProfile(user).toString());
        }
        switch (path) {
            case "/getInformationGlobal":
                if (query.containsKey("title_id")) {
                    JSONObject title = title(query.get("title_id"));
                    return title == null ? unknown(query.get("title_id")) : StubServer.Answer.json(titleLocales(title, query.get("lang")).toString());
                }
                JSONObject issue = issue(query.get("issue_id"));
                return issue == null ? unknown(query.get("issue_id")) : StubServer.Answer.json(issueLocales(issue).toString());
            case "/readers/getDetailList":
                JSONObject issues = new JSONObject();
                for (String id : query.getOrDefault("ids", "").split(",")) {
                    if (id.startsWith("fail")) {
                        return StubServer.Answer.text(500, "forced failure " + id);
                    }
                    if (issue(id) != null) {
                        issues.put(id, new JSONObject().put("languages", issueLanguages(issue(id))));
                    }
                }
                return StubServer.Answer.json(new JSONObject().put("issues", issues).toString());
            case "/getPaneling":
            case "/getTranslations":
                issue = issue(query.get("issue_id"));
                if (issue == null) {
                    return unknown(query.get("issue_id"));
                }
                int version = Integer.parseInt(query.getOrDefault("version", "1"));
                return StubServer.Answer.json((path.equals("/getPaneling") ? paneling(issue, version) : translation(issue, query.get("lang"))).toString());
            case "/activity":
                JSONObject user = user(Integer.parseInt(query.get("user_id")));
                return user == null ? unknown(query.get("user_id")) : StubServer.Answer.json(activity(user).toString());
            case "/getVolunteers":
                String id = query.containsKey("issue_id") ? query.get("issue_id") : query.get("title_id");
                JSONObject owner = query.containsKey("issue_id") ? issue(id) : title(id);
                return owner == null ? unknown(id) : StubServer.Answer.json(volunteers(owner).toString());
            default:
                return null;
        }
    }

    private static StubServer.Answer unknown(String id) {
        return StubServer.Answer.text(404, "unknown id " + id);
    }

    private synchronized JSONObject catalogue() throws Exception {
        if (_catalogue == null) {
            _catalogue = new JSONObject(StubServer.data("catalogue.json"));
        }
        return _catalogue;
    }

    private JSONObject find(String list, String id) throws Exception {
        JSONArray items = catalogue().getJSONArray(list);
        for (int i = 0; id != null && i < items.length(); i++) {
            if (id.equals(items.getJSONObject(i).getString("id"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized JSONObject user(int userId) throws Exception {
        if (_users == null) {
            _users = new JSONObject(StubServer.data("users.json"));
        }
        JSONArray users = _users.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("userId") == userId) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject issue(String id) throws Exception {
        return find("issues", id);
    }

    private JSONObject title(String id) throws Exception {
        return find("titles", id);
    }

    private JSONObject titleOf(JSONObject issue) throws Exception {
        return title(issue.getString("titleId"));
    }

    /** The origin language first, then en and fr; the origin and en are complete, fr depends on the id. */
    private static Set<String> languages(JSONObject title, String extra) throws JSONException {
        Set<String> codes = new LinkedHashSet<>();
        codes.add(title.getString("originLanguage"));
        codes.add("en");
        codes.add("fr");
        if (extra != null && !extra.isEmpty()) {
            codes.add(extra);
        }
        return codes;
    }

    private static double percent(String id, String code, String origin) {
        return code.equals(origin) || code.equals("en") ? 1.0 : (Math.abs((id + code).hashCode()) % 90 + 10) / 100.0;
    }

    private JSONObject issueLanguages(JSONObject issue) throws Exception {
        String origin = titleOf(issue).getString("originLanguage");
        JSONObject languages = new JSONObject();
        for (String code : languages(titleOf(issue), null)) {
            languages.put(code, new JSONObject().put("language", code).put("percentComplete", percent(issue.getString("id"), code, origin))
                    .put("originLanguage", code.equals(origin)));
        }
        return languages;
    }

    private JSONObject issueLocales(JSONObject issue) throws Exception {
        JSONObject title = titleOf(issue);
        JSONArray chapters = title.getJSONArray("issues");
        String next = null;
        for (int i = 0; i < chapters.length() - 1; i++) {
            if (chapters.getString(i).equals(issue.getString("id"))) {
                next = chapters.getString(i + 1);
            }
        }
        return new JSONObject().put("cloudIssueId", issue.getString("id")).put("originalLanguageId", title.getString("originLanguage"))
                .put("teamName", "Team " + title.getString("name")).put("nextCloudIssueId", next == null ? JSONObject.NULL : next)
                .put("languages", issueLanguages(issue));
    }

    private JSONObject titleLocales(JSONObject title, String lang) throws Exception {
        String id = title.getString("id");
        JSONObject languages = new JSONObject();
        for (String code : languages(title, lang)) {
            languages.put(code, new JSONObject().put("language", code).put("percent", percent(id, code, title.getString("originLanguage"))));
        }
        JSONObject issues = new JSONObject();
        JSONArray chapters = title.getJSONArray("issues");
        for (int i = 0; i < chapters.length(); i++) {
            issues.put(chapters.getString(i), new JSONObject().put("languages", issueLanguages(issue(chapters.getString(i)))));
        }
        return new JSONObject().put("cloudTitleId", id).put("teamName", "Team " + title.getString("name"))
                .put("languages", languages).put("issues", issues);
    }

    /** One spread per page, two panels a spread; the upper panel has a speech bubble and a point, the lower one a caption. */
    private static JSONObject paneling(JSONObject issue, int version) throws JSONException {
        JSONArray spreads = new JSONArray();
        for (int s = 0; s < issue.getInt("pageCount"); s++) {
            JSONArray points = new JSONArray().put(point(0.1, 0.1)).put(point(0.5, 0.1)).put(point(0.5, 0.4));
            JSONObject top = new JSONObject().put("s" + s + "p0b0", bubble("s" + s + "p0b0", "ellipse", 0.1, 0.1, 0.4, 0.3, true, points))
                    .put("s" + s + "p0pt", bubble("s" + s + "p0pt", "point", 0.6, 0.6, 0, 0, false, new JSONArray()));
            JSONObject bottom = new JSONObject().put("s" + s + "p1b0", bubble("s" + s + "p1b0", "rect", 0.05, 0.05, 0.5, 0.2, true, new JSONArray())
                    .put("bubbleStyle", new JSONObject().put("backgroundColor", "#FFF5CC").put("backgroundType", "rect").put("textColor", "#202020").put("shadow", true)));
            spreads.put(new JSONObject().put("panels", new JSONArray()
                    .put(frame(0, 0, 1, 0.5).put("id", "s" + s + "p0").put("bubbles", top))
                    .put(frame(0, 0.5, 1, 0.5).put("id", "s" + s + "p1").put("bubbles", bottom))));
        }
        return new JSONObject().put("cloud_issue_id", issue.getString("id")).put("versionPaneling", version)
                .put("defaultTextStyle", new JSONObject().put("fontFamily", "sans-serif").put("fontSize", 14).put("horizontalAlign", "center").put("verticalAlign", "center"))
                .put("defaultBubbleStyle", new JSONObject().put("backgroundColor", "#FFFFFF").put("backgroundType", "ellipse").put("textColor", "#000000").put("shadow", false))
                .put("spreads", spreads);
    }

    /** The texts of the paneling's non-point bubbles, framed in page fractions. */
    private static JSONObject translation(JSONObject issue, String lang) throws JSONException {
        JSONArray spreads = new JSONArray();
        for (int s = 0; s < issue.getInt("pageCount"); s++) {
            JSONObject bubbles = new JSONObject()
                    .put("s" + s + "p0b0", new JSONObject().put("id", "s" + s + "p0b0").put("text", "[" + lang + "] " + issue.getString("name") + " page " + (s + 1) + " speech")
                            .put("frame", frame(0.1, 0.05, 0.4, 0.15)))
                    .put("s" + s + "p1b0", new JSONObject().put("id", "s" + s + "p1b0").put("text", "[" + lang + "] " + issue.getString("name") + " page " + (s + 1) + " caption")
                            .put("frame", frame(0.05, 0.525, 0.5, 0.1)).put("textStyle", new JSONObject().put("fontFamily", "serif").put("fontSize", 12)
                                    .put("horizontalAlign", "left").put("verticalAlign", "top")));
            spreads.put(new JSONObject().put("bubbles", bubbles));
        }
        return new JSONObject().put("cloudIssueId", issue.getString("id")).put("language", lang).put("spreads", spreads);
    }

    private static JSONObject frame(double x, double y, double width, double height) throws JSONException {
        return new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height);
    }

    private static JSONObject point(double x, double y) throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }

    private static JSONObject bubble(String id, String kind, double x, double y, double width, double height, boolean hasTranslations, JSONArray points) throws JSONException {
        return frame(x, y, width, height).put("id", id).put("kind", kind).put("hasTranslations", hasTranslations).put("points", points);
    }

    /** The user's entry as it stands, without its activity. */
    private static JSONObject userProfile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("activity");
        return profile;
    }

    /** The user's activity entries, each on a catalogue issue, minutesAgo minutes before now. */
    private JSONArray activity(JSONObject user) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONArray entries = user.optJSONArray("activity");
        JSONArray list = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject issue = issue(entry.getString("cloud_issue_id"));
            list.put(new JSONObject().put("activity_uuid", user.getInt("userId") + "-" + (i + 1)).put("cloud_issue_id", issue.getString("id"))
                    .put("username", user.getString("username")).put("serie_name", titleOf(issue).getString("name")).put("type", entry.getString("type"))
                    .put("num_project", issue.getInt("chapter")).put("language", entry.getString("language")).put("translation", entry.getString("translation"))
                    .put("created_at_timestamp", now - entry.getLong("minutesAgo") * 60));
        }
        return list;
    }

    /** The catalogue's volunteers of the issue or title, by group, as user ids; each one from users.json. */
    private JSONObject volunteers(JSONObject owner) throws Exception {
        JSONObject groups = owner.optJSONObject("volunteers");
        JSONObject list = new JSONObject();
        for (Iterator<String> keys = groups == null ? Collections.emptyIterator() : groups.keys(); keys.hasNext(); ) {
            String group = keys.next();
            JSONArray ids = groups.getJSONArray(group);
            JSONArray volunteers = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject user = user(ids.getInt(i));
                volunteers.put(new JSONObject().put("userId", ids.getInt(i)).put("name", user.getString("username")).put("avatar", user.getString("avatar_url"))
                        .put("language", user.getString("language")).put("nbPanel", user.getInt("panel_count")).put("nbBubble", user.getInt("bubble_count"))
                        .put("nbTranslation", user.getInt("translation_count")));
            }
            list.put(group, volunteers);
        }
        return new JSONObject().put("list", list);
    }
}
