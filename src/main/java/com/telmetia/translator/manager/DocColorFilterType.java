/*
 * Names four image filter modes, each with a fixed integer id that DocPageManager saves as a
 * page's colorFilter.
 */
package com.telmetia.translator.manager;

public enum DocColorFilterType {
    COLOR(1),
    GRAY_SCALE(2),
    BLACK_WHITE(3),
    PHOTOGRAPH(4);
    private int _id;

    private DocColorFilterType(int id) {
        this._id = id;
    }

    /**
     * Matches ids 1 to 3, and any other id, including 4 and unknown values such as 0, falls
     * through to PHOTOGRAPH.
     */
    public static DocColorFilterType valueOf(int id) {
        if (id == COLOR._id) {
            return COLOR;
        }
        if (id == GRAY_SCALE._id) {
            return GRAY_SCALE;
        }
        return id == BLACK_WHITE._id ? BLACK_WHITE : PHOTOGRAPH;
    }

    public int getId() {
        return this._id;
    }
}
