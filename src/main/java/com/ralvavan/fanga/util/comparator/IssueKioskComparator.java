/*
 * Orders IssueKiosk items by the chapter number parsed from their metadata when the mode is the
 * chapter mode. Any other mode yields a comparator that reports every pair as equal. The inherited
 * descendant flag sets the direction at comparison time, and every section header is the mode's
 * default letter.
 */
package com.ralvavan.fanga.util.comparator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.fanga.controller.metadata.FangaMetadataIssue;

import java.util.Comparator;

public class IssueKioskComparator extends BaseComparator<IssueKiosk> {

    /**
     * Parcel factory; the new instance reads mode then descendant and starts without a cached
     * comparator.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public BaseComparator createFromParcel(Parcel source) {
            return new IssueKioskComparator(source);
        }

        @Override
        public BaseComparator[] newArray(int size) {
            return new BaseComparator[size];
        }
    };

    public IssueKioskComparator(int mode, int descendant) {
        super(mode, descendant);
    }

    public IssueKioskComparator(Parcel parcel) {
        super(parcel);
    }

    @Override
    public Comparator<IssueKiosk> getComparator(final Context context) {
        // Cached after the first call, so switching mode afterwards does not change the returned
        // comparator. The direction flag is still honoured because it is read on each compare.
        if (comparator == null) {
            switch (mode) {
                case SORTMODE_CHAPTER:
                    comparator = new Comparator<IssueKiosk>() {
                        @Override
                        public int compare(IssueKiosk lhs, IssueKiosk rhs) {
                            FangaMetadataIssue metaA = new FangaMetadataIssue(lhs.getMetaDatas());
                            FangaMetadataIssue metaB = new FangaMetadataIssue(rhs.getMetaDatas());

                            int result = BEFORE;
                            // Example: chapters 2 and 9 with ASCENDANT give BEFORE, so 2 sorts
                            // first. With DESCENDANT they give AFTER, and 9 sorts first.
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
                    // All pairs compare equal, so the resulting order depends on the sort's
                    // stability.
                    comparator = new Comparator<IssueKiosk>() {
                        @Override
                        public int compare(IssueKiosk lhs, IssueKiosk rhs) {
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
            IssueKiosk item) {
        // The result does not depend on the item; for the chapter mode it is "#".
        return getDefaultLetter(context);
    }
}
