/*
 * Describes one downloadable form of an issue, parsed by Issue.fromJSON from each object of an
 * issue's sources array. Its type decides whether it is the full content or a preview, and a
 * protected copy constructor lets a subclass start from an existing source.
 */
package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.connection.model.SourceInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One downloadable form of an issue (its content or its preview).
 */
public class Source implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String _id;
    protected SourceInfo.SourceType _type;
    protected String _formatType;

    public Source() {
    }

    protected Source(Source source) {
        _id = source._id;
        _type = source._type;
        _formatType = source._formatType;
    }

    /** Null for null input or an unknown type. */
    public static Source fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Source source = new Source();
        source._id = json.optString("id", null);
        source._formatType = json.optString("formatType", null);
        try {
            // A missing type reads as "", which matches no constant, so valueOf throws and the
            // source is dropped; only exactly "CONTENT" or "PREVIEW" pass.
            source._type = SourceInfo.SourceType.valueOf(json.optString("type", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return source;
    }

    public String getId() {
        return _id;
    }

    public SourceInfo.SourceType getType() {
        return _type;
    }

    public String getFormatType() {
        return _formatType;
    }
}
