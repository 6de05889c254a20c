/*
 * Holds one activity record built from a JSON object. The constructor copies each key into a field
 * once, and the getters only read the fields back, so an instance never changes after
 * construction. Numeric fields go through org.json's opt methods with 0 as the fallback, and text
 * fields go through JSONParserUtils.getString.
 */
package com.ralvavan.dp.reader.model.json.userprofile;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * One contribution of a volunteer (type bubble, translation or panel); created_at_timestamp in seconds.
 */
public class UserActivity {

    private String _activity_uuid;
    private String _cloud_issue_id;
    private String _username;
    private String _serie_name;
    private String _type;
    private int _num_project;
    private String _language;
    private String _translation;
    private long _created_at_timestamp;

    public UserActivity(JSONObject json) {
        _activity_uuid = JSONParserUtils.getString(json, "activity_uuid");
        _cloud_issue_id = JSONParserUtils.getString(json, "cloud_issue_id");
        _username = JSONParserUtils.getString(json, "username");
        _serie_name = JSONParserUtils.getString(json, "serie_name");
        _type = JSONParserUtils.getString(json, "type");
        // optInt returns 0 when num_project is absent or not readable as a number, so a missing
        // key and a real 0 look the same to callers.
        _num_project = json.optInt("num_project", 0);
        _language = JSONParserUtils.getString(json, "language");
        _translation = JSONParserUtils.getString(json, "translation");
        // A missing or unreadable timestamp also gives 0, which cannot be told apart from a stored
        // value of 0.
        _created_at_timestamp = json.optLong("created_at_timestamp", 0);
    }

    public String getActivity_uuid() {
        return _activity_uuid;
    }

    public String getCloud_issue_id() {
        return _cloud_issue_id;
    }

    public String getUsername() {
        return _username;
    }

    public String getSerie_name() {
        return _serie_name;
    }

    public String getType() {
        return _type;
    }

    public int getNum_project() {
        return _num_project;
    }

    public String getLanguage() {
        return _language;
    }

    public String getTranslation() {
        return _translation;
    }

    public long getCreated_at_timestamp() {
        return _created_at_timestamp;
    }
}
