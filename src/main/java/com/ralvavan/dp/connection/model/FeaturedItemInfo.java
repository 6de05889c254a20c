package com.ralvavan.dp.connection.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvavan.utils.CollectionsUtils;
import com.ralvavan.utils.DeviceUtils;
import com.ralvavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The featured item data model.
 */
public class FeaturedItemInfo {

    /**
     * Constant names must match the map's "type" string exactly, case included, because the
     * constructor resolves them with valueOf.
     */
    public enum FeaturedItemLinkType {
        unknown,
        url,
        video,
        title,
        issue,
        category,
        custom,
        ave,
        none
    }

    public enum FeaturedItemMediaType {
        video,
        parallax,
        web,
        none
    }

    private Map<String, Object> _info;

    private String _key;
    private String _id;
    private String _publicIdentifier;
    private boolean _isEnabled;

    private Date _startDate;
    private Date _endDate;

    private int _index;
    private FeaturedItemLinkType _linkType;
    private String _linkSrc;
    private FeaturedItemMediaType _mediaType;
    private String _mediaSrc;
    private List<String> _parallaxedElementIdsList;
    private List<String> _imageIdsList;
    private String _parallaxedElementHtml;
    private String _itemId;

    private String _imagePhoneLdSource;
    private String _imagePhoneHdSource;

    private String _imageTabletLdSource;
    private String _imageTabletHdSource;

    private String _imageSource;

    /**
     * Reads every field from the info map once, here. The map is kept as passed, so getInfo
     * returns that same instance, and later changes to it do not update the parsed fields. Values
     * missing from the map stay null, false or 0, except where a default is given.
     */
    public FeaturedItemInfo(@NonNull Context context, @NonNull String key, @NonNull Map<String, Object> info) {
        _info = info;

        _key = key;
        _id = CollectionsUtils.optStringFromMap(_info, "id", null);
        _publicIdentifier = CollectionsUtils.optStringFromMap(_info, "publicIdentifier", null);
        _isEnabled = CollectionsUtils.optBooleanFromMap(_info, "enable", false);

        _itemId = CollectionsUtils.optStringFromMap(_info, "itemId", null);
        _index = CollectionsUtils.optIntFromMap(_info, "index", 0);

        Map<String, Object> link = CollectionsUtils.optHashMapFromMap(_info, "link", new HashMap<String, Object>());
        // A missing "link" map or "type" key gives none. Any other string that matches no constant
        // makes valueOf throw IllegalArgumentException, so the whole item fails to build.
        _linkType = FeaturedItemLinkType.valueOf(CollectionsUtils.optStringFromMap(link, "type", "none"));
        _linkSrc = CollectionsUtils.optStringFromMap(link, "src", null);
        
        Map<String, Object> media = CollectionsUtils.optHashMapFromMap(_info, "media", new HashMap<String, Object>());
        _mediaType = FeaturedItemMediaType.valueOf(CollectionsUtils.optStringFromMap(media, "type", "none"));
        if (_mediaType.equals(FeaturedItemMediaType.parallax)) {
            // Parallax needs at least two entries in "src": the first is the background layer and
            // the second is the front layer. With fewer entries, both id lists and the html stay
            // null. Entries after the second are ignored.
            List<HashMap<String, Object>> src = CollectionsUtils.optHashMapListFromMap(media, "src", new ArrayList<HashMap<String, Object>>());
            if(src.size() >= 2){
                HashMap<String, Object> mapBack = src.get(0);
                HashMap<String, Object> mapFront = src.get(1);

                // The background is only read when its type is "image"; otherwise _imageIdsList
                // stays null.
                if (CollectionsUtils.optStringFromMap(mapBack, "type", "").equals("image")) {
                    _imageIdsList = CollectionsUtils.optStringListFromMap(mapBack, "value", new ArrayList<String>());
                }

                String frontType = CollectionsUtils.optStringFromMap(mapFront, "type", "");

                // The front layer is either an image id list or an html string. Any other type
                // leaves both null.
                if (frontType.equals("image")) {
                    _parallaxedElementIdsList = CollectionsUtils.optStringListFromMap(mapFront, "value", new ArrayList<String>());
                }
                if (frontType.equals("text/html")) {
                    _parallaxedElementHtml = CollectionsUtils.optStringFromMap(mapFront, "value", "");
                }
            }
        }
        if (_mediaType.equals(FeaturedItemMediaType.video) || _mediaType.equals(FeaturedItemMediaType.web)) {

            // For video and web, "src" is a single string. An empty or missing value leaves
            // _mediaSrc null rather than "".
            String url = CollectionsUtils.optStringFromMap(media, "src", "");

            if (!url.isEmpty()) {
                _mediaSrc = url;
            }
        }

        List<HashMap<String, Object>> images = CollectionsUtils.optHashMapListFromMap(_info, "images", new ArrayList<HashMap<String, Object>>());
        // Entries without a "type", or with a type other than the four listed, are skipped. When
        // two entries share a type, the later one wins.
        for (Map<String, Object> image : images) {
            final String imageSrc = CollectionsUtils.optStringFromMap(image, "src", null);
            if (image.containsKey("type")) {
                final String currentType = CollectionsUtils.optStringFromMap(image, "type", "");
                if (currentType.contentEquals("phone-LD")) {
                    _imagePhoneLdSource = imageSrc;
                } else if (currentType.contentEquals("phone-HD")) {
                    _imagePhoneHdSource = imageSrc;
                } else if (currentType.contentEquals("tablet-LD")) {
                    _imageTabletLdSource = imageSrc;
                } else if (currentType.contentEquals("tablet-HD")) {
                    _imageTabletHdSource = imageSrc;
                }
            }
        }

        // The source is picked once, here, from the device type and density. Getters do not
        // re-evaluate it if the configuration changes.
        final int currentDensity = DeviceUtils.getDensity(context);
        final DeviceUtils.DeviceType currentDevice = DeviceUtils.getDeviceType(context);
        // pick the best image source for the device type and density, falling back to the other sources
        if (currentDevice == DeviceUtils.DeviceType.PHONE) {
            // HDPI resources = from 240 to 320 dpi = 1.5 scale
            if (currentDensity >= 240) {
                // Phones prefer phone images and fall back to tablet ones. For example, a 320 dpi
                // phone with only phone-LD and tablet-HD given gets phone-LD.
                _imageSource = StringUtils.firstNonNullOrEmpty(_imagePhoneHdSource, _imagePhoneLdSource, _imageTabletLdSource, _imageTabletHdSource);
            } else {
                _imageSource = StringUtils.firstNonNullOrEmpty(_imagePhoneLdSource, _imagePhoneHdSource, _imageTabletLdSource, _imageTabletHdSource);
            }
        } else {
            if (currentDensity >= 240) { //scale == 1.5
                // Tablets prefer tablet images. Among the phone fallbacks, HD comes before LD even
                // at low density.
                _imageSource = StringUtils.firstNonNullOrEmpty(_imageTabletHdSource, _imageTabletLdSource, _imagePhoneHdSource, _imagePhoneLdSource);
            } else { //scale == 1.0
                _imageSource = StringUtils.firstNonNullOrEmpty(_imageTabletLdSource, _imageTabletHdSource, _imagePhoneHdSource, _imagePhoneLdSource);
            }
        }

        // -1 marks an absent date, so a real value of -1 ms is also read as absent. Other values
        // are milliseconds since the epoch, as Date(long) expects.
        long startValue = CollectionsUtils.optLongFromMap(_info, "startDate", -1L);
        if (startValue != -1L) {
            _startDate = new Date(startValue);
        }

        long endValue = CollectionsUtils.optLongFromMap(_info, "endDate", -1L);
        if (endValue != -1L) {
            _endDate = new Date(endValue);
        }
    }

