/*
 * Holds a card display mode as a bit set in one int. Bits 1 and 2 mean vertical or horizontal
 * orientation, 1 << 4 and 1 << 5 mean list or poster layout, and 1 << 8 through 1 << 14 are show
 * scenes. The orientation and list setters keep each pair exclusive, while setMode only ORs bits
 * in. Instances come only from DEFAULT, starting as vertical poster, and equality and hash use the
 * whole bit set.
 */
package org.velreren.basecore.card;

public class CardMode {

    /**
     * Scene flags are single bits and can be combined through setMode; nothing keeps them
     * exclusive.
     */
    public static final class ShowScene {
        public static final int SCENE_DEFAUT = 1 << 13;
        public static final int SCENE_OUTTER_EPISODE = 1 << 12;
        public static final int SCENE_POPUPANEL = 1 << 11;
        public static final int SCENE_LAND = 1 << 10;
        public static final int SCENE_DOWNLOAD = 1 << 9;
        public static final int SCENE_DLAN = 1 << 8;
        public static final int SCENE_OUTSITE = 1 << 14;
    }

    /**
     * List or Poster
     */
    public static final class ListMode {
        public static final int LIST_LIST = 1 << 4;
        public static final int LIST_POSTER = 1 << 5;
    }

    public static final class OrientationMode {
        public static final int ORIENTATION_V = 1;
        public static final int ORIENTATION_H = 2;
    }

    public static final int MODE_INVALID = -1;

    /**
     * The default is vertical poster: 1 | 32 = 33.
     */
    private int mMode = OrientationMode.ORIENTATION_V |
            ListMode.LIST_POSTER;

    private CardMode() {
        mMode = OrientationMode.ORIENTATION_V |
                ListMode.LIST_POSTER;
    }

    /**
     * Values other than the two orientation constants are ignored. From the default 33, switching
     * to horizontal clears bit 1 and sets bit 2, giving 34.
     */
    public void setOrientationMode(int mode) {
        if (mode == OrientationMode.ORIENTATION_H) {
            removeMode(OrientationMode.ORIENTATION_V);
            mMode |= mode;
        } else if (mode == OrientationMode.ORIENTATION_V){
            removeMode(OrientationMode.ORIENTATION_H);
            mMode |= mode;
        }
    }

    public void setListMode(int mode) {
        if (mode == ListMode.LIST_LIST) {
            removeMode(ListMode.LIST_POSTER);
            mMode |= mode;
        } else if (mode == ListMode.LIST_POSTER){
            removeMode(ListMode.LIST_LIST);
            mMode |= mode;
        }

    }

    /**
     * Only adds bits, and an orientation or list bit passed here is not made exclusive.
     */
    public void setMode(int mode) {
        mMode |= mode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * True only when every bit of mode is set, so a combined query such as ORIENTATION_H |
     * LIST_LIST needs both; a zero query is always true.
     */
    public boolean hasMode(int mode) {
        return (mMode & mode) == mode;
    }

    public static boolean hasMode(int mMode, int mode) {
        return (mMode & mode) == mode;
    }

    /**
     * The check comes before the XOR so that clearing a bit that is absent does not set it.
     */
    private void removeMode(int mode) {
        if ((mMode & mode) == mode) {
            mMode ^= mode;
        }
    }

    public static CardMode DEFAULT() {
        return new CardMode();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CardMode) && ((CardMode) o).mMode == mMode;
    }

    @Override
    public int hashCode() {
        return mMode;
    }
}
