/*
 * Holds what is shown when a reading ends: the title's id and name, the issue just read, the next
 * issue, and per-issue language data keyed by string, all set through plain setters after the
 * no-argument constructor.
 */
package com.ralvavan.fanga.reader.dto;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;

import java.util.Map;

public class EndOfReadingDTO {
    private String _titleId;
    private String _titleName;
    private IssueKiosk _currentIssue;
    private IssueKiosk _nextIssue;
    private Map<String, LocalesLanguageIssue> _languages;

    public EndOfReadingDTO() {
    }

    public String getTitleId() {
        return _titleId;
    }

    public void setTitleId(String titleId) {
        _titleId = titleId;
    }

    public String getTitleName() {
        return _titleName;
    }

    public void setTitleName(String titleName) {
        _titleName = titleName;
    }

    public IssueKiosk getCurrentIssue() {
        return _currentIssue;
    }

    public void setCurrentIssue(IssueKiosk currentIssue) {
        _currentIssue = currentIssue;
    }

    public IssueKiosk getNextIssue() {
        return _nextIssue;
    }

    public void setNextIssue(IssueKiosk nextIssue) {
        _nextIssue = nextIssue;
    }

    public Map<String, LocalesLanguageIssue> getLanguages() {
        return _languages;
    }

    /**
     * The map reference is stored as given and returned by getLanguages unchanged, so changes the
     * caller makes to it later show through this object.
     */
    public void setLanguages(Map<String, LocalesLanguageIssue> languages) {
        _languages = languages;
    }
}
