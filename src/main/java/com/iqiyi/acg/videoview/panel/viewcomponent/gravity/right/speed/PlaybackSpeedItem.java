/*
 * Holds one playback speed as an integer percentage, such as 125 for 1.25X, and maps known
 * percentages to display labels.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

public class PlaybackSpeedItem {
    public int speedValue;  // Value to set in playback
    public PlaybackSpeedItem(int speed, String label) {
        speedValue = speed;
    }

    public static String formatSpeedLabel(int speedValue) {
        // Only the six listed values get a label; anything else, such as 175, yields an empty
        // string.
        switch (speedValue) {
            case 75: return "0.75X";
            case 100: return "1.0X";
            case 125: return "1.25X";
            case 150: return "1.5X";
            case 200: return "2.0X";
            case 300: return "3.0X";
            default: return "";
        }
    }
}
