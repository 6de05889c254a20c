package com.ralvavan.dp.reader.model.json.locales;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * One language of a title and how much of the title is translated in it (0..1).
 */
public class LocalesLanguageTitle {

    private String _language;
    private double _percent;

    public LocalesLanguageTitle(JSONObject json) {
        _language = JSONParserUtils.getString(json, "language");
        _percent = json.optDouble("percent", 0);
    }

    public String getLanguage() {
        return _language;
    }

    public double getPercent() {
        return _percent;
    }
}
