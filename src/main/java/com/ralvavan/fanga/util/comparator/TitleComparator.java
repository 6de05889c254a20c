/*
 * Sorts library Title objects and labels their section headers according to the sort mode. Author
 * order uses the last name of the first author role in each title's metadata. Name-based modes
 * compare titles with the shared collator. Last-read order uses per-title timestamps from a
 * private SharedPreferences file, keyed through LastReadUtils. getSectionDelimiter mirrors these
 * modes, producing an alphabet letter, an author name or a relative date label.
 */
package com.ralvavan.fanga.util.comparator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.fanga.controller.metadata.BaseFangaMetadata;
import com.ralvavan.fanga.controller.metadata.FangaMetadataTitle;
import com.ralvavan.fanga.util.LastReadUtils;

import java.util.Comparator;

public class TitleComparator extends BaseComparator<Title> {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public BaseComparator createFromParcel(Parcel source) {
            return new TitleComparator(source);
        }

        @Override
        public BaseComparator[] newArray(int size) {
            return new BaseComparator[size];
        }
    };

    public TitleComparator(int mode, int descendant) {
        super(mode, descendant);
    }

    public TitleComparator(Parcel parcel) {
        super(parcel);
    }

    @Override
    public Comparator<Title> getComparator(final Context context) {
        // Unlike the chapter comparators, a fresh comparator is built and stored on every call, so
        // a mode change takes effect on the next call.
        switch (mode) {
            case SORTMODE_AUTHOR:
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        FangaMetadataTitle metaA = new FangaMetadataTitle(lhs.getMetaDatas());
                        FangaMetadataTitle metaB = new FangaMetadataTitle(rhs.getMetaDatas());
                        // A title with no author compares as an empty last name, which the
                        // collator places ahead of named authors.
                        BaseFangaMetadata.Author authorA = BaseFangaMetadata.Author.getFirstAuthorRole(metaA.getAuthorList());
                        BaseFangaMetadata.Author authorB = BaseFangaMetadata.Author.getFirstAuthorRole(metaB.getAuthorList());
                        return collator.compare(authorA != null ? authorA.getLastName() : "", authorB != null ? authorB.getLastName() : "");
                    }
                };
                break;
            case SORTMODE_LAST_PURCHASED:
                // Purchase mode orders by title name, the same rule as title mode.
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        return collator.compare(lhs.getName(), rhs.getName());
                    }
                };
                break;
            case SORTMODE_LAST_READ:
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        int result = 0;
                        // Preferences are read twice per comparison, once per title; a title with
                        // no stored date gets 0.
                        SharedPreferences pref = context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);

                        long itemDateA = pref.getLong(LastReadUtils.getDatePreferenceString(lhs.getId()), 0);
                        long itemDateB = pref.getLong(LastReadUtils.getDatePreferenceString(rhs.getId()), 0);

                        // The later timestamp comes first whatever descendant holds. A title read
                        // at 200 against one read at 100 returns BEFORE, and never-read titles (0)
                        // go last.
                        if (itemDateA < itemDateB) {
                            result = AFTER;
                        } else if (itemDateA > itemDateB) {
                            result = BEFORE;
                        }
                        return result;
                    }
                };
                break;
            case SORTMODE_NEWEST:
                // Newest mode also compares names with the collator.
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        return collator.compare(lhs.getName(), rhs.getName());
                    }
                };
                break;
            case SORTMODE_TITLE:
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        return collator.compare(lhs.getName(), rhs.getName());
                    }
                };
                break;
            default:
                // Modes without a case here, such as chapter, treat every pair as equal.
                comparator = new Comparator<Title>() {
                    @Override
                    public int compare(Title lhs, Title rhs) {
                        return 0;
                    }
                };
                break;
        }
        return comparator;
    }

    @Override
    public String getSectionDelimiter(Context context,
            Title item) {
        // Starts from the mode's fallback: "#" for title and author, empty for the date modes.
        String section = getDefaultLetter(context);
        if (mode == SORTMODE_TITLE) {
            // An empty name keeps "#"; otherwise only the first character is looked up.
            String letter = "#";
            if (item.getName().length() > 0) {
                char c = item.getName().charAt(0);
                letter = Character.toString(c);
            }
            // The collator match folds case and accents: "été" yields "E" and "one" yields "O",
            // while "3 days" finds no entry and becomes "#".
            int index = indexOfInAlphabet(letter);
            if (index >= 0) {
                section = ALPHABET.get(index);
            } else {
                section = DEFAULT_LETTER;
            }
        } else if (mode == SORTMODE_AUTHOR) {
            FangaMetadataTitle meta = new FangaMetadataTitle(item.getMetaDatas());
            // A title with no author keeps the default "#" header.
            BaseFangaMetadata.Author author = BaseFangaMetadata.Author.getFirstAuthorRole(meta.getAuthorList());
            if (author != null) {
                String name = "";
                String firstName = author.getFirstName();
                String lastName = author.getLastName();
                // The header is the last name, then the first name: last "B" and first "A" give "B
                // A". With no last name only the first name is used, and if that is empty too the
                // header is "#".
                if (lastName.length() > 0) {
                    name = lastName + " " + firstName;
                } else {
                    name = firstName;
                }
                if (name.length() > 0) {
                    section = name;
                } else {
                    section = DEFAULT_LETTER;
                }
            }
        } else if (mode == SORTMODE_LAST_READ) {
            // Uses the same preference file and key scheme as the last-read comparator, so the
            // headers match the sort.
            SharedPreferences pref = context.getSharedPreferences("FANGA_SHARED_PREF_LAST_READ_CHAPTER", Context.MODE_PRIVATE);
            long itemDate = pref.getLong(LastReadUtils.getDatePreferenceString(item.getId()), 0);
            // Titles never read keep the default. The first threshold whose midnight falls before
            // the read time wins. A title read since midnight passes the 0-day check, giving the
            // today string; one read three days ago fails the 0- and 1-day checks and passes the
            // 7-day one, giving the week string. Anything older than 30 days keeps the default.
            if (itemDate > 0) {
                for (Integer day : LAST_READ_DAY_LIST) {
                    long previousDate = getDayTimestamp(-day);
                    if (previousDate < itemDate) {
                        section = getLastDateStringWithDay(context, day);
                        break;
                    }
                }
            }
        }
        return section;
    }
}
