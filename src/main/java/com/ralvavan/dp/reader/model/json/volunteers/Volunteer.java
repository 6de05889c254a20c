/*
 * Holds one volunteer entry from a JSON object, read once in the constructor and exposed through
 * getters only. The id and the three nb counters use org.json's optInt with 0 as the fallback, and
 * name, avatar and language go through JSONParserUtils.getString.
 */
package com.ralvavan.dp.reader.model.json.volunteers;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

/**
 * A volunteer of a team and the count of their contributions.
 */
public class Volunteer {

    private int _userId;
    private String _name;
    private String _avatar;
    private String _language;
    private int _nbPanel;
    private int _nbBubble;
    private int _nbTranslation;

    public Volunteer(JSONObject json) {
        _userId = json.optInt("userId", 0);
        _name = JSONParserUtils.getString(json, "name");
        _avatar = JSONParserUtils.getString(json, "avatar");
        _language = JSONParserUtils.getString(json, "language");
        // A volunteer with no nbPanel key reads as 0 panels, the same as one who made none.
        _nbPanel = json.optInt("nbPanel", 0);
        _nbBubble = json.optInt("nbBubble", 0);
        _nbTranslation = json.optInt("nbTranslation", 0);
    }

    public int getUserId() {
        return _userId;
    }

    public String getName() {
        return _name;
    }

    public String getAvatar() {
        return _avatar;
    }

    public String getLanguage() {
        return _language;
    }

    public int getNbPanel() {
        return _nbPanel;
    }

    public int getNbBubble() {
        return _nbBubble;
    }

    public int getNbTranslation() {
        return _nbTranslation;
    }
}
