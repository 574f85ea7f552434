/*
 * Maps a platform id to an API id through two fixed tables of {platId, apiId} pairs, each searched
 * in order by a static lookup method. A lookup returns the whole matching row, or null when the id
 * is absent.
 */
package com.jh.mediation.adapters;

public class DbtApiIdsProvider {

    /**
     * Pairs used by getDbtVideoIntersApiIds; both rows also appear in DBT_API_IDS with the same
     * values.
     */
    public static final int[][] DBT_VIDEO_INTERS_API_IDS = new int[][]{
            {522, 22},
            {524, 24},
    };

    /**
     * Column 0 is the platform id looked up, column 1 the API id returned beside it; for example,
     * 517 maps to 1.
     */
    public static final int[][] DBT_API_IDS = new int[][]{
            {501, 2},
            {502, 4},
            {503, 5},
            {504, 6},
            {505, 7},
            {506, 8},
            {507, 9},
            {508, 10},
            {509, 11},
            {510, 12},
            {511, 13},
            {512, 14},
            {513, 15},
            {514, 16},
            {515, 17},
            {516, 18},
            {517, 1},
            {518, 3},
            {519, 19},
            {520, 20},
            {521, 21},
            {522, 22},
            {523, 23},
            {524, 24},
            {525, 25},
            {526, 26},
            {527, 27},
            {528, 28},
            {529, 29},
            {530, 30},
            {531, 31},
            {532, 32},
            {533, 33},
            {534, 34},
            {535, 35},
            {536, 36},
            {537, 37},
            {538, 38},
            {539, 39},
            {540, 40}
    };

    /**
     * Linear scan that returns the first row whose column 0 equals platId, so getDbtApiIds(503)
     * yields {503, 5}. The row is the table's own array, so writing into it changes the table.
     */
    public static int[] getDbtApiIds(int platId) {
        for (final int[] adapterPair : DBT_API_IDS) {
            if (adapterPair[0] == platId) {
                return adapterPair;
            }
        }
        // Any id outside the table, such as 600, gives null, so callers must check before reading
        // index 1.
        return null;
    }

    public static int[] getDbtVideoIntersApiIds(int platId) {
        for (final int[] adapterPair : DBT_VIDEO_INTERS_API_IDS) {
            if (adapterPair[0] == platId) {
                return adapterPair;
            }
        }
        return null;
    }
}
