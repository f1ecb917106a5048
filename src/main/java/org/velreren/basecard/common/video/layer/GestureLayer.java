/*
 * Turns swipe gestures over the video into a seek target and applies it when the gesture ends.
 * Layer actions drive it: one shows the view and adds each swipe's move to the target, others hide
 * the view or clear the target, and the end action reports the target to the event listener.
 * mSeekPosition carries the target between events, with -1 meaning no target yet. Subclasses
 * supply display text through setSeekText and can use getDurationText and getVideoSeekDrawableId.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;

/**
 * <p>Description: 手势滑动操作，例如快进 快退实现等
 *
 *
 * </p>
 */
public abstract class GestureLayer extends AbsVideoLayerView {
    /**
     * 是否使用新的滑动快进功能
     */
    private boolean newSeekStatus = true;

    /**
     * 滑动过程中记录的目标位置
     */
    protected int mSeekPosition = -1;

    /**
     * 时间长度
     */
    protected int mDuration;
    /**
     * 视频总时长
     */
    protected String mDurationText;

    public GestureLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    public void init() {
        super.init();
        // Resetting mDuration makes getDurationText reformat on its next call, unless that
        // duration is also 0.
        mDuration = 0;
        setViewVisibility(View.GONE);
    }

    /**
     * 初始化View
     */
    protected void initViews(View rootView) {
        setViewVisibility(View.GONE);
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View topView, CardVideoLayerAction action) {
        super.onVideoLayerEvent(viewLayer, topView, action);
        // Codes 14 and 15 only clear the target, so a following end action (17) does nothing until
        // a new swipe sets one.
        if (action.what == 16) {
            //隐藏手势视图
            setViewVisibility(View.GONE);
        } else if (action.what == 13) {
            //显示手势视图
            setViewVisibility(View.VISIBLE);
            //计算快进/退的目标位置
            seekVideoProgress(action);
        } else if (action.what == 15) {
            //重置目标位置
            mSeekPosition = -1;
        } else if (action.what == 14) {
            //重置目标位置
            mSeekPosition = -1;
        } else if (action.what == 17) {
            //对视频进行 seek 操作
            onSeekEnd();
        }
    }

    /**
     * 对视频进度进行快进/退操作
     */
    protected void seekVideoProgress(CardVideoLayerAction action) {
        //获取播放器对象，判断是否具备执行快进的能力
        ICardVideoPlayer player = getVideoPlayer();
        // Nothing is computed unless the player is alive and can start; the action bundle must
        // then carry width, distance and velocity.
        if (action == null || player == null || !player.isAlive() || !player.canStartPlayer()) {
            return;
        }
        //获取视频的时长
        int duration = player.getDuration();
        Bundle bundle = action.getData();
        if (bundle != null) {
            //获取相关的手势滑动距离描述参数
            int width = bundle.getInt("width");
            float x = bundle.getFloat("distance");
            float v = bundle.getFloat("velocity");
            //滑动距离或宽度为 0 时直接跳过
            if (FloatUtils.floatsEqual(x, 0) || FloatUtils.floatsEqual(width, 0)) {
                return;
            }
            //获取当前手势滑动的目标位置
            int current = mSeekPosition < 0 ? player.getCurrentPosition() : mSeekPosition;
            int move = 0;
            if (newSeekStatus) {
                //基于手势滑动速度计算快进/退时长
                float c = Math.abs(v) / (width / 2f);
                if (c < 0.9) {
                    c = 0.9f;
                } else if (c > 1.5) {
                    c = 1.5f;
                }
                float ratio = duration * x / 4f / width;
                move = (int) (c * ratio);
            } else {
                //按滑动距离与半个宽度的比例计算快进/退时长
                move = (int) (1.f * x / (width / 2) * duration);
            }
            //将滑动轨迹的快进/退时间加到当前播放器跳转的目标时间中
            current += move;
            // The target is clamped to 0..duration, e.g. 30000+6000 stays 36000 while 1000-3000
            // becomes 0.
            if (current >= duration) {
                current = duration;
            }
            if (current < 0) {
                current = 0;
            }

            //记录滑动操作的目标播放时间位置
            mSeekPosition = current;
            //设置滑动位置文本信息
            setSeekText(duration, x, current);
        }

        return;
    }

    /**
     * 子类中更新文本显示内容
     */
    protected void setSeekText(int duration, float x, int current) {
    }

    /**
     * 获取快进/退的图片id
     */
    protected int getVideoSeekDrawableId(boolean seekForward) {
        return seekForward ? R.drawable.card_player_gesture_forward : R.drawable.card_player_gesture_backward;
    }

    /**
     * 获取视频格式化后的时间
     */
    protected String getDurationText(int duration) {
        // The formatted text is cached and rebuilt only when the duration differs from the last
        // one seen, which also updates mDuration.
        if (mDuration != duration || mDurationText == null) {
            mDuration = duration;
            mDurationText = StringUtils.stringForTime(duration);
        }
        return mDurationText;
    }

    /**
     * 执行 seek 操作
     */
    protected void onSeekEnd() {
        // Runs only when a swipe has set a target; the target is cleared before reporting, so a
        // repeated end action cannot seek twice.
        if (mVideoView != null && mSeekPosition >= 0) {
            //获取目标 seek 位置
            int position = mSeekPosition;
            mSeekPosition = -1;
            //上报进度事件到业务方
            ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
            if (eventListener != null) {
                //创建 seek 事件对象
                CardVideoEventData eventData = createBaseEventData(1175);
                if (eventData != null) {
                    eventData.arg1 = position;
                    // As on seek bar release, a true result resumes a paused player and restarts
                    // the updater, but only when the player can start.
                    if (eventListener.onVideoEvent(mVideoView, GestureLayer.this, eventData)) {
                        //业务方处理后，恢复播放并重启进度更新
                        ICardVideoProgressUpdater updater = mVideoView.getVideoProgressUpdater();
                        if (updater != null) {
                            ICardVideoPlayer player = getVideoPlayer();
                            if (player != null && player.canStartPlayer()) {
                                if (player.isPaused()) {
                                    player.resume(7004);
                                }
                                updater.start();
                            }
                        }
                    }
                }
            }
        }
    }
}
