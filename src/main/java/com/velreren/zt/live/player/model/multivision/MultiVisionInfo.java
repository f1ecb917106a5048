package com.velreren.zt.live.player.model.multivision;

import android.content.Context;

import java.util.List;

/** The views (camera angles) of a multi-view live and the one shown. */
public class MultiVisionInfo {
    /** How the views are laid out while more than one shows. */
    public MultiViewDisplayMode displayMode;

    /** The room's insets around the main view while a mixed layout shows. */
    public PaddingInfo paddingInfo = new PaddingInfo();

    private List<VisionItem> visionItems;

    private boolean showGuide;

    public List<VisionItem> getVisionItems() {
        return visionItems;
    }

    public void setVisionItems(List<VisionItem> visionItems) {
        this.visionItems = visionItems;
    }

    /** A multi-view live offers more than one view. */
    public boolean isValid() {
        return visionItems != null && visionItems.size() > 1;
    }

    /** The paddings come in dp; they are kept in pixels of the given screen from here on. */
    public void init(Context context) {
        if (paddingInfo == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        paddingInfo.setSidePadding((int) (paddingInfo.getSidePadding() * density + 0.5f));
        paddingInfo.setTopPadding((int) (paddingInfo.getTopPadding() * density + 0.5f));
    }

    /** Whether the room shows its first-time guides to the views. */
    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /** One view of the live as the room lists it. */
    public static class VisionItem {
        /** 0 unselected, 1 switching to it, 2 selected (shown). */
        public int state;

        private int visionId;
        private String name;
        private String cover;

        public int getVisionId() {
            return visionId;
        }

        public void setVisionId(int visionId) {
            this.visionId = visionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /** In pixels. */
    public static class PaddingInfo {
        private int sidePadding;
        private int topPadding;

        public int getSidePadding() {
            return sidePadding;
        }

        public void setSidePadding(int sidePadding) {
            this.sidePadding = sidePadding;
        }

        public int getTopPadding() {
            return topPadding;
        }

        public void setTopPadding(int topPadding) {
            this.topPadding = topPadding;
        }
    }
}
