/*
 * Builds each store element kind from a map plus a screen width and checks the typed fields.
 * Values arrive as Integers, Strings and Booleans, and are expected to be converted; for example,
 * the id 42 becomes "42" and "4" becomes 4. The heights map is keyed by buckets, and the width
 * chooses the bucket. The class-level xhdpi qualifier doubles every dip size: at width 600, bucket
 * "5" holds "150", which gives 300. Kinds given almost empty maps show the defaults each kind
 * applies.
 */
package com.ralvavan.dp.connection.model.storemodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Store elements from a map and a screen width; sizes in dips come out in px (xhdpi = 2 px a dip).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StoreElementInfoTest {

    /**
     * Alternating String keys and values; an odd count throws, and a repeated key keeps its last
     * value.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void gridFromMapHasTypedFieldsAndPxSizes() {
        // Heights and content mix Integer and String values on purpose, as do hasBackgroundColor
        // ("true") and minNumberOfElements ("4").
        HashMap<String, Object> m = map("id", 42, "type", "CATEGORY", "reference", "cat1", "render", "Grid",
                "heights", map("1", 100, "5", "150", "7", 200), "content", map("width", "60", "height", 90),
                "hasBackgroundColor", "true", "backgroundColor", "#112233", "hidden", false,
                "label", "Top", "minNumberOfElements", "4", "hasSeeAllButton", false, "images", Arrays.asList("a", "b"));

        StoreElementGridInfo grid = new StoreElementGridInfo(m, 600);

        assertEquals("42", grid.getId());
        assertEquals(StoreElementInfo.StoreElementType.CATEGORY, grid.getType());
        assertEquals(StoreElementInfo.StoreElementRender.Grid, grid.getRender());
        assertEquals("cat1", grid.getReference());
        // Width 600 selects bucket "5": 150 dip × 2 = 300 px.
        assertEquals(300, grid.getHeight());
        // Content width "60" and height 90 both become px: 120 and 180.
        assertEquals(120, grid.getContent().getWidth());
        assertEquals(180, grid.getContent().getHeight());
        assertEquals("#112233", grid.getBackgroundColor());
        assertEquals("Top", grid.getLabel());
        assertEquals(4, grid.getMinNumberOfElements());
        assertFalse(grid.hasSeeAllButton());
        assertEquals(Arrays.asList("a", "b"), grid.getImages());
        // the other screen-width buckets
        assertEquals(200, new StoreElementGridInfo(m, 399).getHeight());
        // Width 720 selects bucket "7": 200 × 2 = 400. Width 399 above selects bucket "1": 100 × 2
        // = 200.
        assertEquals(400, new StoreElementGridInfo(m, 720).getHeight());
    }

    @Test
    public void otherKindsReadTheirOwnFields() {
        // The list sets no render and no hasSeeAllButton, yet Banner and true are expected. limit
        // arrives as the String "5", and "_blank" maps onto the enum constant of that name.
        StoreElementListInfo list = new StoreElementListInfo(map("limit", "5", "hasLimit", true, "target", "_blank"), 360);
        assertEquals(5, list.getLimit());
        assertTrue(list.hasLimit());
        assertTrue(list.hasSeeAllButton());
        assertEquals(StoreElementInfo.StoreElementTarget._blank, list.getTarget());
        assertEquals(StoreElementInfo.StoreElementRender.Banner, list.getRender());

        // A card reads label and type like the grid does.
        StoreElementCardInfo card = new StoreElementCardInfo(map("type", "ISSUE", "label", "Spotlight"), 360);
        assertEquals("Spotlight", card.getLabel());
        assertEquals(StoreElementInfo.StoreElementType.ISSUE, card.getType());

        // A parallaxedElement of type image switches hasParallax on and supplies the ids; the html
        // getter yields an empty value rather than null.
        StoreElementBannerInfo banner = new StoreElementBannerInfo(map("parallaxedElement",
                map("type", "image", "value", Arrays.asList("front1"))), 360);
        assertTrue(banner.hasParallax());
        assertEquals(Arrays.asList("front1"), banner.getParallaxedElementIds());
        assertEquals("", banner.getParallaxedElementHtml());

        // With active false, loop, autoplay and cache are all expected true, even though loop is
        // given as false. With active true, the absent loop reads false, the String "true" enables
        // autoplay, and publicProvider 1 reads as true.
        StoreElementVideoInfo inactive = new StoreElementVideoInfo(map("active", false, "loop", false, "cache", true), 360);
        assertTrue(inactive.isLoop());
        assertTrue(inactive.isAutoplay());
        assertTrue(inactive.isCache());
        StoreElementVideoInfo active = new StoreElementVideoInfo(map("active", true, "autoplay", "true", "publicProvider", 1), 360);
        assertFalse(active.isLoop());
        assertTrue(active.isAutoplay());
        assertTrue(active.isProviderPublic());

        // The given render "Grid" is ignored and Native is expected. Width 360 lands in bucket
        // "1", so 50 dip gives 100 px.
        StoreElementNativeInfo nativeInfo = new StoreElementNativeInfo(map("render", "Grid", "reference", "Footer",
                "extraFields", map("color", "red"), "heights", map("1", 50)), 360);
        assertEquals(StoreElementInfo.StoreElementRender.Native, nativeInfo.getRender());
        assertEquals("Footer", nativeInfo.getReference());
        assertEquals("red", nativeInfo.getExtraFields().get("color"));
        assertEquals(100, nativeInfo.getHeight());

        // With no heights or content maps, both sizes are expected to be 0 rather than an error.
        StoreElementPagerInfo pager = new StoreElementPagerInfo(map("sticky", true), 360);
        assertEquals(StoreElementInfo.StoreElementRender.Pager, pager.getRender());
        assertTrue(pager.isSticky());
        assertEquals(0, pager.getHeight());
        assertEquals(0, pager.getContent().getWidth());
    }
}
