/*
 * Derives block view ids by adding a position to a fixed base.
 */
package org.velreren.basecard.v3.utils;

public final class ViewIdUtils {

    /**
     * 0x00FF0000 is 16711680, so position 3 gives 16711683; isValidLeftId accepts any id at or
     * above this base.
     */
    private static final int BLOCK_ID_START = 0x00FF0000;

    private ViewIdUtils() {

    }

    public static int createBlockId(int position) {
        return BLOCK_ID_START + position;
    }

    public static boolean isValidLeftId(int id) {
        return id - BLOCK_ID_START >= 0;
    }
}
