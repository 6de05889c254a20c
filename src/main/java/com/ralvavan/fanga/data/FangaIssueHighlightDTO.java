/*
 * Carries a highlighted issue for display: the parent highlight DTO keyed by the issue id, plus
 * the kiosk issue itself, a team name and per-language issue data. The kiosk constructor reads the
 * id from the issue, so it needs a non-null issue. The id-only constructor leaves the issue null
 * until setIssueKiosk is called.
 */
package com.ralvavan.fanga.data;

import android.support.annotation.NonNull;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.reader.model.json.locales.LocalesLanguageIssue;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;

import java.util.HashMap;
import java.util.Map;

public class FangaIssueHighlightDTO extends HighlightViewDTO {

    private HashMap<String, LocalesLanguageIssue> _localesLanguageIssueMap;
    private String _teamName;
    private IssueKiosk _issueKiosk;

    public FangaIssueHighlightDTO(final String id) {
        super(id);
    }

    public FangaIssueHighlightDTO(@NonNull final IssueKiosk issueKiosk) {
        super(issueKiosk.getId());
        _issueKiosk = issueKiosk;
    }

    public HashMap<String, LocalesLanguageIssue> getLocalesLanguageIssueMap() {
        return _localesLanguageIssueMap;
    }

    /**
     * Copies entries into one lazily created map, and null empties it. The identity check stops a
     * map obtained from the getter from being cleared before it is copied.
     */
    public void setLocalesLanguageIssueMap(Map<String, LocalesLanguageIssue> localesLanguageIssueMap) {
        if (_localesLanguageIssueMap == null) {
            _localesLanguageIssueMap = new HashMap<>();
        }

        if (localesLanguageIssueMap == _localesLanguageIssueMap) {
            return;
        }

        _localesLanguageIssueMap.clear();
        _localesLanguageIssueMap.putAll(localesLanguageIssueMap != null ? localesLanguageIssueMap : new HashMap<String, LocalesLanguageIssue>());
    }

    public String getTeamName() {
        return _teamName;
    }

    public void setTeamName(String teamName) {
        _teamName = teamName;
    }

    public IssueKiosk getIssueKiosk() {
        return _issueKiosk;
    }

    public void setIssueKiosk(IssueKiosk issueKiosk) {
        _issueKiosk = issueKiosk;
    }
}