    /**
     * The featured item info dictionary.
     */
    public Map<String, Object> getInfo() {
        return _info;
    }

    /**
     * the featured item id
     */
    public String getId() {
        return _id;
    }

    /**
     * Returns the key of this featured item.
     *
     * @return the key of this featured item.
     */
    public String getKey() {
        return _key;
    }

    /**
     * the featured item publicIdentifier.
     */
    public String getPublicIdentifier() {
        return _publicIdentifier;
    }

    /**
     * Specifies the first day of activation of the featured item.
     */
    public Date getStartDate() {
        return _startDate;
    }

    /**
     * Specifies the last day of activation of the featured item.
     */
    public Date getEndDate() {
        return _endDate;
    }

    /**
     * Specifies the index of the featured item.
     */
    public int getIndex() {
        return _index;
    }

    /**
     * Specifies the type of the featured item link. -"unknown": used when the source is in a specific format that we don't know. -"url": used when the source is an URL. -"video":
     * used when the action is to play a video. -"title": used when the action is to open a Story, Book or magazine. -"issue": used when the action is to open a Story, Book or magazine.
     * -"category": used when the action is to open a category in the back office. -"custom": used when the action is to open a specific area of the application, determined by the
     * application. When using this type, the application has to determine the action to execute, based on the corresponding source. -"ave": used when the action is to open a Rich Media
     */
    public FeaturedItemLinkType getLinkType() {
        return _linkType;
    }

    /**
     * Specifies the source of the link to be opened.
     */
    public String getLinkSource() {
        return _linkSrc;
    }

    /**
     * Specifies the type of the media displayed in background of the featured item. -"parallax": used when the featured item is declared with parallax data. -"video": used when the
     * featured item is declared with a video link. -"web": used when the featured item is declared with HTML-like data, to be opened in a web view. -"none": used when the featured
     * item is declared without any media to display.
     */
    public FeaturedItemMediaType getMediaType() {
        return _mediaType;
    }

    /**
     * Specifies a path to an IMG or HTML content according to the type of the media displayed in the background of the featured item.
     */
    public String getMediaSrc() {
        return _mediaSrc;
    }

    /**
     * The featured item parallaxed element ids list.
     */
    public List<String> getParallaxedElementIdsList() {
        return _parallaxedElementIdsList;
    }

    /**
     * The featured item images list if declared with parallax data.
     */
    public List<String> getImageIdsList() {
        return _imageIdsList;
    }

    /**
     * The featured item html if declared with parallax data.
     */
    public String getParallaxedElementHtml() {
        return _parallaxedElementHtml;
    }

    /**
     * The featured item itemId.
     */
    public String getItemId() {
        return _itemId;
    }

    /**
     * Toggles featured item activation state to on or off.
     */
    public void setEnabled(boolean isEnabled) {
        // Changes only this object; the "enable" entry in the info map is left as it was.
        _isEnabled = isEnabled;
    }

    /**
     * Returns the activation state of the featured item.
     *
     * @return {@code true} if the featured item is activated {@code false} otherwise.
     */
    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * The image chosen for this device in the constructor; it may be null when no type-tagged
     * image was given.
     */
    public String getImageSource() {
        return _imageSource;
    }

    public String getPhoneLdImageSource() {
        return _imagePhoneLdSource;
    }

    public String getPhoneHdImageSource() {
        return _imagePhoneHdSource;
    }

    public String getTabletLdImageSource() {
        return _imageTabletLdSource;
    }

    public String getTabletHdImageSource() {
        return _imageTabletHdSource;
    }
}
