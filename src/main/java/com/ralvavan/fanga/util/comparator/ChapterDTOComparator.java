/*
 * Orders ChapterViewDTO rows by the chapter number in their issue metadata, but only for the
 * chapter sort mode. Every other mode gets a comparator that treats all items as equal. Direction
 * comes from the inherited descendant flag, read on each comparison. Section headers are always
 * the mode's default letter.
 */
package com.ralvavan.fanga.util.comparator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;
import com.ralvavan.fanga.data.ChapterViewDTO;

import java.util.Comparator;

public class ChapterDTOComparator extends BaseComparator<ChapterViewDTO> {

    /**
     * Recreates the comparator from the mode and direction written by
     * BaseComparator.writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public BaseComparator createFromParcel(Parcel source) {
            return new ChapterDTOComparator(source);
        }

        @Override
        public BaseComparator[] newArray(int size) {
            return new BaseComparator[size];
        }
    };

    public ChapterDTOComparator(int mode, int descendant) {
        super(mode, descendant);
    }

    public ChapterDTOComparator(Parcel parcel) {
        super(parcel);
    }

    @Override
    public Comparator<ChapterViewDTO> getComparator(final Context context) {
        // Built once per instance: a later setMode leaves the cached comparator in place. A later
        // setDescendant still takes effect, because descendant is read inside compare.
        if (comparator == null) {
            switch (mode) {
                case SORTMODE_CHAPTER:
                    comparator = new Comparator<ChapterViewDTO>() {
                        @Override
                        public int compare(ChapterViewDTO lhs, ChapterViewDTO rhs) {
                            // Metadata is parsed anew for both items on every comparison.
                            FangaMetadataIssue metaA = new FangaMetadataIssue(lhs.getIssueKiosk().getMetaDatas());
                            FangaMetadataIssue metaB = new FangaMetadataIssue(rhs.getIssueKiosk().getMetaDatas());

                            int result = BEFORE;
                            // With ASCENDANT, chapter 3 against chapter 5 returns BEFORE, so lower
                            // numbers come first. With DESCENDANT it returns AFTER, putting higher
                            // chapters first. Equal numbers return EQUALS.
                            if (metaA.getChapterNumber() < metaB.getChapterNumber()) {
                                result = AFTER;
                                if (descendant == ASCENDANT) {
                                    result = BEFORE;
                                }
                            } else if (metaA.getChapterNumber() > metaB.getChapterNumber()) {
                                result = BEFORE;
                                if (descendant == ASCENDANT) {
                                    result = AFTER;
                                }
                            } else {
                                result = EQUALS;
                            }
                            return result;
                        }
                    };
                    break;
                default:
                    // Returning 0 for every pair keeps the input order under a stable sort.
                    comparator = new Comparator<ChapterViewDTO>() {
                        @Override
                        public int compare(ChapterViewDTO lhs, ChapterViewDTO rhs) {
                            return 0;
                        }
                    };
                    break;
            }
        }
        return comparator;
    }

    @Override
    public String getSectionDelimiter(Context context,
            ChapterViewDTO item) {
        return getDefaultLetter(context);
    }
}
