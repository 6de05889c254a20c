/*
 * Fetches store models and featured items through the inherited request helper, each under its own
 * key ("storemodel:" or "featured:" plus the raw key or reference) and with an encoded path. The
 * static parsers turn the body into element maps, or into filtered and sorted FeaturedItem
 * objects, and return null when the body isn't the expected JSON. The callbacks turn that null
 * into an empty list before calling the listener, so the listener always gets a list.
 */
package com.ralvavan.dp.kioskkit.service.storemodel;

import android.content.Context;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.utils.KioskKitJson;
import com.ralvavan.dp.kioskkit.service.KioskKitService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Store models (the element list of a store page, by key) and featured items (by reference) from the
 * kiosk server. A store model answer is {"key": "...", "storeElements": [element, ...]}.
 */
public class StoreModelService extends KioskKitService {

    public void requestStoreModel(final String key, final StoreModelServiceListener listener) {
        request("storemodel:" + key, "storemodels/" + ConnectionHelper.encode(key), StoreModelService::parseElements,
                (elements, error) -> listener.onStoreModelGot(key, elements == null ? new ArrayList<HashMap<String, Object>>() : elements, error));
    }

    public void requestFeaturedItems(Context context, final String reference, final StoreModelServiceListener listener) {
        // The parser keeps the application context rather than the one passed in, which may be an
        // activity.
        final Context applicationContext = context.getApplicationContext();
        request("featured:" + reference, "featureditems/" + ConnectionHelper.encode(reference), body -> parseFeaturedItems(applicationContext, reference, body),
                (items, error) -> listener.onFeaturedItemsGot(reference, items == null ? new ArrayList<FeaturedItem>() : items, error));
    }

    static List<HashMap<String, Object>> parseElements(String body) {
        JSONObject json = KioskKitJson.object(body);
        // A body that isn't an object, or has no storeElements array, gives null.
        JSONArray elements = json == null ? null : json.optJSONArray("storeElements");
        if (elements == null) {
            return null;
        }
        List<HashMap<String, Object>> maps = new ArrayList<>();
        for (int i = 0; i < elements.length(); i++) {
            // Entries that aren't objects are skipped, so the list can be shorter than the array.
            if (elements.optJSONObject(i) != null) {
                maps.add(KioskKitJson.toMap(elements.optJSONObject(i)));
            }
        }
        return maps;
    }

    /** The enabled items current now, by index; items with unknown link or media types are left out. */
    static List<FeaturedItem> parseFeaturedItems(Context context, String reference, String body) {
        JSONArray array = KioskKitJson.array(body);
        if (array == null) {
            return null;
        }
        List<FeaturedItem> items = new ArrayList<>();
        // One time is taken for the whole list, so every item is judged against the same moment.
        Date now = new Date();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) == null) {
                continue;
            }
            FeaturedItem item;
            try {
                item = new FeaturedItem(context, reference, KioskKitJson.toMap(array.optJSONObject(i)));
            } catch (IllegalArgumentException e) {
                continue;
            }
            // The start is inclusive and the end exclusive: at exactly 10:00 an item starting at
            // 10:00 is kept and one ending at 10:00 is dropped; a null date leaves that side open.
            if (item.isEnabled() && (item.getStartDate() == null || !now.before(item.getStartDate()))
                    && (item.getEndDate() == null || now.before(item.getEndDate()))) {
                items.add(item);
            }
        }
        // Collections.sort is stable, so items with equal index keep their array order;
        // Integer.compare avoids the overflow a subtraction could give.
        Collections.sort(items, new Comparator<FeaturedItem>() {
            @Override
            public int compare(FeaturedItem lhs, FeaturedItem rhs) {
                return Integer.compare(lhs.getIndex(), rhs.getIndex());
            }
        });
        return items;
    }
}
