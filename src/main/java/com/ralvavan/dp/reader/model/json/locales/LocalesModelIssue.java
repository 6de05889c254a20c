/*
 * Builds the language data of one issue from its JSON object; each field is read once in the
 * constructor and handed out through getters.
 */
package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The languages of an issue by language code, its origin language, its team and the next chapter.
 */
public class LocalesModelIssue {

    private Map<String, LocalesLanguageIssue> _languages;
    private String _teamName;
    private String _originalLanguageId;
    private String _nextCloudIssueId;

    public LocalesModelIssue(JSONObject json) {
        // Each value of the languages object that is itself an object becomes a
        // LocalesLanguageIssue under its key. Other values are skipped, and a missing key gives an
        // empty map, never null.
        _languages = JSONParserUtils.getMap(json, "languages", LocalesLanguageIssue::new);
        // These strings stay null when absent or JSON null.
        _teamName = JSONParserUtils.getString(json, "teamName");
        _originalLanguageId = JSONParserUtils.getString(json, "originalLanguageId");
        _nextCloudIssueId = JSONParserUtils.getString(json, "nextCloudIssueId");
    }

    public Map<String, LocalesLanguageIssue> getLanguages() {
        return _languages;
    }

    public String getTeamName() {
        return _teamName;
    }

    public String getOriginalLanguageId() {
        return _originalLanguageId;
    }

    public String getNextCloudIssueId() {
        return _nextCloudIssueId;
    }
}
