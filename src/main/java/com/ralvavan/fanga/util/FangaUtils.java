/*
 * Groups stateless static helpers. They filter geo-blocked issues and titles by the device
 * country, build joined or partly bold or gray text, and turn locale codes into display names.
 * They also build MD5-based cache file paths, read the chosen user language with a locale
 * fallback, derive a repeatable color from a seed and map volunteer roles to strings. None of them
 * share state; their only inputs besides the arguments are the default Locale, the theme,
 * resources and shared preferences.
 */
package com.ralvavan.fanga.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.StringUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FangaUtils {

    /**
     * Lets a for-each loop run over a possibly null Iterable without a separate check.
     */
    public static <T> Iterable<T> emptyIfNull(Iterable<T> iterable) {
        return iterable == null ? Collections.<T>emptyList() : iterable;
    }

    public static boolean isGeoBlocked(BaseFangaMetadata fangaMetadata) {

        // An item counts as blocked when the device's country code, such as "FR", appears in its
        // metadata geo-block list. Null metadata is never blocked.
        return fangaMetadata != null && fangaMetadata.getGeoBlocksAsList().contains(Locale.getDefault().getCountry());

    }

    /**
     * Elements are removed through the iterator, which avoids ConcurrentModificationException, so
     * the list must be mutable. Only Issue and Title elements are checked; other types are kept.
     * The result is true if at least one element was removed, and false for a null list.
     */
    public static boolean removeGeoBlockedItems(@Nullable List<?> list) {
        boolean hasBeenRemove = false;
        if (list != null) {
            Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof Issue) {
                    Issue issue = (Issue) item;
                    if (isGeoBlocked(issue)) {
                        hasBeenRemove = true;
                        iterator.remove();
                    }
                } else if (item instanceof Title) {
                    Title title = (Title) item;
                    if (isGeoBlocked(title)) {
                        hasBeenRemove = true;
                        iterator.remove();
                    }
                }
            }
        }
        return hasBeenRemove;
    }

    public static boolean isGeoBlocked(Issue issue) {
        // The raw issue metadata is wrapped in FangaMetadataIssue so that the shared metadata
        // check can read its geo-block list. A null issue is not blocked.
        return issue != null && isGeoBlocked(new FangaMetadataIssue(issue.getMetaDatas()));
    }

    public static boolean isGeoBlocked(Title title) {
        return title != null && isGeoBlocked(new FangaMetadataTitle(title.getMetaDatas()));
    }

    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        // If the theme does not define actionBarSize, the height is 0. Recycling the TypedArray
        // right after reading it is required by the Android API.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }


    /**
     * Return string with specified list with delimiter
     *
     * @return String
     */
    @NonNull
    public static String getListWithDelimiter(String delimiter, List<String> itemList) {
        String description = "";
        if (itemList == null) {
            return description;
        }
        StringBuilder itemDescription = new StringBuilder();
        // The delimiter is padded with spaces and placed only between items. For example,
        // ["a","b","c"] with "," gives "a , b , c". A null list gives "".
        for (int i = 0; i < itemList.size(); i++) {
            String item = itemList.get(i);
            itemDescription.append(item);

            if (i < itemList.size() - 1) {
                itemDescription.append(" ").append(delimiter).append(" ");
            }
        }
        description = itemDescription.toString();
        return description;
    }

    /**
     * @return String
     */
    public static String getKeyValueString(String delimiter, String name, String value) {
        if (name == null)
            name = "";
        if (value == null)
            value = "";
        // Only a space follows the delimiter, so ("Name", ":", "Bob") gives "Name: Bob". Null
        // parts become empty strings.
        return (name + delimiter + " " + value);
    }

    /**
     * @return SpannableString
     */
    public static SpannableString getKeyValueBoldString(String delimiter, String name, String value) {
        // The first occurrence of value is bolded. If name itself contains value, the bold lands
        // inside name instead of after the delimiter.
        return (getBoldSpannableString(getKeyValueString(delimiter, name, value), value));
    }

    /**
     * @return SpannableString
     */
    public static SpannableString getBoldSpannableString(String text, String textToTransform) {
        if (textToTransform == null)
            textToTransform = "";
        if (text == null)
            text = "";
        SpannableString spannableString = new SpannableString(text);
        // An empty target is skipped because contains("") is always true. Only the first
        // occurrence is styled.
        if (text.contains(textToTransform) && textToTransform.length() > 0)
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(textToTransform), text.indexOf(textToTransform)
                    + textToTransform.length(), 0);
        return spannableString;
    }

    /**
     * Set the specified string in disabled gray color
     *
     * @return SpannableString
     */
    public static SpannableString getDisabledSpannableString(String text, String textToTransform) {
        if (textToTransform == null)
            textToTransform = "";
        if (text == null)
            text = "";
        SpannableString spannableString = new SpannableString(text);
        // As in the bold variant, only the first occurrence turns gray, and an empty target leaves
        // the text unstyled.
        if (text.contains(textToTransform) && textToTransform.length() > 0)
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), text.indexOf(textToTransform), text.indexOf(textToTransform)
            + textToTransform.length(), 0);

        return spannableString;
    }

    /**
     * Return string of countries name from country codes
     *
     * @return List<String>
     */
    public static List<String> getCountryNameList(List<String> countryCodes) {
        List<String> countryNames = new ArrayList<>();
        StringBuilder name = new StringBuilder();

        // countryCodes must not be null, because for-each over null throws a NullPointerException.
        // Null codes are skipped, and codes that give an empty display name are dropped.
        for (String countryCode : countryCodes) {
            name.setLength(0);
            if (countryCode != null) {
                // A locale with an empty language and only a region gives the country name in the
                // device language. For example, "DE" on an English device gives "Germany".
                Locale loc = new Locale("", countryCode);
                name.append(loc.getDisplayCountry(Locale.getDefault()));

                if(name.length() > 0){
                    name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
                    countryNames.add(name.toString());
                }
            }
        }
        return countryNames;
    }

    /**
     * Return languages name from language codes
     *
     * @return List<String>
     */
    public static List<String> getLanguageNameList(List<String> languageCodes) {
        List<String> languageNames = new ArrayList<>();
        StringBuilder name = new StringBuilder();

        // One builder is reused. getLanguageName clears and refills it, so its text is copied with
        // toString before the next code. Unlike the country list, an empty name is still added
        // here.
        for (String languageCode : languageCodes) {
            name.setLength(0);
            if (languageCode != null) {
                languageNames.add(getLanguageName(name.append(languageCode)).toString());
            }
        }

        return languageNames;
    }

    /**
     * Return language name from language code
     *
     * @return String
     */
    public static String getLanguageName(@NonNull String languageCode) {
        StringBuilder name = new StringBuilder();
        return getLanguageName(name.append(languageCode)).toString();
    }


    public static StringBuilder getLanguageName(@NonNull  StringBuilder name) {
        // The code is read out of the builder first. The same builder is then cleared, refilled
        // and returned, so the argument is overwritten. For example, "fr" on a French device gives
        // "français", which becomes "Français".
        Locale loc = new Locale(name.toString(), "");
        name.setLength(0);
        name.append(loc.getDisplayLanguage(Locale.getDefault()));
        if(name.length() > 0){
            name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
        }
        return name;
    }


    public static String getServiceFilePath(Context context, Object... objItems) {
        // The parts are joined with "/" and then hashed, so any combination of ids maps to one
        // flat, fixed-length file name in the cache directory.
        String objItem = StringUtils.join(objItems, "/");
        objItem = md5(objItem);
        return context.getCacheDir() + "/" + objItem;
    }

    /**
     * Return the string value of the selected language in preferences
     * <p/>
     *
     * @param context
     * @return a String of the selected language
     */
    public static String getUserLanguage(Context context) {
        // Uses the language id stored in preferences. When none is stored, it falls back to the
        // device's default language code.
        String languageId = StoreKitSharedPreferences.getStringPref(context, FangaConstants.FANGA_SHARED_PREF_LANGUAGE_ID_KEY, null);
        if (null == languageId)
            languageId = Locale.getDefault().getLanguage();
        return languageId;
    }

    /**
     * Return md5 of passed string
     *
     * @return String
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // In US-ASCII each char encodes to one byte (characters outside ASCII become "?"), so
            // s.length() equals the byte count. A null s throws a NullPointerException.
            digest.update(s.getBytes(Charset.forName("US-ASCII")), 0, s.length());
            byte[] magnitude = digest.digest();
            BigInteger bi = new BigInteger(1, magnitude);
            // Signum 1 keeps the digest positive. The width is 2 × 16 = 32 hex digits with zero
            // padding, so leading zero bytes are kept in the output. The method returns "" if MD5
            // is unavailable.
            return String.format("%0" + (magnitude.length << 1) + "x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Check if device is connected to Internet
     */
    public static boolean checkNetworkAvailability(Context context) {
        // The toast is a side effect of a failed check, so each call made while offline shows it
        // again.
        boolean connect = Internet.checkInternetConnection(context);
        if (!connect) {
            // No Internet Connection available
            Toast.makeText(context, R.string.issue_detail_no_internet_toast, Toast.LENGTH_LONG).show();
        }
        return connect;
    }

    public static int randomFangaColor(int seed) {
        float h, s, v;
        float[] hsvColor = {0f, 0f, 0f};
        Random pRandom = new Random(seed);
        // The same seed always gives the same color. The hue is snapped to the nearest multiple of
        // 60, with fixed saturation 0.40 and value 0.79. For example, 95 becomes round(1.58) × 60
        // = 120, and anything from 330 upward becomes 360.
        int i = pRandom.nextInt(360);

        h = round(i, 60);
        s = .40f;
        v = .79f;
        hsvColor[0] = h;
        hsvColor[1] = s;
        hsvColor[2] = v;
        return Color.HSVToColor(hsvColor);
    }

    private static int round(double i, int multiple) {
        // Math.round returns a long, which is cast to int before being multiplied back by the
        // step.
        return (int) Math.round(i / multiple) * multiple;
    }

    public static String getVolunteerGroupName(Context context, String groupNumber) {
        String toReturn;
        // A null groupNumber throws a NullPointerException in a String switch. Any unmapped value
        // falls through to the "other" string.
        switch (groupNumber) {
            case "MEMBER":        // Member
                toReturn = context.getResources().getString(R.string.fanga_volunteer_member);
                break;
            case "MANAGER":        // Manager
                toReturn = context.getResources().getString(R.string.fanga_volunteer_manager);
                break;
            case "MODERATOR":        // Moderator
                toReturn = context.getResources().getString(R.string.fanga_volunteer_moderator);
                break;
            default:               // Non registered in mapping
                toReturn = context.getResources().getString(R.string.fanga_volunteer_other);
                break;
        }
        return toReturn;
    }

}
