/*
 * Reads a translated bubble: its id, its text, and an optional frame and text style, each set once
 * in the constructor.
 */
package com.ralvavan.dp.reader.model.json.translation;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;
import com.ralvavan.dp.reader.model.json.global.JSONTextStyle;

import org.json.JSONObject;

/**
 * The text of one paneling bubble in one language.
 */
public class TranslationBubble {

    private String _id;
    private String _text;
    private TranslationFrame _frame;
    private JSONTextStyle _textStyle;

    public TranslationBubble(JSONObject json) {
        _id = JSONParserUtils.getString(json, "id");
        // Text is null when absent or JSON null; a non-string value is turned into its string
        // form.
        _text = JSONParserUtils.getString(json, "text");
        // The frame and textStyle are null unless their keys hold objects.
        _frame = JSONParserUtils.getObject(json, "frame", TranslationFrame::new);
        _textStyle = JSONParserUtils.getObject(json, "textStyle", JSONTextStyle::new);
    }

    public String getId() {
        return _id;
    }

    public String getText() {
        return _text;
    }

    public TranslationFrame getFrame() {
        return _frame;
    }

    public JSONTextStyle getTextStyle() {
        return _textStyle;
    }
}
