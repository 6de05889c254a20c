/*
 * Maps each issue id to that issue's language table. Both levels are read by
 * JSONParserUtils.getMap from nested JSON objects.
 */
package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The languages of several issues, by issue id.
 */
public class LocalesModelIssueList {

    private Map<String, LocalesModelIssueListIssueLanguage> _issues;

    public LocalesModelIssueList(JSONObject json) {
        // A missing issues key gives an empty map, and an issue whose value is not an object is
        // dropped.
        _issues = JSONParserUtils.getMap(json, "issues", LocalesModelIssueListIssueLanguage::new);
    }

    public Map<String, LocalesModelIssueListIssueLanguage> getIssues() {
        return _issues;
    }

    /**
     * The languages of one issue of the list, by language code.
     */
    public static class LocalesModelIssueListIssueLanguage {

        private Map<String, LocalesLanguageIssue> _languages;

        public LocalesModelIssueListIssueLanguage(JSONObject json) {
            // The same rule holds one level down: an issue without languages gets an empty map.
            _languages = JSONParserUtils.getMap(json, "languages", LocalesLanguageIssue::new);
        }

        public Map<String, LocalesLanguageIssue> getLanguages() {
            return _languages;
        }
    }
}
