/*
 * Adds the state of a system message to the right-to-left danmaku: its display stage, an optional
 * link or image, a button whose hint changes once clicked, and a hand icon drawn at its head.
 * layout runs the base movement and marks the item displayed once its lifetime is nearly over.
 * drawAnimtion draws the hand icon, and subclasses extend it.
 */
package com.velreren.danmaku.danmaku.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.danmaku.utils.DebugUtils;
import com.velreren.danmaku.utils.UIUtils;

public class SystemDanmaku extends R2LDanmaku {

    public String fontColor;
    public String bgColor;

    public String borderColor;

    public String iconUrl;
    public int linkType;
    public int handIconStartX;

    public int iconWidth;
    public int iconHeight;

    private boolean isSystemCached;

    /**
     * When non-empty, hasImg is true, which lets drawHandIcon draw even without a link.
     */
    private String mDisplayImgURL;
    // 系统弹幕显示的状态  0、初始化状态，未显示 1、从顶部降落开始显示，降落完毕 2、降落完毕，只显示手指动画 3、移动完毕，达到屏幕边界并消失
    private int mDisplayStatus = 0;

    private int mType;
    public boolean isSystemFiltered = false;

    private int mBtnType = 0;//0、nothing 1、link   2、gift
    private int mBtnStatus = 0; //0、no click 1、有点击按钮
    //未点击前提示语
    private String mBtnHintBeforeClick = "";
    //点击后提示语
    private String mBtnHinAfterClick = "";

    public SystemDanmaku() {
        super();
        init();
    }

    /**
     * the Constructor used to new danmaku getTracks from system
     * @param duration
     */
    public SystemDanmaku(Duration duration) {
        super(duration);
        init();
    }

    /**
     * Both constructors run this after the base constructor, so every instance starts with these
     * values until a subclass or caller changes them.
     */
    private void init() {
        tracks = 2; // 默认 center
        afterDanmakuId = "0";
    }

    @Override
    public void measure(IDisplayer disp, boolean fromWorkerThread) {
        super.measure(disp, fromWorkerThread);
    }

    public boolean hasImg() {
        return !TextUtils.isEmpty(mDisplayImgURL);
    }

    public boolean hasLink() {
        return linkType != 0;
    }

    /**
     * 是否已经展示完毕.一般展示是在系统降落弹幕降落到中间后，继续从右到左横向移动，这时已经属于显示完毕
     */
    public boolean isDisplayed() {
        return mDisplayStatus == 3;
    }

    /**
     * 移动到屏幕边界时标记为已展示完毕
     */
    @Override
    public void layout(IDisplayer disp, float fromX, float fromY) {
        super.layout(disp, fromX, fromY);
        if (isMovedOutScreenBorder()) {
            mDisplayStatus = 3;
            DebugUtils.d("SystemDanmaku", "mDisplayStatus ST_DISPLAYED");
        }
    }

    private boolean isMovedOutScreenBorder() {
        long deltaDuration = mTimer.currMillisecond - getActualTime();
        // This is true once fewer than 16 ms of the lifetime remain, and also past the end; e.g.
        // duration 5000 at 4990 ms elapsed leaves 10, so the status becomes 3.
        return (duration.value - deltaDuration) < 16;
    }

    public void setDisplayStatus(int mDisplayStatus) {
        this.mDisplayStatus = mDisplayStatus;
    }

    /**
     * 绘制一次动画
     *
     * @param canvas
     */
    public void drawAnimtion(ICanvas<?> canvas) {
        if (canvas == null) return;
        drawHandIcon(canvas, R.drawable.system_danmaku_hand);
    }

    public boolean isButton() {
        return mType == 2;
    }

    /**
     * 获取是否有被点击
     */
    public int getBtnStatus() {
        return mBtnStatus;
    }

    /**
     * 防止多次点击
     */
    public boolean isEnableClick() {
        // Clicks stay enabled for every status other than 1.
        return 1 != mBtnStatus;
    }

    /**
     * 获取按钮提示字符串
     */
    public String getBtnHint() {
        String btnHint = "";
        // Non-button items always get an empty hint; for buttons, a status other than 0 or 1 also
        // yields the empty string.
        if (!isButton()) {
            return btnHint;
        }
        if (mBtnStatus == 1) {
            btnHint = mBtnHinAfterClick;
        } else if (mBtnStatus == 0) {
            btnHint = mBtnHintBeforeClick;
        }
        return btnHint;
    }



    public boolean isSystemCached() {
        return isSystemCached;
    }

    public void setSystemCached(boolean systemCached) {
        isSystemCached = systemCached;
    }

    /**
     * 根据手指的位置，在系统弹幕的头部绘制手指图标
     *
     * @param canvas
     */
    public void drawHandIcon(ICanvas<?> canvas, int imgResId) {
        if (canvas == null) return;
        // Nothing is drawn unless the item has a link type or an image URL.
        if (!hasLink() && !hasImg()) return;

        Resources resource = DanmakuContext.appContext.getResources();
        // The bitmap is decoded from resources on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(resource, imgResId);
        if (bitmap == null) {
            return;
        }

        // A zero width would leave the aspect ratio below without a usable divisor.
        if (bitmap.getWidth() == 0) {
            return;
        }

        // save and restore bracket the translate, so the offset does not carry over to later
        // drawing on the same canvas.
        canvas.save();

        int iconWidth = this.iconWidth;
        canvas.translate(this.getLeft() + handIconStartX, this.getTop());
        // The icon is scaled to iconWidth keeping its aspect ratio; e.g. a 40x60 bitmap with
        // iconWidth 20 gives ratio 1.5 and height 30.
        float bitmapRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        int newIconHeight = (int) (iconWidth * bitmapRatio); // scale
        bitmap = BitmapUtil.scaleBitmap(bitmap, iconWidth, newIconHeight);
        // This centres the icon vertically in the item's height, nudged down by half a dip.
        float top = (this.getHeight() - newIconHeight) / 2.0f + UIUtils.dip2px(0.5f); // image

        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, top, null);
        canvas.restore();
    }

    @Override
    public int getType() {
        return 8;
    }
}
