/*
 * Holds a user's danmaku display settings (opacity, font size, speed, quantity, hot level and a
 * set of block switches) and derives the values the player uses from them. getQuantity adjusts the
 * stored quantity for the invoker's viewport mode and the per-cid full-quantity setting.
 * getRowCounts then turns that adjusted quantity into a row count for a given area height and line
 * height. getConfigContent packs several settings into a comma-separated string, two
 * switch-visibility checks read global cloud-control states, and equals compares only a subset of
 * the fields.
 */
package com.iqiyi.danmaku.contract.model.bean;

import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.config.DanmakuSettingConfigHelp;
import com.iqiyi.danmaku.ExtendedDanmakuInvoker;
import com.iqiyi.danmaku.sideview.SideViewUtils;

import java.util.List;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 弹幕显示与屏蔽设置
 */
public class DanmakuShowConfig {
    private boolean openDanmaku;
    private boolean moudle;
    private boolean blockTop, blockBottom, blockColours, blockImageEmojis, blockSpoiler, blockRedPacket, blockTheme, blockOutlineArea;
    private boolean blockSystemDanmaku;
    private boolean blockDanmakuInSubtitleArea;
    private boolean defaultSwitchOpen = false;
    public static boolean sSimpleSwitch;

    public boolean isDefaultSwitchOpen() {
        // Returns false whenever cloud control has closed the default-open switch, even right
        // after setDefaultSwitchOpen(true), because the stored flag is combined with
        // isShowDefaultOpenSwitchLayout.
        return defaultSwitchOpen && isShowDefaultOpenSwitchLayout();
    }

    public void setDefaultSwitchOpen(boolean defaultSwitchOpen) {
        this.defaultSwitchOpen = defaultSwitchOpen;
    }

    /**
     * Font value matched against the FontSizeType.size values in getConfigContent; any value that
     * matches none of them encodes as 0.
     */
    private int font;
    private int speed;
    /**
     * Raw user quantity; getQuantity(IDanmakuInvoker) may replace it with a fixed vertical default
     * depending on the viewport.
     */
    private int quantity;
    private int transparency;
    private boolean isUserSettingChange = false;
    private List<String> filterKeywords;

    public boolean isUserSettingChange() {
        return isUserSettingChange;
    }

    public void setUserSettingChange(boolean userSettingChange) {
        isUserSettingChange = userSettingChange;
    }

    public List<String> getFilterKeywords() {
        return filterKeywords;
    }

    public void setFilterKeywords(List<String> filterKeywords) {
        this.filterKeywords = filterKeywords;
    }

    private int mHotLevel;

    public int getHotLevel() {
        return mHotLevel;
    }

