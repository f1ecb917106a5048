/*
 * Carries one recommended video item: texts, images, tags, position, a few int codes and three
 * nested beans, plus two Exposure trackers for landscape and portrait. The trackers have no
 * setters; their getters create them on first access, so callers always get a non-null object and
 * repeated calls return the same instance. An Exposure records a start time, an end time and a
 * hasPingback flag. checkCondition decides whether the recorded interval is long enough, and reset
 * clears the tracker for reuse.
 */
package com.iqiyi.dataloader.beans.video;

import java.util.List;

public class RecommendVideoBean {

    private String brief;
    private CpackBean cpack;
    private String icon;
    private String id;
    private String image;
    private int position;
    private String recommendReason;
    private String sourceType;
    private String subTitle;
    private String title;
    private UpackBean upack;
    private int updateStatus;
    private int business;
    /**
     * May be null when never set; the getter returns this stored list itself, so changes made by
     * callers show up here.
     */
    private List<String> tags;
    private ExtBean ext;
    /**
     * Created lazily in getLandExposure and kept separate from mPortraitExposure, so each
     * orientation times its own interval.
     */
    private Exposure mLandExposure;
    private Exposure mPortraitExposure;

    public String getBrief() {
        return brief;
    }

    public int getBusiness() {
        return business;
    }

    public CpackBean getCpack() {
        return cpack;
    }

    public ExtBean getExt() {
        return ext;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Exposure getLandExposure() {
        // Creates the tracker on the first call only; later calls return that same object with
        // whatever times and flag it already holds.
        if (mLandExposure == null) {
            mLandExposure = new Exposure();
        }
        return mLandExposure;
    }

    public Exposure getPortraitExposure() {
        if (mPortraitExposure == null) {
            mPortraitExposure = new Exposure();
        }
        return mPortraitExposure;
    }

    public int getPosition() {
        return position;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public UpackBean getUpack() {
        return upack;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public void setCpack(CpackBean cpack) {
        this.cpack = cpack;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpack(UpackBean upack) {
        this.upack = upack;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public static class CpackBean {

        private int mark;
        private String rand;
        private int reason;

        public int getMark() {
            return mark;
        }

        public String getRand() {
            return rand;
        }

        public int getReason() {
            return reason;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public void setRand(String rand) {
            this.rand = rand;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }

    public static class UpackBean {

        private String abId;
        private String requestId;
        private int slv;

        public String getAbId() {
            return abId;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getSlv() {
            return slv;
        }

        public void setAbId(String abId) {
            this.abId = abId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setSlv(int slv) {
            this.slv = slv;
        }
    }

    /**
     * Its only flag is videoVertical, which is false unless set.
     */
    public static class ExtBean {
        private boolean videoVertical;

        public boolean isVideoVertical() {
            return videoVertical;
        }

        public void setVideoVertical(boolean videoVertical) {
            this.videoVertical = videoVertical;
        }
    }

    /**
     * Its fields are public and mutable, and they are shared by every caller holding the instance
     * returned from the lazy getters.
     */
    public static class Exposure {
        public boolean hasPingback;
        public long startTime;
        public long endTime;

        /**
         * Returns false while startTime is 0 or negative; otherwise it returns true once the
         * interval reaches 200 in the same units as the stored times. For example, start 1000 and
         * end 1150 give 150, so false; end 1200 gives exactly 200, so true; an end left at 0 gives
         * -1000, so false. hasPingback is not consulted.
         */
        public boolean checkCondition() {
            if (startTime <= 0) {
                return false;
            }
            return endTime - startTime >= 200;
        }

        public void reset() {
            // Zeroes both times, so checkCondition returns false until startTime is set again, and
            // clears hasPingback.
            startTime = endTime = 0;
            hasPingback = false;
        }
    }
}
