/*
 * Maps stored integer clear-mode settings to an enum and holds two mutable static thresholds;
 * getClearMode turns 0 into HIGH, 1 into Low, and any other value into INTELLIGENT.
 */
package com.iqiyi.acg.comic.creader;

public class ClearModeManager {

    public enum ImageClearMode{
        INTELLIGENT(-1),
        HIGH(0),
        Low(1);

        public int clearMode;

        ImageClearMode(int mode) {
            this.clearMode = mode;
        }

        static ImageClearMode getClearMode(int clearMode){
            return clearMode == 0 ? HIGH : clearMode == 1 ? Low : INTELLIGENT;
        }
    }

    public static double lowThreshold = 200D;
    public static double highThreshold = 10000D;
}
