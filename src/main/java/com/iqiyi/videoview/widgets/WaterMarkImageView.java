/*
 * An ImageView that cycles a watermark between two slots, each with its own image, screen position
 * and display time. update(index) stores the index as the view tag and calls showWatermark. If the
 * selected image set does not match the activity's orientation, showWatermark hides the view.
 * Otherwise it sets the margins, picks the background and schedules a delayed message.
 * WatermarkHandler turns that message into the next update call. setIsLandscape picks the image
 * set and margins that showWatermark checks against the orientation.
 */
package com.iqiyi.videoview.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;
import org.teldetix.video.utils.PlayerResourcesTool;

public class WaterMarkImageView extends ImageView {
    /**
     * Delay in milliseconds before the next update for slot 0 and slot 1; the array's length sets
     * imageCount.
     */
    private static final int[] displayDurations = new int[]{299500, 119500};
    /**
     * These arrays are static, so every instance shares them.
     */
    private static int[] portraitImageIds = new int[]{
            PlayerResourcesTool.getResourceIdForDrawable("player_portrait_watermark_zh"),
            PlayerResourcesTool.getResourceIdForDrawable("player_protrait_watermark_en"),
    };
    private static int[] landscapeImageIds = new int[]{
            PlayerResourcesTool.getResourceIdForDrawable("player_landscape_watermark_zh"),
            PlayerResourcesTool.getResourceIdForDrawable("player_landscape_watermark_en"),
    };
    /**
     * imageCount is 2, and slots are chosen by index % 2.
     */
    private static final int imageCount = displayDurations.length;

    public int type = 0;
    private Context mContext;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private boolean isLand = false;
    private int[]  currentImageIds = portraitImageIds;
    /**
     * currentIndex is -1 until the first showWatermark call sets it to the shown tag.
     */
    private int currentIndex = -1;
    private WatermarkHandler handler;
    private Animation animation;


    public WaterMarkImageView(Context context) {
        super(context);
        mContext = context;
        handler = new WatermarkHandler(this);
    }


    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        handler = new WatermarkHandler(this);
    }

    /**
     * This writes into slot 0 of the shared static array that is current, so the change reaches
     * every watermark view that uses that array.
     */
    public void setType(int imageId, int type) {
        this.type = type;
        currentImageIds[0] = imageId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void refreshCurrentTag() {
        // A missing tag counts as slot 0.
        int tag = (getTag() == null) ? 0 : (Integer) getTag();
        showWatermark(tag, true);
    }

    public void updateLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The last slot (indexes 1, 3, ...) goes to the bottom right and the others to the top
        // right. The starting currentIndex of -1 gives -1 % 2 = -1, so it takes the top branch.
        if (currentIndex % imageCount == imageCount - 1) {
            if (!isLand) {
                lp.setMargins(0, paddingTop, dp2px(26) + paddingRight, dp2px(22) + paddingTop);
            } else {
                lp.setMargins(0, paddingTop, dp2px(35) + paddingRight, dp2px(27) + paddingTop);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            if (!isLand) {
                lp.setMargins(0, dp2px(30) + paddingTop, dp2px(22) + paddingRight, 0);
            } else {
                lp.setMargins(0, dp2px(29) + paddingTop, dp2px(35) + paddingRight, 0);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }
        setLayoutParams(lp);
    }

    private void showWatermark(int tag, boolean needUpdate) {
        boolean isVisibility = true;
        // 与当前横竖屏状态不一致，不显示
        if (ScreenOrienUtils.isLandscape((Activity) getContext()) && currentImageIds == portraitImageIds) {
            isVisibility = false;
        }
        if (!ScreenOrienUtils.isLandscape((Activity) getContext()) && currentImageIds == landscapeImageIds) {
            isVisibility = false;
        }
        if (!isVisibility) {
            setVisibility(View.GONE);
            return;
        }

        currentIndex = tag;
        updateLayoutParams();
        try {
            // Both branches read currentImageIds[tag % imageCount]; for example, tag 3 picks slot
            // 1.
            int imageId = tag % imageCount == 0 ?
                    currentImageIds[tag % imageCount] : getBackgroundForIndex(tag);
            setBackgroundResource(imageId);
        } catch (Resources.NotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        if (needUpdate) {
            // Each show schedules the next switch, which keeps the cycle running.
            scheduleHide(tag);
        }
    }

    public void update(int index) {
        // With no tag yet, or when the requested slot's image id is 0, the index is stored and
        // shown right away.
        if (getTag() == null || currentImageIds[index % imageCount] == 0) {
            setTag(index);
            refreshCurrentTag();
            return;
        }

        // This point is reached only when a tag exists and the requested slot has a nonzero id.
        // Passing the same index again then does nothing: no redraw and no new timer.
        int tag = (Integer) getTag();
        if (currentImageIds[tag % imageCount] == 0) {
            setTag(index);
            showWatermark(index, true);
            return;
        }

        // Here the tag changes, the new slot is shown and scheduled, and the animation restarts.
        if (index != tag) {
            setTag(index);
            showWatermark(index, true);

            if (animation != null) {
                clearAnimation();
                startAnimation(animation);
            }


        }
    }

    private static class WatermarkHandler extends Handler {

        /**
         * The weak reference lets the view be collected while delayed messages are still queued;
         * after that, those messages are ignored.
         */
        private WeakReference<WaterMarkImageView> watermarkRef;

        public WatermarkHandler(WaterMarkImageView watermarkImageView) {
            this.watermarkRef = new WeakReference<WaterMarkImageView>(watermarkImageView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    if (watermarkRef.get() != null) {
                        // What 0 leads to update(1) and what 1 to update(2). Index 2 maps back to
                        // slot 0 and schedules what 0 again, so the view keeps alternating between
                        // indexes 1 and 2.
                        watermarkRef.get().update(msg.what + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void scheduleHide(int index) {
        int tag = index % imageCount;
        // A message that is still pending for the slot blocks a new one, so showing the same slot
        // again does not stack timers.
        if (!handler.hasMessages(tag)) {
            handler.sendEmptyMessageDelayed(tag, displayDurations[index % imageCount]);
        }
    }


    /**
     * This changes no display by itself; the next showWatermark uses the new image set and
     * margins.
     */
    public void setIsLandscape(boolean isLandscape) {
        if(isLandscape) {
            currentImageIds = landscapeImageIds;
            isLand = true;
        }else{
            currentImageIds = portraitImageIds;
            isLand = false;
        }
    }

    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    /**
     * Wraps the index onto a slot: index 2 reads slot 0.
     */
    private int getBackgroundForIndex(int index) {
        return currentImageIds[index % imageCount];
    }
}
