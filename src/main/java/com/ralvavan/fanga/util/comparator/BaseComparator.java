/*
 * Shared base for Parcelable sort settings: a sort mode and a direction flag, plus helpers that
 * subclasses use to build list comparators and section headers. Subclasses supply getComparator
 * and getSectionDelimiter. The mode picks the header text size and the fallback header, and the
 * date helpers map a last-read time onto a today, day, week or month label. Only mode and
 * descendant travel through a Parcel, so a cached comparator is rebuilt after unparcelling.
 */
package com.ralvavan.fanga.util.comparator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavan.fanga.R;

import java.text.Collator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class BaseComparator<T> implements Parcelable {

    public static final int SORTMODE_NONE = -1;
    public static final int SORTMODE_AUTHOR = 0;
    public static final int SORTMODE_TITLE = 1;
    public static final int SORTMODE_LAST_PURCHASED = 2;
    public static final int SORTMODE_LAST_READ = 3;
    public static final int SORTMODE_NEWEST = 4;
    public static final int SORTMODE_TIMELEFT = 5;
    public static final int SORTMODE_CHAPTER = 6;

    public static final int ASCENDANT = 1;
    public static final int DESCENDANT = 0;

    public static final int EQUALS = 0;
    public static final int AFTER = 1;
    public static final int BEFORE = -1;

    public static final List<String> ALPHABET = Arrays.asList("#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z");
    /**
     * Day offsets tried in this order by the last-read header logic; each is passed negated to
     * getDayTimestamp and as is to getLastDateStringWithDay.
     */
    public static final List<Integer> LAST_READ_DAY_LIST = Arrays.asList(0, 1, 7, 30);
    public static final String DEFAULT_LETTER = "#";
    public static final String DEFAULT_EXCLUDE = "";


    /**
     * Filled by subclasses and never written to the Parcel.
     */
    protected Comparator<T> comparator;
    /**
     * Default-locale collator. The PRIMARY strength set in both constructors makes comparisons
     * ignore case and accents, so "a" and "A" compare equal.
     */
    protected final Collator collator = java.text.Collator.getInstance();
    protected int mode;
    /**
     * Holds ASCENDANT (1) or DESCENDANT (0); the chapter comparators read it on every compare.
     */
    protected int descendant;

    public BaseComparator(int sortMode, int descendant) {
        mode = sortMode;
        this.descendant = descendant;
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Reads fields in the same order writeToParcel writes them: mode, then descendant.
     */
    public BaseComparator(Parcel parcel) {
        mode = parcel.readInt();
        descendant = parcel.readInt();
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(descendant);
    }

    public int getDescendant() {
        return descendant;
    }

    public void setDescendant(int descendant) {
        this.descendant = descendant;
    }

    public abstract Comparator<T> getComparator(Context context);

    /**
     * Returning the string containing the name, letter, etc to identify the section. It is used to
     * build the header of each section containing an object.
     *
     * @param context application context
     * @param item    Object which dictate the header string
     * @return a {@link java.lang.String} representing the header of the section
     */
    public abstract String getSectionDelimiter(Context context, T item);

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Date and author headers get the small size; title, chapter and any other mode get the medium
     * one.
     */
    public int getSectionDelimiterTextSize(Context context) {
        switch (mode) {
            case SORTMODE_AUTHOR:
            case SORTMODE_LAST_READ:
            case SORTMODE_LAST_PURCHASED:
            case SORTMODE_NEWEST:
                return context.getResources().getDimensionPixelOffset(R.dimen.fanga_library_anchor_text_small);
            default:
                return context.getResources().getDimensionPixelOffset(R.dimen.fanga_library_anchor_text_medium);
        }
    }

    /**
     * Title, author and unlisted modes fall back to "#"; the three date modes fall back to the
     * empty string.
     */
    public String getDefaultLetter(Context context) {
        switch (mode) {
            case SORTMODE_TITLE:
                return DEFAULT_LETTER;
            case SORTMODE_LAST_READ:
                return DEFAULT_EXCLUDE;
            case SORTMODE_LAST_PURCHASED:
                return DEFAULT_EXCLUDE;
            case SORTMODE_AUTHOR:
                return DEFAULT_LETTER;
            case SORTMODE_NEWEST:
                return DEFAULT_EXCLUDE;
            default:
                return DEFAULT_LETTER;
        }
    }

    public Collator getCollator() {
        return collator;
    }

    /**
     * Maps a day offset to a label: 0 is today, 1 is day, 2 to 7 is week, 8 to 30 is month, and
     * anything above 30 keeps the default string. With 3, the first two checks fail and day <= 7
     * picks the week label.
     */
    protected String getLastDateStringWithDay(Context context, int day) {
        String lastDateString = context.getResources().getString(R.string.fanga_library_last_default);
        if (day == 0) {
            lastDateString = context.getResources().getString(R.string.fanga_library_last_today);
        } else if (day == 1) {
            lastDateString = context.getResources().getString(R.string.fanga_library_last_day);
        } else if (day <= 7) {
            lastDateString = context.getResources().getString(R.string.fanga_library_last_week);
        } else if (day <= 30) {
            lastDateString = context.getResources().getString(R.string.fanga_library_last_month);
        }
        return lastDateString;
    }

    /**
     * Returns local midnight of today, moved by day days, in milliseconds; -7 gives midnight seven
     * days ago. Truncating to midnight makes each threshold a whole calendar day.
     */
    protected long getDayTimestamp(int day) {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, day);

        Date date = calendar.getTime();
        return date.getTime();
    }

    /**
     * Linear search using the collator, so a lowercase or accented letter such as "é" finds "E" at
     * index 5. "#" is index 0, and characters such as digits give -1.
     */
    protected int indexOfInAlphabet(String letter) {
        for (int k = 0; k < ALPHABET.size(); k++) {
            if (getCollator().compare(ALPHABET.get(k), letter) == 0) {
                return k;
            }
        }
        return -1;
    }
}
