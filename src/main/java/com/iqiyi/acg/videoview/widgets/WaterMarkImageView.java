/*
 * Shows one of two watermark images in a corner of its RelativeLayout parent and switches between
 * them on a timer. The index modulo two picks both the image, from the portrait or landscape set,
 * and the position: slot 1 sits bottom-right and slot 0 top-right. selectIndex stores the index in
 * the view tag and shows it. Each showing schedules a handler message for its slot, and when that
 * message arrives the handler selects the next index, so the view cycles 1, 2, 1, 2. The view is
 * hidden when the chosen set does not match whether the Activity is full screen.
 */
package com.iqiyi.acg.videoview.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.iqiyi.acg.videocomponent.R;

import java.lang.ref.WeakReference;

public class WaterMarkImageView extends ImageView {
    /**
     * Time each slot stays before the switch: slot 0 for 299500 ms and slot 1 for 119500 ms. The
     * array length sets the slot count to two.
     */
    private static final int[] messageDelays = new int[]{299500, 119500};
    private Animation animation;
    private static int[] portraitWatermarks = {R.drawable.player_portrait_watermark_zh, R.drawable.player_protrait_watermark_en};

    private static int[] landscapeWatermarks = {R.drawable.player_landscape_watermark_zh, R.drawable.player_landscape_watermark_en};

    private static final int watermarkCount = messageDelays.length;
    private int topOffset = 0;
    private int rightOffset = 0;
    private boolean isLandscape = false;
    /**
     * Messages use the slot number as their what code, which lets scheduleNext skip queuing a
     * second message for the same slot.
     */
    private WatermarkHandler handler = new WatermarkHandler(this);
    private int[] currentWatermarks = portraitWatermarks;
    /**
     * Stays -1 until a watermark is shown; in Java -1 % 2 is -1, so updateLayout then takes the
     * top-right branch.
     */
    private int currentIndex = -1;

    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refresh() {
        // An untagged view shows slot 0 and starts the timer.
        showWatermark(getTag() == null ? 0 : (Integer) getTag(), true);
    }

    private void scheduleNext(int currentIndex) {
        int messageWhat = currentIndex % watermarkCount;
        if (!handler.hasMessages(messageWhat)) {
            handler.sendEmptyMessageDelayed(messageWhat, messageDelays[currentIndex % watermarkCount]);
        }
    }

    private void showWatermark(int currentIndex, boolean needAutoLoop) {
        // Requires the context to be an Activity, or the cast throws. Full screen with the
        // portrait set, or not full screen with the landscape set, hides the view and schedules
        // nothing, so the cycle pauses until selectIndex runs again.
        if (PlayToolsHelper.isActivityFullScreen((Activity) getContext())
                && currentWatermarks == portraitWatermarks
                || !PlayToolsHelper.isActivityFullScreen((Activity) getContext())
                && currentWatermarks == landscapeWatermarks) {
            setVisibility(GONE);
            return;
        }
        this.currentIndex = currentIndex;
        updateLayout();


        try {
            if (0 == currentIndex % watermarkCount) {
                setBackgroundResource(currentWatermarks[currentIndex % watermarkCount]);

            } else {
                setWatermarkBackground(currentIndex);

            }
        } catch (Resources.NotFoundException e) {
            // A missing drawable is only logged, and the timer below is still scheduled.
            e.printStackTrace();
        }
        if (needAutoLoop) {
            scheduleNext(currentIndex);
        }
    }

    private void setWatermarkBackground(int index) {
        setBackgroundResource(currentWatermarks[index % watermarkCount]);
    }

    private int convertDpToPixel(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        // Rounds to the nearest pixel: 35 dp at density 1.5 is 52.5 px, which becomes 53.
        return (int) (px + 0.5);
    }

    public void updateLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The last slot is pinned bottom-right, and its bottom margin also includes topOffset.
        // Every other slot is pinned top-right. Both branches add topOffset and rightOffset to
        // fixed dp margins that differ by orientation.
        if (currentIndex % watermarkCount == watermarkCount - 1) {
            if (!isLandscape) {
                params.setMargins(0, topOffset, convertDpToPixel(26) + rightOffset, convertDpToPixel(22) + topOffset);
            } else {
                params.setMargins(0, topOffset, convertDpToPixel(35) + rightOffset, convertDpToPixel(27) + topOffset);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            if (!isLandscape) {
                params.setMargins(0, convertDpToPixel(30) + topOffset, convertDpToPixel(22) + rightOffset, 0);
            } else {
                params.setMargins(0, convertDpToPixel(29) + topOffset, convertDpToPixel(35) + rightOffset, 0);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }
        setLayoutParams(params);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only switches the image set and the margin choice; the change shows on the next
     * showWatermark.
     */
    public void setIsLandscape(boolean isLandscape) {
        if (isLandscape) {
            currentWatermarks = landscapeWatermarks;
            this.isLandscape = true;
        } else {
            currentWatermarks = portraitWatermarks;
            this.isLandscape = false;
        }
    }

    /**
     * Overwrites slot 0 of the selected set; the arrays are static, so every instance using that
     * set sees the new image.
     */
    public void setType(int resourceId, int index) {
        currentWatermarks[0] = resourceId;
    }

    public void selectIndex(int index) {
        // With no earlier index, or a target slot that has no image, the index is stored and shown
        // through refresh.
        if (getTag() == null || currentWatermarks[index % watermarkCount] == 0) {
            setTag(index);
            refresh();
            return;
        }

        // If the slot shown before had no image, the new index is shown without replaying the
        // animation.
        if (currentWatermarks[(Integer) getTag() % watermarkCount] == 0) {
            setTag(index);
            showWatermark(index, true);
            return;
        }


        // Otherwise the tag changes, the new slot is shown and scheduled, and the animation replays
        // if one is set.
        if (index != (Integer) getTag()) {
            setTag(index);
            showWatermark(index, true);
            if (animation != null) {
                clearAnimation();
                startAnimation(animation);
            }
        }
    }


    /**
     * Holds the view weakly so pending delayed messages do not keep a detached view in memory;
     * message 0 selects index 1 and message 1 selects index 2.
     */
    private static class WatermarkHandler extends Handler {
        private WeakReference<WaterMarkImageView> viewRef;

        public WatermarkHandler(WaterMarkImageView view) {
            this.viewRef = new WeakReference<WaterMarkImageView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    if (viewRef.get() != null) {
                        viewRef.get().selectIndex(msg.what + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
