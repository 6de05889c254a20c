/*
 * Holds a catalogue issue parsed from the server's JSON, with its downloadable sources and whether
 * the user has acquired it. fromJSON fills each field through KioskKitJson and Source.fromJSON,
 * keeping the sources that parse and dropping the rest. The protected copy constructor and
 * copyFrom let a subclass start from an existing issue.
 */
package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * An issue (a chapter) of the kiosk catalogue. A null price means a free issue.
 */
public class Issue implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String _id;
    protected String _titleBundleId;
    protected String _name;
    protected String _description;
    /**
     * fromJSON leaves this null when "price" is missing or JSON null, so such an issue counts as
     * free.
     */
    protected String _price;
    /**
     * Starts at epoch 0, the same value fromJSON uses when publicationDate is missing.
     */
    protected Date _publicationDate = new Date(0);
    protected List<String> _thumbnailIds = new ArrayList<>();
    protected HashMap<String, Object> _metaDatas = new HashMap<>();
    protected List<Source> _sources = new ArrayList<>();
    protected boolean _acquired;

    public Issue() {
    }

    protected Issue(Issue issue) {
        copyFrom(issue);
    }

    /**
     * Copies field references, so both issues share the same thumbnail list, metadata map and date
     * object: adding a thumbnail id to one shows up in the other.
     */
    protected void copyFrom(Issue issue) {
        _id = issue._id;
        _titleBundleId = issue._titleBundleId;
        _name = issue._name;
        _description = issue._description;
        _price = issue._price;
        _publicationDate = issue._publicationDate;
        _thumbnailIds = issue._thumbnailIds;
        _metaDatas = issue._metaDatas;
        _acquired = issue._acquired;
    }

    /** The issue of a JSON object (keys: the getter names), or null for null input. */
    public static Issue fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Issue issue = new Issue();
        issue._id = KioskKitJson.optString(json, "id");
        issue._titleBundleId = KioskKitJson.optString(json, "titleBundleId");
        issue._name = KioskKitJson.optString(json, "name");
        issue._description = KioskKitJson.optString(json, "description");
        issue._price = KioskKitJson.optString(json, "price");
        // Read as milliseconds since the epoch, e.g. 86400000 is one day after 1 January 1970 UTC.
        issue._publicationDate = new Date(json.optLong("publicationDate", 0));
        issue._thumbnailIds = KioskKitJson.toStringList(json.optJSONArray("thumbnailIds"));
        issue._metaDatas = KioskKitJson.toMap(json.optJSONObject("metaDatas"));
        issue._acquired = json.optBoolean("acquired", false);
        JSONArray sources = json.optJSONArray("sources");
        // The null check sits in the loop condition, so an issue without a sources array keeps its
        // empty list; sources whose type is unknown come back null and are skipped.
        for (int i = 0; sources != null && i < sources.length(); i++) {
            Source source = Source.fromJSON(sources.optJSONObject(i));
            if (source != null) {
                issue._sources.add(source);
            }
        }
        return issue;
    }

    /** The issues of a JSON array; null for null input; elements that aren't objects are skipped. */
    public static List<Issue> listFromJSON(JSONArray json) {
        // Each object element yields an issue, since fromJSON fails only on null; the filter below
        // only removes non-object elements.
        if (json == null) {
            return null;
        }
        List<Issue> issues = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            Issue issue = fromJSON(json.optJSONObject(i));
            if (issue != null) {
                issues.add(issue);
            }
        }
        return issues;
    }

    public String getId() {
        return _id;
    }

    public String getTitleBundleId() {
        return _titleBundleId;
    }

    public String getName() {
        return _name;
    }

    /**
     * Never null, unlike getName and getPrice.
     */
    public String getDescription() {
        return _description == null ? "" : _description;
    }

    public String getPrice() {
        return _price;
    }

    public Date getPublicationDate() {
        return _publicationDate;
    }

    public List<String> getThumbnailIds() {
        return _thumbnailIds;
    }

    public HashMap<String, Object> getMetaDatas() {
        return _metaDatas;
    }

    public List<Source> getSources() {
        return _sources;
    }

    public boolean isAcquired() {
        return _acquired;
    }
}
