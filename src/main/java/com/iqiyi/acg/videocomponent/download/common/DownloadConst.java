/*
 * Holds shared download state and the table of download qualities. The static flag and counter are
 * accessed through synchronized accessors, and the flag is also volatile. DownloadRate pairs each
 * quality with a numeric value and a display title, and the rate dialog attaches these constants
 * to its option views.
 */
package com.iqiyi.acg.videocomponent.download.common;

public class DownloadConst {

    public static volatile boolean running = false;
    public static int currentValue = 0;

    public static synchronized void setPaused(boolean isPaused) {
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized int getCurrentValue() {
        return currentValue;
    }

    public static synchronized void setCurrentValue(int currentValue) {
        DownloadConst.currentValue = currentValue;
    }

    public enum DownloadRate {
        /**
         * The values do not rise with quality. For example, getValue gives 4 for 360P but 128 for
         * the first constant and 512 for 1080P.
         */
        SUPER_FAST(128, "省流"),
        FAST_360P(4, "360P"),
        HIGH_480P(8, "480P"),
        SUPER_HIGHT_720P(16, "720P"),
        BLUE_RAY_1080P(512, "1080P");

        String title;
        int value;

        DownloadRate(int rate, String title) {
            this.value = rate;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }
    }
}
