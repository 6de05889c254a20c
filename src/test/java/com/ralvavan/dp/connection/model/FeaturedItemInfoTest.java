/*
 * Builds FeaturedItemInfo objects from hand-made maps under Robolectric screen qualifiers. It
 * checks the parsed fields and which image source is chosen for each screen kind and density. The
 * item helper mixes value types on purpose: index is a String, startDate is a Long and endDate is
 * a String, so the assertions also cover the conversions. Each test passes RuntimeEnvironment's
 * application as the context.
 */
package com.ralvavan.dp.connection.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A featured item from its map: link, media, the image for the device type and density, dates.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedItemInfoTest {

    /**
     * Takes alternating keys and values; every key must be a String. An odd argument count throws
     * at keysAndValues[i + 1], and a repeated key keeps its last value. For example, map("a", 1,
     * "b", 2) gives {a=1, b=2}.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The same fixed item each time, with only the image list varying. Media is parallax with one
     * image element and one text/html element.
     */
    private static Map<String, Object> item(Object... images) {
        return map("id", "f1", "enable", true, "index", "3",
                "link", map("type", "issue", "src", "issue-7"),
                "media", map("type", "parallax", "src", Arrays.asList(
                        map("type", "image", "value", Arrays.asList("back")),
                        map("type", "text/html", "value", "<b>hi</b>"))),
                "images", Arrays.asList(images),
                "startDate", 1000L, "endDate", "2000");
    }

    /**
     * The four typed images plus one entry with no "type" key; neither test expects the untyped
     * one to be picked.
     */
    private static final Object[] ALL_IMAGES = {map("type", "phone-LD", "src", "pl"), map("type", "phone-HD", "src", "ph"),
            map("type", "tablet-LD", "src", "tl"), map("type", "tablet-HD", "src", "th"), map("src", "untyped")};

    /**
     * xhdpi without a smallest-width qualifier is a high-density phone screen, so phone-HD ("ph")
     * is expected.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void phoneItemHasLinkMediaDatesAndHdPhoneImage() {
        FeaturedItemInfo info = new FeaturedItemInfo(RuntimeEnvironment.getApplication(), "home", item(ALL_IMAGES));

        assertEquals("home", info.getKey());
        assertEquals("f1", info.getId());
        assertTrue(info.isEnabled());
        // The String "3" comes back as the int 3.
        assertEquals(3, info.getIndex());
        assertEquals(FeaturedItemInfo.FeaturedItemLinkType.issue, info.getLinkType());
        assertEquals("issue-7", info.getLinkSource());
        assertEquals(FeaturedItemInfo.FeaturedItemMediaType.parallax, info.getMediaType());
        assertEquals(Arrays.asList("back"), info.getImageIdsList());
        assertEquals("<b>hi</b>", info.getParallaxedElementHtml());
        // The html element fills the html getter; the image element's value list goes to
        // getImageIdsList, and the parallaxed ids stay null.
        assertNull(info.getParallaxedElementIdsList());
        // A Long 1000 and a String "2000" both become Dates holding those milliseconds.
        assertEquals(1000L, info.getStartDate().getTime());
        assertEquals(2000L, info.getEndDate().getTime());
        assertEquals("ph", info.getImageSource());
    }

    /**
     * sw600dp-mdpi is a low-density tablet, so tablet-LD ("tl") wins. With only phone images, the
     * expected pick is phone-HD ("ph"), not phone-LD, even at mdpi.
     */
    @Test
    @Config(qualifiers = "sw600dp-mdpi")
    public void tabletPicksTabletImagesThenFallsBackToPhoneOnes() {
        assertEquals("tl", new FeaturedItemInfo(RuntimeEnvironment.getApplication(), "k", item(ALL_IMAGES)).getImageSource());

        FeaturedItemInfo phoneOnly = new FeaturedItemInfo(RuntimeEnvironment.getApplication(), "k",
                item(map("type", "phone-LD", "src", "pl"), map("type", "phone-HD", "src", "ph")));
        assertEquals("ph", phoneOnly.getImageSource());

        // An empty map must not throw: types fall back to none, and the image and dates are null.
        FeaturedItemInfo bare = new FeaturedItemInfo(RuntimeEnvironment.getApplication(), "k", new HashMap<String, Object>());
        assertEquals(FeaturedItemInfo.FeaturedItemLinkType.none, bare.getLinkType());
        assertEquals(FeaturedItemInfo.FeaturedItemMediaType.none, bare.getMediaType());
        assertNull(bare.getImageSource());
        assertNull(bare.getStartDate());
    }
}
