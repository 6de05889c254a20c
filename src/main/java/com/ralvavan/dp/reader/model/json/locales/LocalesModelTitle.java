package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The languages of a title by language code, its team, and the languages of each of its issues.
 */
public class LocalesModelTitle {

    private Map<String, LocalesLanguageTitle> _languages;
    private String _teamName;
    private Map<String, LocalesTitleIssueLanguages> _issues;

    public LocalesModelTitle(JSONObject json) {
        _languages = JSONParserUtils.getMap(json, "languages", LocalesLanguageTitle::new);
        _teamName = JSONParserUtils.getString(json, "teamName");
        _issues = JSONParserUtils.getMap(json, "issues", LocalesTitleIssueLanguages::new);
    }

    public Map<String, LocalesLanguageTitle> getLanguages() {
        return _languages;
    }

    public String getTeamName() {
        return _teamName;
    }

    public Map<String, LocalesTitleIssueLanguages> getIssues() {
        return _issues;
    }

    /**
     * The languages of one issue of the title, by language code.
     */
    public static class LocalesTitleIssueLanguages {

        private Map<String, LocalesLanguageIssue> _languages;

        public LocalesTitleIssueLanguages(JSONObject json) {
            _languages = JSONParserUtils.getMap(json, "languages", LocalesLanguageIssue::new);
        }

        public Map<String, LocalesLanguageIssue> getLanguages() {
            return _languages;
        }
    }
}
