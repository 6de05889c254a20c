/*
 * Builds an AVEDocument from an unpacked zave directory. load reads the JSON description as UTF-8
 * through read and turns each entry of its pages array into a Page with one comics image element
 * whose file sits under .zavePart. It wraps each page in its own Spread and gathers them into a
 * single Layout inside a single Article. An optional side toolbar object is parsed by
 * readSideToolbar, which keeps a fresh description's defaults for any missing key. Any exception
 * while reading or parsing is logged, and load returns null instead of a partial document.
 */
package com.ralvavan.dp.reader.engine;

import android.util.Log;

import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.reader.model.AVEDocument;
import com.ralvavan.dp.reader.model.Article;
import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.FileSource;
import com.ralvavan.dp.reader.model.Layout;
import com.ralvavan.dp.reader.model.LayoutElementDescription;
import com.ralvavan.dp.reader.model.Page;
import com.ralvavan.dp.reader.model.Spread;
import com.ralvavan.dp.reader.model.gui.SideToolbarDescription;
import com.ralvavan.dp.reader.model.layoutelements.LEImageComicsDescription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the reader engine (the page renderer, which can't be had): opens an unpacked zave, in the shape the
 * kiosk downloads (KioskConstants): {@code zave.json} =
 * <pre>{"pages": [{"resourceName": "page1", "fileName": "page1.png", "width": 60, "height": 90}, ...],
 *  "rightToLeftMode": false,
 *  "sideToolbarDescription": {"_side": "RIGHT", "_dpSize": 300, "_backgroundColor": -14606047,
 *                             "_layoutElements": [{"id": "..."}]}}</pre>
 * (the last two optional) and each page image at {@code .zavePart/<resourceName>/<fileName>}. Each page becomes a
 * one-page Spread of one layout of one article; the page holds its comics image element (size, spread index, image).
 */
public class ZaveLoader
{
    private static final String LOG_TAG = "ZaveLoader";

    /** The document, or null when the description can't be read. */
    public static AVEDocument load(String zavePath, String zaveId)
    {
        try
        {
            JSONObject json = new JSONObject(read(new File(zavePath, KioskConstants.ZAVE_DESCRIPTION_FILE)));
            JSONArray pagesJson = json.getJSONArray("pages");
            List<Page> pages = new ArrayList<>();
            // The loop index is both the page index and the spread index, so the third entry gets
            // 2 for each and matches its position in the layout.
            for (int i = 0; i < pagesJson.length(); i++)
            {
                JSONObject p = pagesJson.getJSONObject(i);
                // getString and getDouble throw when a key is missing or has the wrong type, which
                // drops the whole load into the catch below.
                Page page = new Page(i, p.getString("resourceName"), p.getString("fileName"), new Constants.Size(p.getDouble("width"), p.getDouble("height")));
                LEImageComicsDescription image = new LEImageComicsDescription();
                image.setSize(page.getSize());
                image.setSpreadIndex(i);
                // The first path is relative and the second absolute: resource page1 and file
                // page1.png under /z give page1/page1.png and /z/.zavePart/page1/page1.png.
                image.setLeftFileSource(new FileSource(Constants.FileSourceType.File, page.getResourceName() + File.separator + page.getFileName(),
                        new File(zavePath, ".zavePart" + File.separator + page.getResourceName() + File.separator + page.getFileName()).getAbsolutePath()));
                page.add(image);
                // Each page gets its own single-page Spread, so this list holds spreads in page
                // order.
                pages.add(new Spread(Collections.singletonList(page)));
            }
            Layout layout = new Layout(pages);
            // optBoolean gives false when rightToLeftMode is absent or is not a boolean.
            AVEDocument document = new AVEDocument(zaveId, zavePath, Collections.singletonList(new Article(Collections.singletonList(layout))),
                    json.optBoolean("rightToLeftMode"));
            JSONObject side = json.optJSONObject("sideToolbarDescription");
            // The side toolbar is set only when the object is present; otherwise the document
            // keeps whatever it had.
            if (side != null)
                document.setSideToolbarDescription(readSideToolbar(side));
            return document;
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "load::" + zavePath, e);
            return null;
        }
    }

    /**
     * Each optional read falls back to the field's current value, so a missing key keeps the
     * constructor's default. An unknown _side name makes valueOf throw, and load then returns
     * null. An element without an id gets an empty id.
     */
    private static SideToolbarDescription readSideToolbar(JSONObject json) throws Exception
    {
        SideToolbarDescription description = new SideToolbarDescription();
        description._side = SideToolbarDescription.Side.valueOf(json.optString("_side", description._side.name()));
        description._dpSize = json.optInt("_dpSize", description._dpSize);
        description._backgroundColor = json.optInt("_backgroundColor", description._backgroundColor);
        JSONArray elements = json.optJSONArray("_layoutElements");
        // A missing _layoutElements array adds no elements.
        for (int i = 0; elements != null && i < elements.length(); i++)
        {
            LayoutElementDescription element = new LayoutElementDescription();
            element.setId(elements.getJSONObject(i).optString("id"));
            description._layoutElements.add(element);
        }
        return description;
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks and decodes it as UTF-8. The stream is
     * closed in the finally block even when a read throws, and the exception then reaches load's
     * catch.
     */
    private static String read(File file) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try
        {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
        }
        finally
        {
            in.close();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