    public void setHotLevel(int hotLevel) {
        this.mHotLevel = hotLevel;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public boolean isOpenDanmaku() {
        return openDanmaku;
    }

    public void setOpenDanmaku(boolean openDanmaku) {
        this.openDanmaku = openDanmaku;
    }

    public boolean isMoudle() {
        return moudle;
    }

    public void setMoudle(boolean moudle) {
        this.moudle = moudle;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public boolean isBlockTop() {
        return blockTop;
    }

    public void setBlockTop(boolean blockTop) {
        this.blockTop = blockTop;
    }

    public boolean isBlockBottom() {
        return blockBottom;
    }

    public void setBlockBottom(boolean blockBottom) {
        this.blockBottom = blockBottom;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public void setBlockColours(boolean blockColours) {
        this.blockColours = blockColours;
    }

    public boolean isBlockImageEmojis() {
        return blockImageEmojis;
    }

    public void setBlockImageEmojis(boolean blockImageEmojis) {
        this.blockImageEmojis = blockImageEmojis;
    }

    public boolean isBlockSpoilerDanmaku() {
        return blockSpoiler;
    }

    public void setBlockSpoilerDanmaku(boolean blockSpoiler) {
        this.blockSpoiler = blockSpoiler;
    }

    public boolean isBlockRedPacket() {
        return blockRedPacket;
    }

    public void setBlockRedPacket(boolean blockRedPacket) {
        this.blockRedPacket = blockRedPacket;
    }

    public boolean isBlockTheme() {
        return blockTheme;
    }

    public void setBlockTheme(boolean blockTheme) {
        this.blockTheme = blockTheme;
    }

    public boolean isBlockOutlineArea() {
        return blockOutlineArea;
    }

    public void setBlockOutlineArea(boolean blockOutlineArea) {
        this.blockOutlineArea = blockOutlineArea;
    }

    public boolean isBlockSystemDanmaku() {
        return blockSystemDanmaku;
    }

    public void setBlockSystemDanmaku(boolean blockSystemDanmaku) {
        this.blockSystemDanmaku = blockSystemDanmaku;
    }

    public boolean isBlockDanmakuInSubtitleArea() {
        return blockDanmakuInSubtitleArea;
    }

    public void setBlockDanmakuInSubtitleArea(boolean blockDanmakuInSubtitleArea) {
        this.blockDanmakuInSubtitleArea = blockDanmakuInSubtitleArea;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Builds "transparency,fontIndex,speedIndex,quantity", with the font mapped to 1 to 4 by
     * FontSizeType (0 for any other size) and the index from SideViewUtils shifted up by one;
     * quantity here is the raw field, not the viewport-adjusted value. For example transparency
     * 86, font 23, quantity 25 and a speed index of 1 give "86,3,2,25".
     */
    public String getConfigContent() {
        int mFont = 0;
        if (font == DanmakuShowSetting.FontSizeType.SIZE_MIN.size) {
            mFont = 1;
        } else if (font == DanmakuShowSetting.FontSizeType.SIZE_NORMAL.size) {
            mFont = 2;
        } else if (font == DanmakuShowSetting.FontSizeType.SIZE_BIG.size) {
            mFont = 3;
        } else if (font == DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size) {
            mFont = 4;
        }
        int speedIndex = SideViewUtils.getSpeedIndex(speed);
        int mSpeed = speedIndex + 1;
        int showQuantity = quantity;
        StringBuilder sb = new StringBuilder();
        sb.append(transparency);
        sb.append(",");
        sb.append(mFont);
        sb.append(",");
        sb.append(mSpeed);
        sb.append(",");
        sb.append(showQuantity);
        return sb.toString();
    }

    /**
     * 获取当前弹幕行的行数
     */
    public int getRowCounts(float lineHeight, int areaHeight, IDanmakuInvoker danmakuInvoker) {
        // With a raw-quantity invoker the quantity itself is returned as the row count, skipping
        // the height calculation and the 100 cap.
        if (danmakuInvoker instanceof ExtendedDanmakuInvoker && ((ExtendedDanmakuInvoker) danmakuInvoker).useRawQuantity()) {
            return getQuantity(danmakuInvoker);
        }
        // Fallback of 3 rows when either height is zero or negative, which also keeps the division
        // below from running with a zero line height.
        int rowsInOneScreen = 3;
        if (areaHeight > 0 && lineHeight > 0) {
            float quantity = getQuantity(danmakuInvoker);
            // Quantity is read as a percentage of the area height and capped at 100, so
            // QUANTITY_MAX of 200 gives the same number of rows as 100.
            float limitQuantity = quantity > 100 ? 100 : quantity;
            float percent = limitQuantity / 100;
            // Example: area 600, line height 40, quantity 25 gives floor(600 * 0.25 / 40) =
            // floor(3.75) = 3 rows; a line taller than the usable height floors to 0 and is raised
            // to 1 on the next line.
            rowsInOneScreen = (int) Math.floor(areaHeight * percent / lineHeight);
            rowsInOneScreen = rowsInOneScreen < 1 ? 1 : rowsInOneScreen;
        }
        return rowsInOneScreen;
    }

    /**
     * 获取当前最新的弹幕量，如果是竖屏、第三视角，而且用户没有开启全量弹幕，则弹幕量减少
     */
    public int getQuantity(IDanmakuInvoker danmakuInvoker) {
        // The invoker must be non-null, because it is dereferenced unless it is a raw-quantity
        // ExtendedDanmakuInvoker.
        int mQuantity = quantity;
        if (danmakuInvoker instanceof ExtendedDanmakuInvoker && ((ExtendedDanmakuInvoker) danmakuInvoker).useRawQuantity()) {
            return mQuantity;
        }
        // 视口模式 4、3：竖屏全屏、第三视角
        if ((danmakuInvoker.getPlayViewportMode() == 4
                || danmakuInvoker.getPlayViewportMode() == 3)
                && !DanmakuSettingConfigHelp.isFullQuantityEnabled(danmakuInvoker.getCid())) {
            // Fixed value of 10 in these modes regardless of the stored quantity, so a stored 25
            // becomes 10 unless full quantity is enabled for the invoker's cid.
            return DanmakuShowSetting.QUANTITY_VERTICAL_FULL_DEFAULT;
        }
        return mQuantity;
    }

    /**
     * 云控未关闭默认开启开关时，展示该开关
     */
    public boolean isShowDefaultOpenSwitchLayout() {
        // Any state other than CLOSE, including states besides OPEN, shows the switch.
        return !(CloudControlCollection.DEFAULT_OPEN_SWTICH.getState() == DanmakuCloudControl.SwitchStatesEnum.CLOSE);
    }

    public boolean isShowBlockSpoilerSwitch() {
        // Unlike the default-open check, only an explicit OPEN state shows the spoiler switch.
        return (CloudControlCollection.BLOCK_SPOILER.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DanmakuShowConfig)) {
            return false;
        }
        DanmakuShowConfig config = (DanmakuShowConfig) obj;
        // Compares transparency, font, speed, hot level, every block flag and the raw
        // defaultSwitchOpen field. openDanmaku, moudle, quantity, filterKeywords and
        // isUserSettingChange are left out, so configs that differ only in those count as equal.
        return (transparency == config.transparency
                && font == config.font
                && speed == config.speed
                && mHotLevel == config.mHotLevel
                && blockDanmakuInSubtitleArea == config.blockDanmakuInSubtitleArea
                && blockTop == config.blockTop
                && blockBottom == config.blockBottom
                && blockOutlineArea == config.blockOutlineArea
                && blockColours == config.blockColours
                && blockImageEmojis == config.blockImageEmojis
                && blockSpoiler == config.blockSpoiler
                && blockRedPacket == config.blockRedPacket
                && blockTheme == config.blockTheme
                && blockSystemDanmaku == config.blockSystemDanmaku
                && defaultSwitchOpen == config.defaultSwitchOpen);
    }
}
