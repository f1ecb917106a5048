package org.velreren.android.corejar.model.tkcloud;

import java.io.Serializable;

/**
 * A preview tip of a cloud ticket video.
 */
public class TkCloudPreviewTipData implements Serializable {

    /** A clickable part of the tip: its text, what replaces it on click, where it leads and its colour. */
    public static class TkCloudExpandData implements Serializable {
        public String clickReplace;
        public String clickText;
        public String isClick;
        public String urlType;
        public String url;
        public String styleColor;
        public String rseat;
    }
}
