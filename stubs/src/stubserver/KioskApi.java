/*
 * Stand-in for the kiosk / store server (it can't be had here): the kiosk part of the stub server.
 * It answers the app's kiosk requests under /kiosk/ from stubs/data (catalogue.json, storemodels.json,
 * featureditems.json): issues, titles, categories, searches, acquired issues, store models, featured
 * items, placeholder images and zave downloads. Acquisitions of free issues are kept in memory; a
 * priced issue can only be acquired by a test (recordAcquisition).
 * GET  kiosk/issues/{id}, kiosk/titles/{id}, kiosk/categories/{id}        one model (with its title, for an issue)
 * GET  kiosk/titles?ids=a,b | ?library=true&limit=&offset=, kiosk/categories?ids=a,b
 * GET  kiosk/titles/{id}/issues, kiosk/categories/{id}/issues?limit=, kiosk/search?term=, kiosk/purchased?titleIds=&limit=&offset=
 *      (purchased: newest chapter first)
 * POST kiosk/issues/{id}/acquire                                           free issues only (402 for a priced one)
 * GET  kiosk/storemodels/{key} → {"key", "storeElements": [...]}, kiosk/featureditems/{reference} → [...]
 * GET  kiosk/images/{id}?width=&height= (PNG), kiosk/sources/{issueId}-content|-preview/zave (zip; content once acquired)
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class KioskApi implements StubServer.Api {

    private static final String PREFIX = "/kiosk/";
    private static final long FIRST_PUBLICATION = 1735689600000L; // 2025-01-01
    private static final long DAY = 24L * 3600 * 1000;
    private static final Color[] COLOURS = {new Color(0xE0, 0x6C, 0x4F), new Color(0x4F, 0x8F, 0xE0), new Color(0x5C, 0xB8, 0x6A),
            new Color(0xE0, 0xC2, 0x4F), new Color(0x9A, 0x6C, 0xD0)};

    private static final Set<String> ACQUIRED = Collections.synchronizedSet(new HashSet<String>());

    private final Map<String, JSONObject> _titles = new LinkedHashMap<>();
    private final Map<String, JSONObject> _issues = new LinkedHashMap<>();
    private final Map<String, JSONObject> _categories = new LinkedHashMap<>();
    private final JSONObject _storeModels;
    private final JSONObject _featuredItems;

    KioskApi() throws IOException {
        JSONObject catalogue = object(StubServer.data("catalogue.json"));
        index(catalogue.optJSONArray("titles"), _titles);
        index(catalogue.optJSONArray("issues"), _issues);
        index(catalogue.optJSONArray("categories"), _categories);
        _storeModels = object(StubServer.data("storemodels.json"));
        _featuredItems = object(StubServer.data("featureditems.json"));
    }

    /** Test only: makes an issue acquired as a completed payment would. */
    public static void recordAcquisition(String issueId) {
        ACQUIRED.add(issueId);
    }

    /** Test only: forgets every acquisition (tests of one JVM share this stub). */
    public static void forgetAcquisitions() {
        ACQUIRED.clear();
    }

    @Override
    public StubServer.Answer answer(String method, String path, Map<String, String> query, byte[] body) throws Exception {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String[] parts = path.substring(PREFIX.length()).split("/");
        String id = parts.length > 1 ? parts[1] : null;
        int limit = intOf(query.get("limit"), 0);
        int offset = Math.max(0, intOf(query.get("offset"), 0));
        switch (parts[0] + "/" + parts.length) {
            case "issues/2":
                return _issues.containsKey(id) ? StubServer.Answer.json(issueJson(id, true).toString()) : notFound(id);
            case "issues/3":
                return "POST".equals(method) && "acquire".equals(parts[2]) ? acquire(id) : null;
            case "titles/1":
                List<String> titleIds = new ArrayList<>();
                for (String titleId : query.containsKey("ids") ? split(query.get("ids")) : _titles.keySet()) {
                    if (_titles.containsKey(titleId) && (!"true".equals(query.get("library")) || hasAcquired(titleId))) {
                        titleIds.add(titleId);
                    }
                }
                JSONArray titles = new JSONArray();
                for (String titleId : page(titleIds, limit, offset)) {
                    titles.put(titleJson(titleId));
                }
                return StubServer.Answer.json(titles.toString());
            case "titles/2":
                return _titles.containsKey(id) ? StubServer.Answer.json(titleJson(id).toString()) : notFound(id);
            case "titles/3":
                return _titles.containsKey(id) ? issues(issuesOfTitle(id), 0, 0) : notFound(id);
            case "categories/1":
                JSONArray categories = new JSONArray();
                for (String categoryId : split(query.get("ids"))) {
                    if (_categories.containsKey(categoryId)) {
                        categories.put(categoryJson(categoryId));
                    }
                }
                return StubServer.Answer.json(categories.toString());
            case "categories/2":
                return _categories.containsKey(id) ? StubServer.Answer.json(categoryJson(id).toString()) : notFound(id);
            case "categories/3":
                return _categories.containsKey(id) ? issues(issuesOfCategory(id), limit, 0) : notFound(id);
            case "search/1":
                return issues(search(query.get("term")), limit, offset);
            case "purchased/1":
                List<String> filter = split(query.get("titleIds"));
                List<String> purchased = new ArrayList<>();
                for (String issueId : _issues.keySet()) {
                    if (ACQUIRED.contains(issueId) && (filter.isEmpty() || filter.contains(titleOf(issueId)))) {
                        purchased.add(issueId);
                    }
                }
                // as the kiosk answers them: a title's issues newest chapter first
                purchased.sort((a, b) -> _issues.get(b).optInt("chapter", 1) - _issues.get(a).optInt("chapter", 1));
                return issues(purchased, limit, offset);
            case "storemodels/2":
                JSONArray elements = _storeModels.optJSONArray(id);
                return elements == null ? notFound(id) : StubServer.Answer.json(new JSONObject().put("key", id).put("storeElements", elements).toString());
            case "featureditems/2":
                JSONArray items = _featuredItems.optJSONArray(id);
                return items == null ? notFound(id) : StubServer.Answer.json(items.toString());
            case "images/2":
                int width = Math.max(1, Math.min(256, intOf(query.get("width"), 64)));
                int height = Math.max(1, Math.min(256, intOf(query.get("height"), 64)));
                return new StubServer.Answer(200, "image/png", png(width, height, COLOURS[Math.floorMod(id.hashCode(), COLOURS.length)], null));
            case "sources/3":
                return "zave".equals(parts[2]) ? zave(id) : null;
            default:
                return null;
        }
    }

    // Answers

    private StubServer.Answer acquire(String issueId) throws JSONException {
        if (!_issues.containsKey(issueId)) {
            return notFound(issueId);
        }
        if (!_issues.get(issueId).isNull("price")) {
            return StubServer.Answer.text(402, "payment required for " + issueId);
        }
        ACQUIRED.add(issueId);
        return StubServer.Answer.json(issueJson(issueId, true).toString());
    }

    /** The zave of a source "<issueId>-content" (acquired issues only) or "<issueId>-preview" (its first two pages). */
    private StubServer.Answer zave(String sourceId) throws IOException, JSONException {
        int dash = sourceId.lastIndexOf('-');
        String issueId = dash < 0 ? "" : sourceId.substring(0, dash);
        String kind = dash < 0 ? "" : sourceId.substring(dash + 1);
        if (!_issues.containsKey(issueId) || !(kind.equals("content") || kind.equals("preview"))) {
            return notFound(sourceId);
        }
        if (kind.equals("content") && !ACQUIRED.contains(issueId)) {
            return StubServer.Answer.text(402, "not acquired: " + issueId);
        }
        int pageCount = _issues.get(issueId).optInt("pageCount", 1);
        int pages = kind.equals("content") ? pageCount : Math.min(2, pageCount);
        JSONArray description = new JSONArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int page = 1; page <= pages; page++) {
                String resourceName = "page" + page;
                String fileName = resourceName + ".png";
                description.put(new JSONObject().put("resourceName", resourceName).put("fileName", fileName).put("width", 60).put("height", 90));
                zip.putNextEntry(new ZipEntry(".zavePart/" + resourceName + "/" + fileName));
                zip.write(png(60, 90, COLOURS[(page - 1) % COLOURS.length], COLOURS[page % COLOURS.length]));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("zave.json"));
            zip.write(new JSONObject().put("issueId", issueId).put("sourceId", sourceId).put("pages", description).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Answer(200, "application/zip", bytes.toByteArray());
    }

    private StubServer.Answer issues(List<String> issueIds, int limit, int offset) throws JSONException {
        JSONArray array = new JSONArray();
        for (String issueId : page(issueIds, limit, offset)) {
            array.put(issueJson(issueId, true));
        }
        return StubServer.Answer.json(array.toString());
    }

    private static StubServer.Answer notFound(String id) {
        return StubServer.Answer.text(404, "unknown id " + id);
    }

    // Models (keys: the getter names of the app's models)

    private JSONObject issueJson(String issueId, boolean withTitle) throws JSONException {
        JSONObject issue = _issues.get(issueId);
        JSONObject title = _titles.get(issue.optString("titleId"));
        int chapter = issue.optInt("chapter", 1);
        String description = title.optString("name") + ", chapter " + chapter;
        JSONObject fanga = baseMetadata(title)
                .put("chapterNumber", chapter)
                .put("volumeNumber", 1 + (chapter - 1) / 10)
                .put("maturity", title.optString("maturity"))
                .put("issueTitle", texts(issue.optString("name"), false))
                .put("description", texts(description, false));
        if (issue.has("geoBlock")) {
            fanga.put("geoBlock", issue.optString("geoBlock"));
        }
        fanga.putOpt("languageBlock", issue.optJSONArray("languageBlock"));
        JSONObject metaDatas = new JSONObject().put("pagecount", issue.optInt("pageCount", 1)).put("requireAuthentication", false)
                .put("subtitle", title.optString("name")).put("fangaMetadata", fanga);
        JSONArray sources = new JSONArray()
                .put(new JSONObject().put("id", issueId + "-content").put("type", "CONTENT").put("formatType", "zave"))
                .put(new JSONObject().put("id", issueId + "-preview").put("type", "PREVIEW").put("formatType", "zave"));
        JSONObject json = new JSONObject()
                .put("id", issueId)
                .put("titleBundleId", title.optString("id"))
                .put("name", issue.optString("name"))
                .put("description", description)
                .put("price", issue.isNull("price") ? JSONObject.NULL : String.format(Locale.US, "$%.2f", issue.optDouble("price")))
                .put("publicationDate", issue.has("publicationDate") ? issue.optLong("publicationDate") : FIRST_PUBLICATION + (chapter * 7L + new ArrayList<>(_titles.keySet()).indexOf(title.optString("id"))) * DAY)
                .put("thumbnailIds", new JSONArray().put("cover-" + issueId))
                .put("metaDatas", metaDatas)
                .put("sources", sources)
                .put("acquired", ACQUIRED.contains(issueId));
        return withTitle ? json.put("title", titleJson(title.optString("id"))) : json;
    }

    private JSONObject titleJson(String titleId) throws JSONException {
        JSONObject title = _titles.get(titleId);
        JSONObject fanga = baseMetadata(title)
                .put("countries", title.optString("country"))
                .put("maturity", new JSONArray().put(title.optString("maturity")))
                .put("description", texts(title.optString("description"), true));
        return new JSONObject()
                .put("id", titleId)
                .put("name", title.optString("name"))
                .put("description", title.optString("description"))
                .put("headerImages", new JSONArray().put("header-" + titleId))
                .put("metaDatas", new JSONObject().put("fangaMetadata", fanga));
    }

    private JSONObject categoryJson(String categoryId) throws JSONException {
        JSONObject category = _categories.get(categoryId);
        return new JSONObject()
                .put("id", categoryId)
                .put("name", category.optString("name"))
                .put("description", category.optString("description"))
                .put("typeOfItems", category.optString("typeOfItems"))
                .put("itemIds", category.optJSONArray("items"))
                .put("headerImagesIds", new JSONArray().put("header-" + categoryId))
                .put("metaDatas", new JSONObject());
    }

    private static JSONObject baseMetadata(JSONObject title) throws JSONException {
        JSONObject author = title.optJSONObject("author");
        return new JSONObject()
                .put("originalLanguage", title.optString("originLanguage"))
                .put("originalCountry", title.optString("country"))
                .put("publisher", title.optString("publisher"))
                .put("copyright", "(c) " + title.optString("publisher"))
                .put("genres", title.optString("genres"))
                .put("author", new JSONArray().put(new JSONObject(author == null ? "{}" : author.toString()).put("role", "aut")))
                .putOpt("languageBlock", title.optJSONArray("languageBlock"));
    }

    private static JSONArray texts(String value, boolean original) throws JSONException {
        return new JSONArray().put(new JSONObject().put("language", "en").put("value", value).put("isOriginal", original));
    }

    // Lookups

    private List<String> issuesOfTitle(String titleId) {
        List<String> ids = new ArrayList<>();
        JSONArray issues = _titles.get(titleId).optJSONArray("issues");
        for (int i = 0; issues != null && i < issues.length(); i++) {
            ids.add(issues.optString(i));
        }
        return ids;
    }

    /** An ISSUE category's items; the issues of a TITLE category's titles; those of a CATEGORY category's sub-categories. */
    private List<String> issuesOfCategory(String categoryId) {
        JSONObject category = _categories.get(categoryId);
        List<String> ids = new ArrayList<>();
        JSONArray items = category.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            String item = items.optString(i);
            switch (category.optString("typeOfItems")) {
                case "TITLE":
                    ids.addAll(_titles.containsKey(item) ? issuesOfTitle(item) : Collections.<String>emptyList());
                    break;
                case "CATEGORY":
                    ids.addAll(_categories.containsKey(item) ? issuesOfCategory(item) : Collections.<String>emptyList());
                    break;
                default:
                    if (_issues.containsKey(item)) {
                        ids.add(item);
                    }
            }
        }
        return ids;
    }

    /** Issues whose name, or whose title's name, holds the term (any case); none for an empty term. */
    private List<String> search(String term) {
        List<String> ids = new ArrayList<>();
        String lower = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, JSONObject> issue : _issues.entrySet()) {
            String titleName = _titles.get(issue.getValue().optString("titleId")).optString("name");
            if (!lower.isEmpty() && (issue.getValue().optString("name").toLowerCase(Locale.ROOT).contains(lower)
                    || titleName.toLowerCase(Locale.ROOT).contains(lower))) {
                ids.add(issue.getKey());
            }
        }
        return ids;
    }

    private boolean hasAcquired(String titleId) {
        for (String issueId : issuesOfTitle(titleId)) {
            if (ACQUIRED.contains(issueId)) {
                return true;
            }
        }
        return false;
    }

    private String titleOf(String issueId) {
        return _issues.get(issueId).optString("titleId");
    }

    // Helpers

    private static <T> List<T> page(List<T> list, int limit, int offset) {
        int from = Math.min(offset, list.size());
        int to = limit > 0 ? Math.min(list.size(), from + limit) : list.size();
        return list.subList(from, to);
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void index(JSONArray array, Map<String, JSONObject> map) {
        for (int i = 0; array != null && i < array.length(); i++) {
            map.put(array.optJSONObject(i).optString("id"), array.optJSONObject(i));
        }
    }

    private static JSONObject object(String json) throws IOException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A plain PNG: one colour, with a band of a second colour across its middle when given. */
    private static byte[] png(int width, int height, Color colour, Color band) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, width, height);
        if (band != null) {
            graphics.setColor(band);
            graphics.fillRect(0, height / 3, width, height / 3);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
