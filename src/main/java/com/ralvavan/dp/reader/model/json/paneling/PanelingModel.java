/*
 * Builds the whole paneling tree from the root JSON object: spreads hold panels and panels hold
 * bubbles, each level read by its own constructor. The default text and bubble styles sit at the
 * root.
 */
package com.ralvavan.dp.reader.model.json.paneling;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;
import com.ralvavan.dp.reader.model.json.global.JSONBubbleStyle;
import com.ralvavan.dp.reader.model.json.global.JSONTextStyle;

import org.json.JSONObject;

import java.util.List;

/**
 * The paneling of an issue: one spread per page, in page order.
 */
public class PanelingModel {

    private String _cloud_issue_id;
    private int _versionPaneling;
    private JSONTextStyle _defaultTextStyle;
    private JSONBubbleStyle _defaultBubbleStyle;
    private List<PanelingSpread> _spreads;

    public PanelingModel(JSONObject json) {
        _cloud_issue_id = JSONParserUtils.getString(json, "cloud_issue_id");
        // A missing or unreadable versionPaneling gives 0.
        _versionPaneling = json.optInt("versionPaneling", 0);
        // Each default style is null when its key is absent or does not hold an object.
        _defaultTextStyle = JSONParserUtils.getObject(json, "defaultTextStyle", JSONTextStyle::new);
        _defaultBubbleStyle = JSONParserUtils.getObject(json, "defaultBubbleStyle", JSONBubbleStyle::new);
        // Spreads keep array order, but non-object entries are skipped, so indexes count only the
        // objects. For example, [{...}, 5, {...}] gives two spreads, at 0 and 1.
        _spreads = JSONParserUtils.getList(json, "spreads", PanelingSpread::new);
    }

    public String getCloud_issue_id() {
        return _cloud_issue_id;
    }

    public int getVersionPaneling() {
        return _versionPaneling;
    }

    public JSONTextStyle getDefaultTextStyle() {
        return _defaultTextStyle;
    }

    public JSONBubbleStyle getDefaultBubbleStyle() {
        return _defaultBubbleStyle;
    }

    public List<PanelingSpread> getSpreads() {
        return _spreads;
    }
}
