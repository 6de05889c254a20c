/*
 * Wraps the panels array of a spread. A missing array gives an empty list, and entries that are
 * not objects are skipped.
 */
package com.ralvavan.dp.reader.model.json.paneling;

import com.ralvavan.dp.reader.model.json.JSONParserUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The panels of one spread, in reading order.
 */
public class PanelingSpread {

    private List<PanelingPanel> _panels;

    public PanelingSpread(JSONObject json) {
        _panels = JSONParserUtils.getList(json, "panels", PanelingPanel::new);
    }

    public List<PanelingPanel> getPanels() {
        return _panels;
    }
}
