/*
 * Holds one positioned subtitle cue: start and end times, its text, and a style whose alignment,
 * margin and style-name strings drive placement in SubtitleRendererImpl.applyPosition.
 */
package com.iqiyi.video.qyplayersdk.view.subtitle;

import androidx.annotation.NonNull;

public class SubtitlePositionItem {
    public int endTime;
    public int startTime;
    public SubtitleStyle style;
    public String text;

    public static class SubtitleStyle {
        public String alignment;
        public String horizontalMargin;
        public String styleName;
        public String verticalMargin;

        @Override
        @NonNull
        public String toString() {
            // styleName is left out of this text.
            return "Style{alignment='" + this.alignment + "', horizontalMargin='" + this.horizontalMargin + "', verticalMargin='" + this.verticalMargin + "'}";
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "PositionItem{st=" + this.startTime + ", et=" + this.endTime + ", style=" + this.style + ", sub='" + this.text + "'}";
    }
}
