package com.ralvavan.dp.kioskwidgets.utils;

import android.content.Context;
import android.graphics.Point;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image URLs of the kiosk's image service (an image id at a size), and the URLs already handed out,
 * so that a screen can first show an image already loaded for the same id while the new size loads.
 */
public class CoverManager {

    private static CoverManager _instance;

    /** Image id → (size → URL) of the URLs handed out. */
    private final Map<String, Map<Point, String>> _urls = new HashMap<>();

    public static synchronized CoverManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new CoverManager();
        }
        return _instance;
    }

    /** The URL of the first id at that size (null for no id); format = the image format, null for the default. */
    public String getImageURL(Point size, List<String> imageIds, String format) {
        return getImageURL(size, imageIds, format, ConnectionHelper.KyashuOperation.FIT);
    }

    public String getImageURL(Point size, List<String> imageIds, String format, ConnectionHelper.KyashuOperation operation) {
        return imageIds == null || imageIds.isEmpty() ? null : getImageURL(size, imageIds.get(0), format, operation);
    }

    public String getHeaderTitleURL(Point size, String imageId, ConnectionHelper.KyashuOperation operation) {
        return getImageURL(size, imageId, null, operation);
    }

    /** The cover of a title: the image of coverId. */
    public String getCoverURL(Title title, Point size, String coverId) {
        return getImageURL(size, coverId, null, ConnectionHelper.KyashuOperation.FIT);
    }

    private String getImageURL(Point size, String imageId, String format, ConnectionHelper.KyashuOperation operation) {
        if (imageId == null) {
            return null;
        }
        String url = ConnectionHelper.kioskUrl("images/" + ConnectionHelper.encode(imageId)) + "?width=" + size.x + "&height=" + size.y
                + "&op=" + operation + (format == null ? "" : "&format=" + ConnectionHelper.encode(format));
        putImageURL(imageId, size, url);
        return url;
    }

    public synchronized void putImageURL(String imageId, Point size, String url) {
        Map<Point, String> urls = _urls.get(imageId);
        if (urls == null) {
            urls = new HashMap<>();
            _urls.put(imageId, urls);
        }
        urls.put(new Point(size), url);
    }

    /** An URL already handed out for the id (the largest one), or null. */
    public synchronized String getImageURLFromCache(Point size, String imageId, String format) {
        Map<Point, String> urls = _urls.get(imageId);
        if (urls == null) {
            return null;
        }
        Point largest = null;
        for (Point known : urls.keySet()) {
            if (largest == null || (long) known.x * known.y > (long) largest.x * largest.y) {
                largest = known;
            }
        }
        return largest == null ? null : urls.get(largest);
    }

    /** The first id of the list with an URL already handed out. */
    public String getImageURLFromCache(Point size, List<String> imageIds, String format) {
        if (imageIds != null) {
            for (String imageId : imageIds) {
                String url = getImageURLFromCache(size, imageId, format);
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    public synchronized void removeImageURL(Point size, List<String> imageIds, String format) {
        if (imageIds != null) {
            for (String imageId : imageIds) {
                Map<Point, String> urls = _urls.get(imageId);
                if (urls != null) {
                    urls.remove(size);
                }
            }
        }
    }
}
