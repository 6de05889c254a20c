/*
 * Exercises the JSON parsers on small inline strings and a missing file. The cases check that
 * malformed or wrong-shaped input yields null, that absent or null collections become empty ones,
 * and that parsed paneling keeps field values, JSON nulls and bubble order as written.
 */
package com.ralvavan.dp.reader.model.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.reader.model.json.locales.JSONLocalesParserTitle;
import com.ralvavan.dp.reader.model.json.locales.LocalesModelTitle;
import com.ralvavan.dp.reader.model.json.paneling.JSONPanelingParser;
import com.ralvavan.dp.reader.model.json.paneling.PanelingBubble;
import com.ralvavan.dp.reader.model.json.paneling.PanelingModel;
import com.ralvavan.dp.reader.model.json.userprofile.JSONUserActivityListParser;
import com.ralvavan.dp.reader.model.json.volunteers.JSONVolunteersParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The parsers' rules: null for bad input, empty collections for a bare object, JSON null is no value, file order kept. */
@RunWith(RobolectricTestRunner.class)
public class JSONParsersTest {

    @Test
    public void badInput_givesNull() {
        assertNull(JSONPanelingParser.parseString(null));
        assertNull(JSONPanelingParser.parseString("{\"spreads\":"));
        // A top-level array is the wrong shape for paneling and yields null, while the
        // user-activity parser takes an array and rejects an object.
        assertNull(JSONPanelingParser.parseString("[]"));
        assertNull(JSONPanelingParser.parseFile("/no/such/file"));
        assertNull(JSONUserActivityListParser.parseString("{}"));
    }

    @Test
    public void bareObject_givesEmptyCollections() {
        // A JSON null for languages gives an empty list, just as an absent key does.
        LocalesModelTitle title = JSONLocalesParserTitle.parseString("{\"languages\":null}");
        assertTrue(title.getLanguages().isEmpty());
        assertTrue(title.getIssues().isEmpty());
        assertNull(title.getTeamName());
        assertTrue(JSONVolunteersParser.parseString("{}").getList().isEmpty());
        assertTrue(JSONUserActivityListParser.parseString("[]").isEmpty());
    }

    @Test
    public void paneling_fieldsNullsAndBubbleOrder() {
        // Bubbles are keyed b then a, which is not alphabetical, so the order check below proves
        // file order is kept rather than sorted.
        PanelingModel model = JSONPanelingParser.parseString("{\"cloud_issue_id\":\"t1-1\",\"versionPaneling\":2,\"spreads\":[{\"panels\":[{\"x\":0.5,"
                + "\"bubbles\":{\"b\":{\"id\":\"b\",\"kind\":\"rect\",\"width\":0.25,\"bubbleStyle\":null},"
                + "\"a\":{\"id\":\"a\",\"kind\":\"point\",\"hasTranslations\":true,\"points\":[{\"x\":1,\"y\":2}]}}}]}]}");
        assertEquals(2, model.getVersionPaneling());
        assertEquals(0.5f, model.getSpreads().get(0).getPanels().get(0).x, 0);
        assertNull(model.getDefaultBubbleStyle());
        ArrayList<PanelingBubble> bubbles = new ArrayList<>(model.getSpreads().get(0).getPanels().get(0).getBubbles().values());
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(bubbles.get(0).getId(), bubbles.get(1).getId()));
        assertNull(bubbles.get(0).getBubbleStyle());
        // Bubble b has no hasTranslations key, so the value defaults to false.
        assertFalse(bubbles.get(0).getHasTranslations());
        assertEquals(2f, bubbles.get(1).getPoints().get(0).getY(), 0);
    }
}
