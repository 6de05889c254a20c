/*
 * Ranks volunteers by the sum of their bubble, translation and panel counts. The direction
 * defaults to DESCENDANT, so the largest total comes first until setDescendant switches it.
 */
package com.ralvavan.fanga.util.comparator;

import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;

import java.util.Comparator;

/**
 * Comparator used to compare {@link com.ralvavan.dp.reader.model.json.volunteers.Volunteer}
 * Depending on {@link #descendant} value, sorting order will be ascending or descending.
 */
public class VolunteerComparator implements Comparator<Volunteer> {

    public static final int ASCENDANT = 1;
    public static final int DESCENDANT = 0;

    public static final int EQUALS = 0;
    public static final int AFTER = 1;
    public static final int BEFORE = -1;

    /**
     * Only ASCENDANT changes the behavior; any other value sorts totals from high to low.
     */
    private int descendant = DESCENDANT;


    @Override
    public int compare(Volunteer lhs, Volunteer rhs) {
        int sumA = lhs.getNbBubble() + lhs.getNbTranslation() + lhs.getNbPanel();
        int sumB = rhs.getNbBubble() + rhs.getNbTranslation() + rhs.getNbPanel();

        // With totals 10 and 4, the default direction makes lhs return BEFORE, so it sorts first;
        // with ASCENDANT it returns AFTER. Equal totals return EQUALS.
        int result = BEFORE;
        if (sumA < sumB) {
            result = AFTER;
            if (descendant == ASCENDANT) {
                result = BEFORE;
            }
        } else if (sumA > sumB) {
            result = BEFORE;
            if (descendant == ASCENDANT) {
                result = AFTER;
            }
        } else {
            result = EQUALS;
        }

        return result;
    }

    public int getDescendant() {
        return descendant;
    }

    public void setDescendant(int descendant) {
        this.descendant = descendant;
    }
}
