/*
 * Extends the scrolling danmaku with the state a system danmaku carries: status codes, a display
 * status, a collapse state with two alternative texts, z-order, tap targets and image URLs. Layout
 * runs the scrolling layout first and then marks the item displayed once it is inside its time
 * window. getDisplayText2 picks its text from the waiting status and the collapse state, which
 * markCollapsed can change only while the item is waiting. drawArrow checks isRenderable2 and
 * hands a drawable to drawImage, which scales it to iconSize and draws it at the laid-out
 * position. loadImages starts fetching the background and main images.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.danmaku.utils.DebugUtils;

import java.util.List;
import java.util.Map;

public class ExtendedDanmaku extends ScrollDanmaku {


    public String backgroundUrl2;
    public String label2;
    public String subtitle2;
    public String detail;
    public String caption;
    public int kind;
    public int extra;
    /**
     * Read by isLockedMode (3), isShadowed (17), hasMode (non-zero) and isRenderable2 (1 to 12).
     */
    public int mode;
    public int offsetX;
    public int alignment;
    public int index2;
    public int lineCount2;
    private boolean pinned;
    /**
     * Read by isWaiting (2), isFailed (4) and isSpecialStatus (101); getDisplayText2 and
     * markCollapsed act only while it is 2.
     */
    private int status2;
    public String source;
    public long timeOffset2;
    public long extraTime;
    public String imageUrl;
    public String textColor;
    public String icon;
    public String uid;

    /**
     * 0 while pending; layoutAt sets it to 3, which isDisplayed reports, and setDisplayStatus can
     * write any value.
     */
    private int displayStatus = 0;
    private int zIndex;

    private String iconText;
    private String defaultText = "";
    private String altText = "";

    public List<Long> segmentTimes;
    public List<Long> segmentStarts;
    public List<Long> segmentEnds;
    public int styleCode;
    public int extraSpace;
    public int gravity2;
    public int iconSize;
    public int borderType;
    public long birthTime;
    public long delayTime;
    public long expireTime;
    public long visibleStart;
    public long visibleEnd;
    private long startTime2;
    private boolean tracking;
    private boolean highlighted;

    public String getContent() {
        return this.content;
    }

    /** A system danmaku's type (18 the attitude notice, 101 the spoiler guide ...); 0 for others. */
    private int systemType;

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public String title4;
    private Map<Integer, Long> timeMap;
    /**
     * 0 is normal and 1 is alternative, as isNormalAlign and isAlignedAlt read it; other values
     * satisfy neither.
     */
    private int alignMode = 0;
    /**
     * 0 until markCollapsed sets it to 1; getDisplayText2 chooses altText at 1 and defaultText at
     * 0.
     */
    private int collapseState = 0;
    /**
     * This class's own text, used by getContent, hasContent and setContent; hasContent treats null
     * and empty alike.
     */
    private String content;

    public long getDelayTime() {
        return this.delayTime;
    }

    public long getEndTime() {
        return this.expireTime;
    }

    public long getBirthTime() {
        return this.birthTime;
    }

    public Map<Integer, Long> getTimeMap() {
        return this.timeMap;
    }

    public int getCollapseState() {
        return this.collapseState;
    }

    public int getIndex() {
        return this.index2;
    }

    public String getTitle3() {
        return this.title4;
    }

    public boolean isFailed() {
        return this.status2 == 4;
    }

    public boolean isWaiting() {
        return this.status2 == 2;
    }

    public boolean isSpecialStatus() {
        return this.status2 == 101;
    }

    public boolean isPending() {
        return this.displayStatus == 0;
    }

    public boolean isDisplayed() {
        return this.displayStatus == 3;
    }

    public boolean isTracking() {
        return this.tracking;
    }

    public int getStatus2() {
        return this.status2;
    }

    public boolean isPinned2() {
        return this.pinned;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(this.content);
    }

    public boolean isLockedMode() {
        return this.mode == 3;
    }

    public boolean hasMode() {
        return this.mode != 0;
    }

    public boolean isAlignedAlt() {
        return this.alignMode == 1;
    }

    public boolean isTemplate() {
        return this.kind == 2;
    }

    public boolean isRenderable2() {
        // Example: mode 17 with no highlight and no failed status gives false, while mode 5 gives
        // true whatever the status.
        return this.mode > 0 && this.mode <= 12 || this.highlighted || this.isFailed();
    }

    public boolean isWithinWindow() {
        // Compares wall-clock milliseconds, not the player timer. Both bounds are excluded, so
        // when visibleEnd is not above visibleStart the result is always false.
        long now = System.currentTimeMillis();
        return now > this.visibleStart && now < this.visibleEnd;
    }

    public boolean isShadowed() {
        return this.mode == 17;
    }

    public boolean isNormalAlign() {
        return this.alignMode == 0;
    }

    public boolean isNotCollapsed() {
        return this.collapseState != 1;
    }

    public boolean isBelow(ExtendedDanmaku ady) {
        // The comparison is strict, so two items with equal zIndex are not below each other.
        return this.zIndex < ady.zIndex;
    }

    public long getStartTime() {
        return this.startTime2;
    }

    public String getIconText() {
        return this.iconText;
    }

    public String getBackgroundUrl2() {
        return this.backgroundUrl2;
    }

    /**
     * What a system danmaku's tap opens, from the system danmaku file: a router registration (page
     * jump), a biz sub id (biz jump), a link (kind 10), or what the click event carries (sub type 4).
     */
    public String pageJumpData;
    public String bizJumpData;
    public String linkData;
    public String clickEventData;

    public boolean hasPageJump() {
        return !TextUtils.isEmpty(this.pageJumpData);
    }

    public String getPageJumpData() {
        return this.pageJumpData;
    }

    public boolean hasBizJump() {
        return !TextUtils.isEmpty(this.bizJumpData);
    }

    public String getBizJumpData() {
        return this.bizJumpData;
    }

    /** A tap opens a page, a biz page or a link. */
    public boolean hasJumpLink() {
        return hasPageJump() || hasBizJump() || !TextUtils.isEmpty(this.linkData);
    }

    /** A kind the app has no own handling for, that carries its own jump. */
    public boolean isExtendedKind() {
        return hasPageJump() || hasBizJump();
    }

    public void setDisplayStatus(int f) {
        this.displayStatus = f;
    }

    private void init() {
        // Both constructors run this, so every instance starts with group 2 and filter tag "-1".
        this.groupId = 2;
        this.filterTag = "-1";
    }

    public void setStartTime2(long s) {
        this.startTime2 = s;
    }

    /**
     * The start time the base keeps is the one getStartTime answers here too.
     */
    @Override
    public void setStartTime(long s) {
        super.setStartTime(s);
        this.startTime2 = s;
    }

    public void setTracking(boolean t) {
        this.tracking = t;
    }

    public void setPinned2(boolean p) {
        this.pinned = p;
    }

    public void setHighlighted(boolean h) {
        this.highlighted = h;
    }

    public void setStatus2(int s) {
        this.status2 = s;
    }

    public void setAlignMode(int s) {
        this.alignMode = s;
    }

    public void setBlocked(boolean bl) {
        this.blocked = bl;
    }

    public void setIndex(int index) {
        this.index2 = index;
        // Keeps the label in step with the index as its decimal text; for example, 7 becomes "7".
        this.setLabel(Integer.toString(index));
    }

    public void setZIndex(int s) {
        this.zIndex = s;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeMap(Map<Integer, Long> timeMap) {
        this.timeMap = timeMap;
    }

    public void markCollapsed() {
        // Only a waiting item can collapse, and this method can only move the state to 1.
        if (!this.isWaiting()) {
            return;
        }
        this.collapseState = 1;
    }

    public void onTimeChanged(long now) {
    }

    public ExtendedDanmaku() {
        this.init();
    }

    public ExtendedDanmaku(TimeScale timeScale) {
        super(timeScale);
        this.init();
    }

    public String getDisplayText2() {
        // Example: a waiting item with collapseState 1 and an empty altText returns the empty
        // string, not defaultText, because the default is chosen only at state 0.
        if (!isWaiting()) {
            return "";
        }

        if (this.collapseState == 1 && !TextUtils.isEmpty(this.altText)) {
            return this.altText;
        }
        if (this.collapseState == 0 && !TextUtils.isEmpty(this.defaultText)) {
            return this.defaultText;
        }
        return "";
    }

    @Override
    public int getDrawType() {
        return 8;
    }

    @Override
    public void layoutAt(Canvas2 cv, float left, float top) {
        // The scrolling layout runs first, so position and selection are current before the status
        // is set; nothing here sets it back to pending.
        super.layoutAt(cv, left, top);

        if (this.isInTimeWindow()) {
            this.displayStatus = 3;

            DebugUtils.i("SystemDanmaku", "mDisplayStatus ST_DISPLAYED");
        }
    }

    @Override
    public void measureWith(Canvas2 cv, boolean reset) {
        super.measureWith(cv, reset);
    }

    public void drawImage(ICanvas<?> iCanvas, int id) {

        if (iCanvas == null) {
            return;
        }

        // Draws only when the item has a mode or content.
        if (!this.hasMode() && !this.hasContent()) {
            return;
        }

        // Decodes through the shared app context on each call. A null result or zero width ends
        // the call, and the width check also keeps the aspect-ratio division below from dividing
        // by zero.
        Bitmap bitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), id);
        if (bitmap == null) {
            return;
        }

        if (bitmap.getWidth() == 0) {
            return;
        }

        // Every early return comes before save, so save and restore stay paired.
        iCanvas.save();

        int w = this.iconSize;
        float left = this.offsetX + this.getBaseHeight();
        float top = this.getMeasuredHeight();

        // Moves the origin to the laid-out position: offsetX plus getBaseHeight (the left
        // coordinate in the scrolling parent), and getMeasuredHeight (its top).
        iCanvas.translate(left, top);

        // Height follows the bitmap's aspect ratio at width iconSize; for example, a 40x20 bitmap
        // with iconSize 24 gives 12.
        int h = (int) (w * ((float) bitmap.getHeight() / (float) bitmap.getWidth()));
        Bitmap b = BitmapUtil.scaleBitmap(bitmap, w, h);

        float scale = com.iqiyi.acg.runtime.baseutils.DensityUtil.dpToPx(0.5f);

        // Centres the scaled height against the value getAlpha returns, then moves it down by half
        // a dp in pixels.
        float offsetY = (this.getAlpha() - h) / 2.0f + scale;

        if (b != null) {
            iCanvas.drawBitmap(b, 0, offsetY, null);
        }

        iCanvas.restore();
    }

    public void drawArrow(ICanvas<?> iCanvas) {

        if (iCanvas == null) {
            return;
        }

        if (this.isRenderable2()) {
            this.drawImage(iCanvas, R.drawable.system_danmaku_arrow);
        }
    }

    public boolean selected = false;
    private boolean blocked = false;

    @Override
    public void loadImages() {
        if (!TextUtils.isEmpty(this.backgroundUrl2)) {
            BitmapUtil.loadBitmapAsync(this.backgroundUrl2, false, 0);
        }

        if (!TextUtils.isEmpty(this.imageUrl)) {
            // Templates (kind 2) pass false as the second argument and other kinds pass true; the
            // background always passes false.
            boolean upscale = !this.isTemplate();
            BitmapUtil.loadBitmapAsync(this.imageUrl, upscale, 0);
        }
    }
}
