/*
 * Holds a public profile parsed from one JSON object, reading each key once in the constructor.
 * The id and the three counters fall back to 0 through org.json's optInt, while the text fields
 * and the language list come from JSONParserUtils. After construction only the user id can change,
 * through setUserId, and every other field is read-only.
 */
package com.ralvavan.dp.reader.model.json.userprofile;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The public profile of a volunteer.
 */
public class UserProfile {

    private int _userId;
    private String _username;
    private String _avatar_url;
    private String _about_me;
    private String _language;
    private List<String> _languageList;
    private int _panel_count;
    private int _bubble_count;
    private int _translation_count;
    private String _facebook_url;
    private String _twitter_url;
    private String _google_url;
    private String _weibo_url;

    public UserProfile(JSONObject json) {
        // userId is 0 when the key is absent or not numeric, and setUserId can overwrite it later.
        _userId = json.optInt("userId", 0);
        _username = JSONParserUtils.getString(json, "username");
        _avatar_url = JSONParserUtils.getString(json, "avatar_url");
        _about_me = JSONParserUtils.getString(json, "about_me");
        _language = JSONParserUtils.getString(json, "language");
        // getLanguageList hands out this same list reference rather than a copy, so any change
        // made through it shows in this profile.
        _languageList = JSONParserUtils.getStringList(json, "languageList");
        // Each counter defaults to 0 on a missing or non-numeric key, so a profile with no
        // panel_count reads as zero panels.
        _panel_count = json.optInt("panel_count", 0);
        _bubble_count = json.optInt("bubble_count", 0);
        _translation_count = json.optInt("translation_count", 0);
        _facebook_url = JSONParserUtils.getString(json, "facebook_url");
        _twitter_url = JSONParserUtils.getString(json, "twitter_url");
        _google_url = JSONParserUtils.getString(json, "google_url");
        _weibo_url = JSONParserUtils.getString(json, "weibo_url");
    }

    public int getUserId() {
        return _userId;
    }

    /**
     * This is the only mutator, and it changes the id alone, leaving every parsed field as it was.
     */
    public void setUserId(int userId) {
        _userId = userId;
    }

    public String getUsername() {
        return _username;
    }

    public String getAvatar_url() {
        return _avatar_url;
    }

    public String getAbout_me() {
        return _about_me;
    }

    public String getLanguage() {
        return _language;
    }

    public List<String> getLanguageList() {
        return _languageList;
    }

    public int getPanel_count() {
        return _panel_count;
    }

    public int getBubble_count() {
        return _bubble_count;
    }

    public int getTranslation_count() {
        return _translation_count;
    }

    public String getFacebook_url() {
        return _facebook_url;
    }

    public String getTwitter_url() {
        return _twitter_url;
    }

    public String getGoogle_url() {
        return _google_url;
    }

    public String getWeibo_url() {
        return _weibo_url;
    }
}
