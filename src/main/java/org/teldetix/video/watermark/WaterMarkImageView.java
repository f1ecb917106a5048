/*
 * Shows a player watermark icon that alternates on a main-thread timer between two positions: even
 * indices sit at the top right of the video area and odd indices at the bottom right. Callers
 * supply the surface size, the shown area size, a scale ratio and flags for orientation, VR,
 * picture-in-picture and custom margins, and updateLayout turns these into RelativeLayout rules, a
 * size and margins. showIndex is the hub: it records the index, notifies listeners, lays the view
 * out again, picks the icon set (custom, controller-supplied or channel default) and, when
 * looping, posts a delayed message whose handler calls switchToIndex. switchToIndex fades the icon
 * out, then fades the next icon in, and that fade-in queues the following switch. The view's tag
 * holds the index to display as an Integer, with null read as 0, and the switch, fade and layout
 * paths all share it.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerViewController;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class WaterMarkImageView extends AppCompatImageView {
    // 本组件向外提供的图标位置索引数(暴露给内部的索引值按升序排列，从0开始)
    private static final int[] DEFAULT_TIMER_COUNTS = {299_500, 119_500};
    /**
     * ICON_COUNT is 2, the length of the timer array above, and every index is reduced modulo it:
     * 0, 2 and 4 share slot 0, and odd indices share slot 1. The timer array holds the delay in
     * milliseconds before each slot is left: 299,500 for slot 0 and 119,500 for slot 1.
     */
    private static final int ICON_COUNT = DEFAULT_TIMER_COUNTS.length;

    /**
     * Supplies the player view size and the channel id. While it is null, immediate layout updates
     * do nothing and the channel lookup returns -1.
     */
    private PlayerViewController videoModel;
    private boolean verticalVideo = false;
    /**
     * Multiplies each drawable's intrinsic size. updateLayout does nothing while this is 0 or
     * below, so setScaleRatio must run before anything is positioned.
     */
    private float scaleRatio = 0f;
    /**
     * Size of the shown player area. When it is larger than the surface, half the difference is
     * added to the margins so the icon stays over the video itself.
     */
    private int showWidth = 0;
    private int showHeight = 0;
    /**
     * Surface size set by onSurfaceSizeChanged. The percentage margins are taken from it.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Icon set indexed by slot. It starts as the default pair and is replaced by loadDrawables on
     * every showIndex.
     */
    private Drawable[] drawables;

    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private IWaterMarkController waterMarkController;
    private boolean landscape = false;
    private boolean vrType = false;
    private boolean inVRMode = false;

    /**
     * Picture-in-picture flag and pixel size. onPipModeChangedDp stores the size, and leaving
     * picture-in-picture resets it to 0.
     */
    private boolean inPipMode = false;
    private int pipWidth = 0;
    private int pipHeight = 0;

    /**
     * Intrinsic sizes of the two default drawables. getPipSizeArray scales them to size the icon
     * in picture-in-picture.
     */
    private int baseAWidth = 0;
    private int baseAHeight = 0;
    private int baseBWidth = 0;
    private int baseBHeight = 0;


    /**
     * Index last passed to showIndex or set by showFirstIcon and showSecondIcon, or -1 before any
     * show. updateLayout uses it to choose the side, while the tag chooses the image size.
     */
    private int currentIndex;
    /**
     * Listeners that showIndex notifies with each new index. The list is cleared on detach.
     */
    private ArrayList<WaterMarkPositionListener> indexCallbacks;

    /**-------------------custom watermark--margin start-------------------------*/
    private int customMarginTop = 0;
    /**
     * Custom margins replace the computed ones only when they are above 0. Left is never stored,
     * the top value applies only to the top-right slot, and the bottom value only to the
     * bottom-right slot.
     */
    private int customMarginRight = 0;
    private int customMarginBottom = 0;
    /**-------------------custom watermark--margin end-------------------------*/

    //水印topmargin百分比
    private float topMarginPercent = -1;
    //水印距视频区域上边沿的最小距离(dp)
    private float minTopMarginDp = 0;

    /**-------------------custom drawables start-------------------------*/
    //自定义水印图标
    private Drawable[] controllerDrawables;

    //默认水印图标ID
    private int[] defaultDrawableIds = new int[]{R.drawable.player_watermark_zh_land, R.drawable.player_watermark_en_land};

    //儿童频道水印图标ID
    private final int[] childrenDrawableIds = new int[]{R.drawable.player_watermark_zh_land_children,
            R.drawable.player_watermark_zh_land_children};
    //体育频道图标ID
    private final int[] sportDrawableIds = new int[]{R.drawable.player_watermark_zh_land_sport,
            R.drawable.player_watermark_en_land};

    /**
     * Posts the delayed switch messages. Each message's what is the slot (0 or 1) being left.
     */
    private WatermarkHandler handler;

    /**
     * This constructor loads the default drawables and base sizes, like the two-argument one.
     */
    public WaterMarkImageView(Context context) {
        super(context);
        // The -1 marks that nothing has been shown yet. The list capacity is 4, which is
        // ICON_COUNT << 1.
        currentIndex = -1;
        indexCallbacks = new ArrayList<>(ICON_COUNT << 1);
        handler = new WatermarkHandler(this);
        drawables = createDrawables(defaultDrawableIds);
        initBaseSizes();
    }

    /**
     * Same set-up as the one-argument constructor. The handler must exist before any showIndex
     * call, and the base sizes are read here once for picture-in-picture scaling.
     */
    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentIndex = -1;
        indexCallbacks = new ArrayList<>(ICON_COUNT << 1);
        handler = new WatermarkHandler(this);
        drawables = createDrawables(defaultDrawableIds);
        initBaseSizes();
    }

    /**
     * Only delegates. updateLayout edits this view's existing params object in place and then
     * passes it back through here.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * With immediate true, the work is posted to the player view so its width and height are read
     * after its pending layout. Those values overwrite showWidth and showHeight before
     * updateLayout runs, and with no controller or player view nothing runs. With false,
     * updateLayout runs at once with the stored sizes.
     */
    private void scheduleLayoutUpdate(boolean immediate) {
        if (immediate) {
            if (videoModel == null) {
                return;
            }

            View pdv = videoModel.getPlayerView();
            if (pdv != null) {
                pdv.post(new Runnable() {
                    @Override
                    public void run() {
                        WaterMarkImageView.this.showWidth = pdv.getWidth();
                        WaterMarkImageView.this.showHeight = pdv.getHeight();

                        updateLayout();
                    }
                });
            }
        } else {
            updateLayout();
        }
    }

    /**
     * Queues one delayed message for the slot being left, unless one for that slot is already
     * pending, so repeated looping shows don't stack timers. Example: index 2 gives slot 0, so a
     * message with what 0 fires after 299,500 ms and the handler calls switchToIndex(1).
     */
    private void scheduleNextSwitch(int index) {
        // index 对 ICON_COUNT 取模, 实现0、1定时切换
        int mIndex = index % ICON_COUNT;
        if (handler.hasMessages(mIndex)) {
            return;
        }

        int[] timerCounts = getTimerCount();
        handler.sendEmptyMessageDelayed(mIndex, timerCounts[index % ICON_COUNT]);
    }

    /**
     * Sets the tag to 0 only when the slot for index holds no drawable. Otherwise the tag is kept.
     */
    private void resetTagIfNoDrawable(int index) {
        if (drawables[index % ICON_COUNT] == null) {
            setTag(0);
        }
    }

    /**
     * Shows the index with looping on, then starts the alpha 0-to-1 animator. That animator exists
     * only after setIndexVisibility(0); before that the icon appears without fading.
     */
    private void fadeInAt(int index) {
        showIndex(index, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    /**
     * Runs when the fade-out ends and reads the tag that switchToIndex just set, so the new icon
     * is the one that fades in. A null tag means 0.
     */
    private void fadeInCurrentTag() {
        int nextIndex = getTag() == null ? 0 : (Integer) getTag();
        fadeInAt(nextIndex);
    }

    /**
     * Gives up, leaving the earlier params unchanged, until the scale ratio is positive and both
     * the shown size and the surface size exceed 1 pixel in each direction. Otherwise it sizes the
     * view to the tagged drawable times scaleRatio, falling back to wrap content when that slot is
     * empty, and anchors it right plus top or bottom according to currentIndex.
     */
    private void updateLayout() {
        if (scaleRatio <= 0) {
            return;
        }
        if (showWidth <= 1 || showHeight <= 1) {
            return;
        }
        if (surfaceWidth <= 1 || surfaceHeight <= 1) {
            return;
        }

        // The cast requires the parent to be a RelativeLayout. The params object is edited in
        // place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Size comes from the tagged index while the side comes from currentIndex. The two can
        // differ between switchToIndex setting the tag and showIndex running.
        int index = getTag() != null ? (Integer) getTag() : 0;
        Drawable drawable = drawables[index % ICON_COUNT];
        if (drawable != null) {
            int waterMarkImgWidth = (int) (drawable.getIntrinsicWidth() * scaleRatio);
            int waterMarkImgHeight = (int) (drawable.getIntrinsicHeight() * scaleRatio);
            PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                        "mScaleRatioForBase:", scaleRatio,
                                        "; waterMarkImgWidth:", waterMarkImgWidth,
                                        "; waterMarkImgHeight:", waterMarkImgHeight);
            lp.width = waterMarkImgWidth;
            lp.height = waterMarkImgHeight;
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 最后一个索引显示在右下方，其余显示在右上方
        if (currentIndex % ICON_COUNT == ICON_COUNT - 1) {
            // Example: a 1920x1080 surface in a 1920x1440 shown area gives a right margin of 230
            // (12% of 1920 is 230.4, truncated). The bottom margin is 162 (15%) plus (1440 - 1080)
            // / 2 = 180, so 342.
            int rightMargin = (int) (surfaceWidth * 0.12f);
            int bottomMargin = (int) (surfaceHeight * 0.15f);
            if (verticalVideo) {
                rightMargin = (int) (surfaceWidth * 0.15f);
                bottomMargin = (int) (surfaceHeight * 0.12f);
            }
            if (surfaceWidth > 1 && showWidth > 1 && showWidth > surfaceWidth) {
                rightMargin += (showWidth - surfaceWidth) / 2;
            }
            if (surfaceHeight > 1 && showHeight > 1 && showHeight > surfaceHeight) {
                bottomMargin += (showHeight - surfaceHeight) / 2;
            }
            if (topMarginPercent > 0) {
                // Moves the icon by showHeight times the distance of the percentage from 0.5. With
                // showHeight 1000 and 0.6, the bottom margin drops by 100 and the icon moves down;
                // the result may go negative.
                bottomMargin -= (int) ((float) showHeight * (topMarginPercent - 0.5f));   //允许适配成负值
            }
            // Custom right and bottom values above 0 replace everything computed so far, including
            // the letterbox offsets.
            if (customMarginRight > 0) {
                rightMargin = customMarginRight;
            }
            if (customMarginBottom > 0) {
                bottomMargin = customMarginBottom;
            }
            lp.setMargins(0, 0, rightMargin, bottomMargin);
            // Clears the top rule before adding the bottom one, because RelativeLayout keeps
            // earlier rules on the same params object.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            // Example: a 1920x1080 surface filling the shown area gives a right margin of 96 (5%)
            // and a top margin of 86 (8% of 1080 is 86.4, truncated).
            int rightMargin = (int) (surfaceWidth * 0.05f);
            int topMargin = (int) (surfaceHeight * 0.08f);
            if (verticalVideo) {
                rightMargin = (int) (surfaceWidth * 0.08f);
                topMargin = (int) (surfaceHeight * 0.05f);
            }
            if (surfaceHeight > 1 && showHeight > 1 && showHeight > surfaceHeight) {
                topMargin += (showHeight - surfaceHeight) / 2;
            }
            if (surfaceWidth > 1 && showWidth > 1 && showWidth > surfaceWidth) {
                rightMargin += (showWidth - surfaceWidth) / 2;
            }
            if (topMarginPercent > 0) {
                // The same percentage is added here rather than subtracted. With showHeight 1000
                // and 0.6, the top margin grows by 100 and the icon moves down.
                topMargin += (int) ((double) showHeight * (topMarginPercent - 0.5));
            }
            // The minimum is applied only in portrait, is converted from dp to pixels, and can
            // only raise the margin. A custom top margin below still overrides it.
            if (!landscape && minTopMarginDp > 0) {
                int min = DensityUtils.dip2px(QyContext.getAppContext(), minTopMarginDp);
                topMargin = Math.max(topMargin, min);
            }
            if (customMarginTop > 0) {
                topMargin = customMarginTop;
            }
            if (customMarginRight > 0) {
                rightMargin = customMarginRight;
            }

            lp.setMargins(0, topMargin, rightMargin, 0);
            // Mirrors the bottom branch: the bottom rule is cleared so isAlignedToTop reports this
            // slot as top-aligned.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }

        // vr类型视频，水印位置在右上方，偏移量相对于小屏需要下移动一点
        if(vrType){
            // VR-type videos move further left by half of the narrower of the surface and shown
            // widths. Both VR cases then halve the top margin and add a quarter of the shown
            // height, so 86 with showHeight 1080 becomes 43 + 270 = 313.
            lp.rightMargin += surfaceWidth > showWidth ? showWidth/2 : surfaceWidth/2;
            lp.topMargin = lp.topMargin /2 + showHeight /4;
        } else if(inVRMode){
            lp.topMargin = lp.topMargin /2 + showHeight /4;
        }

        // 小窗状态,水印的大小变化
        if (inPipMode) {
            // Picture-in-picture replaces the size and margins only when getPipSizeArray returns
            // positive values. Otherwise the size and margins computed above stay.
            int[] pipSizeArray = getPipSizeArray();
            if (pipSizeArray[0] > 0 && pipSizeArray[1] > 0) {
                lp.width = pipSizeArray[0];
                lp.height = pipSizeArray[1];
                //设置边距为15dp
                int margin = DensityUtils.dip2px(15.0f);
                // Top, right and bottom margins become 15 dp each, converted to pixels; the left
                // margin stays 0.
                lp.setMargins(0, DensityUtils.dip2px(15.0f), margin, margin);
            }
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "updateLayout TopMargin:", lp.topMargin,
                                    "; rightMargin:", lp.rightMargin,
                                    "; bottomMargin:" + lp.bottomMargin,
                                    "; mScaleRatioForBase:", scaleRatio);
        // Passing the same params back and requesting layout makes the parent apply the new rules
        // and margins.
        setLayoutParams(lp);
        requestLayout();
    }

    /**
     * Reads each default drawable's intrinsic size once. A slot counts as unloaded while both its
     * width and height are 0.
     */
    private void initBaseSizes() {
        if (baseAWidth == 0 && baseAHeight == 0) {
            int waterMarkResId = R.drawable.player_watermark_zh_land;
            Drawable drawable = getContext().getResources().getDrawable(waterMarkResId);
            baseAHeight = drawable.getIntrinsicHeight();
            baseAWidth = drawable.getIntrinsicWidth();
        }

        if (baseBWidth == 0 && baseBHeight == 0) {
            int waterMarkResId = R.drawable.player_watermark_en_land;
            Drawable drawable = getContext().getResources().getDrawable(waterMarkResId);
            baseBHeight = drawable.getIntrinsicHeight();
            baseBWidth = drawable.getIntrinsicWidth();
        }
    }

    /**
     * True only when the top rule is set to RelativeLayout.TRUE, which updateLayout does for an
     * even currentIndex. showIndex hides the view when this disagrees with the index's slot.
     */
    private boolean isAlignedToTop() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        return lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    /**
     * 提供给外部的索引值从0开始，从小到大排序
     * @return current index
     */
    public int getCurrentWaterMarkIndex() {
        return currentIndex;
    }

    /**
     * 设置水印是否在VR模式
     */
    public void setInVRMode(boolean inVRMode) {
        this.inVRMode = inVRMode;
    }

    /**
     * 获取回调List
     */
    public ArrayList<WaterMarkPositionListener> getWaterMarkIndexCallbacks() {
        // Returns the live list, so callers can change it directly. It is emptied on detach.
        return indexCallbacks;
    }

    public void setVideoModel(PlayerViewController videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * 设置水印图标控制器
     */
    public void setIWaterMarkController(IWaterMarkController controller) {
        waterMarkController = controller;
    }

    //set Pip mode and size
    public void onPipModeChanged(boolean isInPipMode) {
        PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                "onPipModeChanged isInPipMode:", isInPipMode);
        // Entering uses the size stored earlier by onPipModeChangedDp. On exit the flag is cleared
        // first, so the layout pass skips the picture-in-picture block, and the stored size is
        // zeroed afterwards.
        inPipMode = isInPipMode;
        if (isInPipMode) {
            // 调整小窗大小和边距后，更新大小
            updateLayout();
        } else {
            // 退出小窗
            scheduleLayoutUpdate(false);
            pipWidth = 0;
            pipHeight = 0;
        }
    }

    /**
     * The flag changes even when width or height is 0 or below, but then no layout runs. Otherwise
     * the dp size is converted to pixels and stored before laying out on entry, or the view is
     * laid out without the block and the size cleared on exit.
     */
    public void onPipModeChangedDp(boolean isInPipMode, int width, int height) {
        PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                " onPipModeChanged isInPipMode:", isInPipMode,
                "; widthDp:", width,
                "; heightDp:", height);
        inPipMode = isInPipMode;
        if (width > 0 && height > 0) {
            int pipWidth = DensityUtils.dip2px((width));
            int pipHeight = DensityUtils.dip2px((height));
            if (isInPipMode) {
                this.pipWidth = pipWidth;
                this.pipHeight = pipHeight;
                updateLayout();
            } else {
                // 退出小窗
                scheduleLayoutUpdate(false);
                this.pipWidth = 0;
                this.pipHeight = 0;
            }
        }
    }

    /**
     * Returns {-1, -1} unless the view is in picture-in-picture, has a stored size and has already
     * been laid out. The base size is scaled by pipWidth over the screen width: 540 on a
     * 1080-pixel screen gives 0.5, so a 200x60 base becomes 100x30. Only currentIndex exactly 1
     * uses the second base size; any other value, including 2, uses the first.
     */
    private int[] getPipSizeArray() {
        int[] pipSizes = new int[]{-1, -1};
        if (!inPipMode) {
            return pipSizes;
        }
        if (pipWidth <= 0 || pipHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return pipSizes;
        }
        int screenWidth = DeviceUtils.getScreenWidth(QyContext.getAppContext());
        double ratio = pipWidth * 1.0 / screenWidth;
        PlayerLog.logInfoFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "index:", currentIndex,
                                    "; initBWidth:", baseBWidth,
                                    "; initAWidth:", baseAWidth,
                                    "; pipWidth:", pipWidth,
                                    "； pipScale:", ratio,
                                    "; screenWidth:", screenWidth);
        if (currentIndex == 1) {
            pipSizes[0] = (int) (baseBWidth * ratio);
            pipSizes[1] = (int) (baseBHeight * ratio);
        } else {
            pipSizes[0] = (int) (baseAWidth * ratio);
            pipSizes[1] = (int) (baseAHeight * ratio);
        }
        return pipSizes;
    }

    /**
     * 设置水印垂直方向距离视频区域中心的偏移占比(values:1-0, 0.5为中心点, >0.5为往下,  <0.5为往上)
     */
    public void setTopMarginPercentage(float topMarginPercentage) {
        PlayerLog.logInfoFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "setTopMarginPercentage ", topMarginPercentage);
        // Values above 0 take effect on the next layout pass. The default -1 disables the shift.
        topMarginPercent = topMarginPercentage;
    }

    /**
     * 设置水印距离视频区域上边沿的最小距离dp
     */
    public void setMinWaterMarkTopMarginDp(float topMarginDp) {
        // Used only in portrait for the top-right slot. A value of 0 or below disables it.
        minTopMarginDp = topMarginDp;
    }

    /**
     * 设置水印横竖屏状态
     *
     * @param isLandscale true=横屏  false=竖屏
     */
    public void setIsLandscape(boolean isLandscale) {
        PlayerLog.logInfoFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "setIsLandscape ", isLandscale);
        // Also picks between the controller's landscape and portrait icon sets in loadDrawables.
        this.landscape = isLandscale;
    }

    /**
     * 设置是否为VR类型视频
     */
    public void setVRType(boolean flag) {
        vrType = flag;
    }

    /**
     * 设置水印是竖屏视频还是横屏视频
     *
     * @param isVerticalVideo true=竖屏视频，false=横屏视频（默认）
     */
    public void setVerticalVideo(boolean isVerticalVideo) {
        verticalVideo = isVerticalVideo;
    }

    /**
     * 设置自定义水印图片
     *
     * @param isLoop         是否循环切换图标
     * @param landscapeDrawables   已废弃，不再使用
     * @param portraitDrawables    自定义图标列表（传null则使用默认图标）
     */
    public void setCustomDrawables(boolean isLoop,
                                   @Deprecated Drawable[] landscapeDrawables,
                                   Drawable[] portraitDrawables) {
        // The custom array takes priority over the controller and channel icons, and its empty
        // slots are filled with defaults in place. Passing null restores the other sources. The
        // reset restarts from index 0 with the given loop flag.
        controllerDrawables = portraitDrawables;
        resetAndShow(isLoop);
    }

    /**
     * 设置水印四边距(自定义)
     */
    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        // Left is not stored. A value of 0 keeps the computed margin for that side.
        customMarginTop = top;
        customMarginRight = right;
        customMarginBottom = bottom;
        scheduleLayoutUpdate(false);
    }

    /**
     * 为0时准备淡入淡出动画并显示视图，否则清除动画
     */
    public void setIndexVisibility(int index) {
        // Index 0 creates both animators, which switchToIndex and fadeInAt need in order to fade,
        // and shows the tagged icon with looping on. Any other value only stops the current
        // animation and may reset the tag.
        if (index == 0) {
            ensureFadeInAnimator();
            ensureFadeOutAnimator();
            int nextTag = getTag() != null ? (Integer) getTag() : 0;
            showIndex(nextTag, true);
            return;
        }
        clearAnimation();
        int currentTag = getTag() != null ? (Integer) getTag() : 0;
        resetTagIfNoDrawable(currentTag);
    }

    /**
     * 切换到指定索引的水印图标
     */
    public void switchToIndex(int index) {
        // nextIcon为空则直接显示
        if (getTag() == null || drawables[index % ICON_COUNT] == null) {
            // Looping stays on in this direct path, so the next timer is queued just as after a
            // fade.
            setTag(index);
            showCurrentTag();
            return;
        }
        // 当前图标为空则直接显示
        if (drawables[((int) getTag()) % ICON_COUNT] == null) {
            // The new index is shown at once with looping on, skipping the fade, because there is
            // no current icon to fade out.
            setTag(index);
            showIndex(index, true);
            return;
        }
        // 新旧索引相同则不变化
        if(index == (int) getTag()){
            return;
        }

        // The tag is updated before the fade so the fade-out listener reads the new index. If the
        // animators were never created, the tag changes but nothing is shown and no timer is
        // queued.
        setTag(index);

        // 动画未准备好则不切换
        if (fadeOutAnimator == null) {
            return;
        }

        clearAnimation();
        if (fadeOutAnimator != null) {
            // The fade-out ends in fadeInCurrentTag, which shows the new icon, fades it in and
            // queues the next switch.
            fadeOutAnimator.start();
        }
    }

    private void showCurrentTag() {
        int nextIndex = getTag() == null ? 0 : (Integer) getTag();
        showIndex(nextIndex, true);
    }

    /**
     * Stores the shown area size and lays the view out at once. A later onSurfaceSizeChanged
     * overwrites these values with the player view's measured size.
     */
    public void updateShowSize(int width, int height) {
        PlayerLog.logInfoFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "updateShowSize ",
                                    "width=", width,
                                    "; height=" + height);

        // 修改图标大小,无条件更新
        showWidth = width;
        showHeight = height;
        scheduleLayoutUpdate(false);
    }

    /**
     * Stores the surface size, then posts a relayout that first reads the shown size from the
     * player view. Layout therefore uses that view's size after its pending layout pass.
     */
    public void onSurfaceSizeChanged(int width, int height) {
        PlayerLog.logInfoFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "onSurfaceChanged ",
                                    "width=", width,
                                    "; height=" + height);

        // 修改图标大小,无条件更新
        surfaceWidth = width;
        surfaceHeight = height;
        scheduleLayoutUpdate(true);
    }

    /**
     * Removes only the pending switch messages for slots 0 and 1.
     */
    public void cancelScheduledSwitch() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * Shows slot 0 once without looping and leaves the tag untouched. showIndex then clears every
     * pending message.
     */
    public void showFirstIcon() {
        cancelScheduledSwitch();
        currentIndex = 0;
        showIndex(0, false);
    }

    /**
     * Passing null removes every message and posted runnable from this handler.
     */
    private void cancelPendingMessages() {
        // 清除所有消息和回调
        handler.removeCallbacksAndMessages(null);
    }

    public void setScaleRatio(float ratio, boolean needUpdateLayout) {
        scaleRatio = ratio;
        if (needUpdateLayout) {
            scheduleLayoutUpdate(false);
        }
    }

    public void addIndexCallback(WaterMarkPositionListener callback) {
        if (indexCallbacks != null) {
            indexCallbacks.add(callback);
        }
    }

    /**
     * Shows slot 1 once without looping and leaves the tag untouched. All pending handler work is
     * cleared.
     */
    public void showSecondIcon() {
        cancelScheduledSwitch();
        currentIndex = 1;
        showIndex(1, false);
    }

    /**
     * 重置并显示索引0对应的图标
     */
    public void resetAndShow(boolean isLoop) {
        // A null tag makes updateLayout size the view from slot 0, and the next switchToIndex
        // shows without fading.
        cancelScheduledSwitch();
        setTag(null);
        showIndex(0, isLoop);
    }

    /**
     * @param index    index
     * @param isLoop     真时：不断循环调用此方法，切换各索引图标. 假时：单次调用此方法.
     */
    private void showIndex(int index, boolean isLoop) {
        PlayerLog.logErrorFormatted("PLAY_SDK_WATER_MARK", "{WaterMarkImageView}",
                                    "showImageView ",
                                    "index=", index,
                                    " isLoop=", isLoop);

        // currentIndex is set before the layout call so updateLayout anchors the view to this
        // index's side. Listeners hear the new index first.
        currentIndex = index;
        if (indexCallbacks != null && !indexCallbacks.isEmpty()) {
            for (WaterMarkPositionListener callback : indexCallbacks) {
                if (callback != null) {
                    callback.onPositionChanged(index);
                }
            }
        }

        // 显示前刷新布局
        scheduleLayoutUpdate(false);

        try {
            loadDrawables();

            // Slot 0 must be top-aligned and slot 1 bottom-aligned. If the params disagree, for
            // example because updateLayout returned early for lack of sizes, the view is hidden
            // and the method returns before queuing any next switch.
            if (index % ICON_COUNT == 0) {
                if (!isAlignedToTop()) {
                    setVisibility(GONE);
                    return;
                }
                setImageDrawable(drawables[index % ICON_COUNT]);
            } else {
                if (isAlignedToTop()) {
                    setVisibility(GONE);
                    return;
                }
                setImageForIndex(index);
            }
        } catch (Resources.NotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
        }

        // Looping queues the next switch. A single show clears all pending handler work, which
        // stops the cycle.
        if (isLoop) {
            scheduleNextSwitch(index);
        } else {
            cancelPendingMessages();
        }
    }

    /**
     * Chooses the icon set in priority order: custom drawables, then the controller's landscape or
     * portrait set once it reports ready, then the channel defaults.
     */
    private void loadDrawables() {
        Drawable[] dbDrawables = null;
        if (waterMarkController != null && waterMarkController.isWaterMarkReady()) {
            if (landscape) {
                dbDrawables = waterMarkController.getLandscapeWaterMarks();
            } else {
                dbDrawables = waterMarkController.getPortraitWaterMarks();
            }
            // A controller set counts only if at least one of its first two entries is non-null.
            // Its empty entry is then filled from the defaults.
            if (dbDrawables != null && dbDrawables.length > 0 && (dbDrawables[0] != null || dbDrawables[1] != null)) {
                if (dbDrawables[0] == null) {
                    dbDrawables[0] = getContext().getResources().getDrawable(defaultDrawableIds[0]);
                }
                if (dbDrawables[1] == null) {
                    dbDrawables[1] = getContext().getResources().getDrawable(defaultDrawableIds[1]);
                }
            }
        }

        // drawables now refers to the same array as controllerDrawables (or, without one, the
        // controller's array), so filling empty slots with defaults also changes the caller's
        // array. A custom array needs at least two entries.
        drawables = controllerDrawables != null ? controllerDrawables : dbDrawables;
        if (drawables != null && (drawables[0] != null || drawables[1] != null)) {
            if (drawables[0] == null) {
                drawables[0] = getContext().getResources().getDrawable(defaultDrawableIds[0]);
            }
            if (drawables[1] == null) {
                drawables[1] = getContext().getResources().getDrawable(defaultDrawableIds[1]);
            }

            return;
        }

        // Channels 15 and 17 get their own icon pairs. Any other value, including -1 when no album
        // info exists, gets the default pair.
        int cid = getCurrentChannelId();
        switch (cid) {
            case 15:
                drawables = createDrawables(childrenDrawableIds);
                break;
            case 17:
                drawables = createDrawables(sportDrawableIds);
                break;
            default:
                drawables = createDrawables(defaultDrawableIds);
                break;
        }
    }

    /**
     * Returns -1 when the controller, the player info or the album info is null.
     */
    private int getCurrentChannelId() {
        if (videoModel == null || videoModel.getPlayerInfo() == null || videoModel.getPlayerInfo().getAlbumInfo() == null) {
            return -1;
        }

        return videoModel.getPlayerInfo().getAlbumInfo().getCid();
    }

    /**
     * Loads one drawable per resource id, in order. Null or empty input gives null.
     */
    private Drawable[] createDrawables(int[] resIds) {
        if (resIds != null && resIds.length > 0) {
            Drawable[] result = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                result[i] = getContext().getResources().getDrawable(resIds[i]);
            }
            return result;
        }

        return null;
    }

    /**
     * Shows the drawable for the index's slot from the set that loadDrawables just chose.
     */
    private void setImageForIndex(int index) {
        if (controllerDrawables != null && controllerDrawables.length > 1
                && controllerDrawables[1] != null) {
            setImageDrawable(drawables[index % ICON_COUNT]);
            return;
        }

        int cid = getCurrentChannelId();
        if (cid != 15) {
            setImageDrawable(drawables[index % ICON_COUNT]);
        } else {
            setImageDrawable(drawables[index % ICON_COUNT]);
        }
    }

    /**
     * Created lazily by setIndexVisibility(0). It animates alpha from 0 to 1 over 500 ms,
     * linearly, and is reused for each fade-in.
     */
    private void ensureFadeInAnimator() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500);
        }
    }

    /**
     * Fades alpha from 1 to 0 over 500 ms. Its end listener chains into the fade-in of the tagged
     * icon, so one switch takes about 1 second.
     */
    private void ensureFadeOutAnimator() {
        if (fadeOutAnimator != null) {
            return;
        }
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeInCurrentTag();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Any exception thrown while drawing is swallowed here. The stack trace is printed only in
        // debug builds.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so a view that is attached again must register them
        // again.
        if (indexCallbacks != null && !indexCallbacks.isEmpty()) {
            indexCallbacks.clear();
        }
    }

    private int[] getTimerCount() {
        // The clone keeps the debug override from changing the shared constant. In debug builds
        // with a positive debug mode, both slots wait that many seconds: mode 5 gives 5000 ms
        // each.
        int[] timerCounts = DEFAULT_TIMER_COUNTS.clone();
        if (PlayerLog.isDebug() && DebugInfoManager.debugMode > 0) {
            timerCounts[0] = DebugInfoManager.debugMode * 1000;
            timerCounts[1] = DebugInfoManager.debugMode * 1000;
            return timerCounts;
        }

        return timerCounts;
    }

    /**
     * Runs on the main looper so switchToIndex touches the view on the UI thread. The weak
     * reference keeps delayed messages from holding the view; if the view was collected, the
     * message is dropped.
     */
    private static class WatermarkHandler extends Handler {

        private WeakReference<WaterMarkImageView> viewRef;

        public WatermarkHandler(WaterMarkImageView parent) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    if (viewRef.get() != null) {
                        // Adding 1 to the slot being left gives the next index. Slot 0 leads to
                        // index 1 and slot 1 leads to index 2, which is slot 0 again, so the icons
                        // alternate.
                        viewRef.get().switchToIndex(msg.what + 1);
                    }
                    break;
            }
        }
    }


}
