package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * One language of an issue: its code, how much is translated (0..1) and whether it is the origin.
 */
public class LocalesLanguageIssue {

    private String _language;
    private double _percentComplete;
    private boolean _originLanguage;

    public LocalesLanguageIssue(JSONObject json) {
        _language = JSONParserUtils.getString(json, "language");
        _percentComplete = json.optDouble("percentComplete", 0);
        _originLanguage = json.optBoolean("originLanguage", false);
    }

    public String getLanguage() {
        return _language;
    }

    public double getPercentComplete() {
        return _percentComplete;
    }

    public boolean isOriginLanguage() {
        return _originLanguage;
    }
}
