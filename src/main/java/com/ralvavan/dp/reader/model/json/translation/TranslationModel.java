/*
 * Holds the issue id and the spreads of a translation, both read from the root JSON object.
 */
package com.ralvavan.dp.reader.model.json.translation;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The translation of an issue: one spread per paneling spread.
 */
public class TranslationModel {

    private String _cloudIssueId;
    private List<TranslationSpread> _spreads;

    public TranslationModel(JSONObject json) {
        _cloudIssueId = JSONParserUtils.getString(json, "cloudIssueId");
        // Spreads keep array order. A missing array gives an empty list, and dropping a non-object
        // entry shifts every later index down by one.
        _spreads = JSONParserUtils.getList(json, "spreads", TranslationSpread::new);
    }

    public String getCloudIssueId() {
        return _cloudIssueId;
    }

    public List<TranslationSpread> getSpreads() {
        return _spreads;
    }
}
