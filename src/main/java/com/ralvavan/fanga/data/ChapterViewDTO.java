/*
 * Extends the issue cell DTO with a chapter's per-language issue data, a team name and the
 * language currently shown. The language map can be filled in two ways: by copying another map
 * into one reused instance, or by swapping in a new one-entry map built from a single issue. The
 * current language also feeds the hash code.
 */
package com.ralvavan.fanga.data;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.utils.HashcodeUtils;

import java.util.HashMap;
import java.util.Map;

public class ChapterViewDTO extends IssueCellViewDTO {

    /**
     * Null until one of the setters runs. The map-copy setter then keeps reusing the same
     * instance, while the single-issue setter replaces it with a new one.
     */
    private HashMap<String, LocalesLanguageIssue> _localesLanguageIssueMap;
    private String _teamName;
    private String _currentLanguage;

    public ChapterViewDTO(String id) {
        super(id);
    }

    public ChapterViewDTO(IssueKiosk issueKiosk) {
        super(issueKiosk);
    }

    public Map<String, LocalesLanguageIssue> getLocalesLanguageIssueMap() {
        return _localesLanguageIssueMap;
    }

    /**
     * Replaces the content of the language map with the given entries, or empties it when null.
     *
     * @param localesLanguageIssueMap the language issues keyed by language
     */
    public void setLocalesLanguageIssueMap(Map<String, LocalesLanguageIssue> localesLanguageIssueMap) {
        if (_localesLanguageIssueMap == null) {
            _localesLanguageIssueMap = new HashMap<>();
        }

        // Guards against the getter's own map being passed back in. Clearing first would empty
        // that source, and putAll would then copy nothing.
        if (localesLanguageIssueMap == _localesLanguageIssueMap) {
            return;
        }

        _localesLanguageIssueMap.clear();
        _localesLanguageIssueMap.putAll(localesLanguageIssueMap != null ? localesLanguageIssueMap : new HashMap<String, LocalesLanguageIssue>());
    }

    /**
     * Keys the one issue by its getLanguage value. A null issue leaves an empty map, not null.
     */
    public void setLocalesLanguageIssueMap(LocalesLanguageIssue localesLanguageIssue) {
        HashMap<String, LocalesLanguageIssue> map = new HashMap<>();
        if (localesLanguageIssue != null) {
            map.put(localesLanguageIssue.getLanguage(), localesLanguageIssue);
        }

        _localesLanguageIssueMap = map;
    }

    public String getTeamName() {
        return _teamName;
    }

    public void setTeamName(String teamName) {
        _teamName = teamName;
    }

    public String getCurrentLanguage() {
        return _currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        _currentLanguage = currentLanguage;
    }

    @Override
    public int hashCode() {
        // Mixes the current language into the parent hash, so a chapter DTO's hash also depends on
        // which language is set.
        return HashcodeUtils.hashcode(super.hashCode(), _currentLanguage);
    }
}
