/*
 * Overlay with four emoji reaction views (heart, smile, cry, cool). show() fills the counts, fades
 * the overlay in, clears earlier selections and sends a page pingback. A tap on the blank area or
 * a finished swipe hides it again. A tap on an emoji that is not yet selected notifies the
 * AttitudeClickListener, raises that emoji's local count by one and marks it selected, so further
 * taps on it are ignored until the next show(). The showing flag is shared between show(),
 * updateGradient() and initPaint().
 */
package com.iqiyi.danmaku.attitude;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentFrameLayout;
import com.iqiyi.danmaku.config.DanmakuStyleHolder;
import com.iqiyi.danmaku.config.bean.AttitudeStyle;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

import java.util.Map;

import org.velreren.basecore.widget.QiyiDraweeView;

public class AttitudeFloatContainer extends CommentFrameLayout implements View.OnClickListener {
    private View floatView;
    private View blankView;
    private AttitudeEmojiView heartView;
    private AttitudeEmojiView smileView;
    private AttitudeEmojiView cryView;
    private AttitudeEmojiView coolView;
    private QiyiDraweeView separatorView;
    private QiyiDraweeView helpHeartView;
    private QiyiDraweeView helperView;

    /**
     * True from a successful show() until updateGradient(), and initPaint() reports it.
     */
    private boolean showing = false;
    private DanmakuPlayerInfo playerInvoker;

    private AttitudeClickListener clickListener;

    /**
     * The whole view tree is built during construction and starts hidden, so show() can be called
     * at once.
     */
    public AttitudeFloatContainer(Context context) {
        super(context, null);
        initViews();
    }

    /**
     * 更新浮层上各个emoji的计数
     * @param countMap EmojiCount，map的key就是emoji的类型
     */
    private boolean updateEmojiCounts(Map<Integer, Long> countMap) {

        // Returning false here makes show() do nothing: the overlay stays hidden and no pingback
        // is sent.
        if (heartView == null || smileView == null || cryView == null || coolView == null) {

            DanmakuLog.debug("[danmaku][attitude]", "emoji view is null");
            return false;
        }

        // Keys 1 to 4 map to heart, smile, cry and cool, and other keys are skipped. For example,
        // {1:10, 5:3} sets heart to 10, ignores 5, and leaves the other three with their earlier
        // counts.
        for (Map.Entry<Integer, Long> entry : countMap.entrySet()) {
            switch (entry.getKey()) {
                case 1:
                    heartView.setEmojiCount(entry.getValue());
                    break;
                case 2:
                    smileView.setEmojiCount(entry.getValue());
                    break;
                case 3:
                    cryView.setEmojiCount(entry.getValue());
                    break;
                case 4:
                    coolView.setEmojiCount(entry.getValue());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Images come from the current attitude style and are loaded once during construction, so
     * style changes made later are not picked up by this instance.
     */
    private void applyStyle(){
        AttitudeStyle style = DanmakuStyleHolder.getAttitudeStyle();

        heartView.setEmojiImage(style.getHeartEmoji());

        smileView.setEmojiImage(style.getSmileEmoji());

        cryView.setEmojiImage(style.getCryEmoji());

        coolView.setEmojiImage(style.getCoolEmoji());

        DanmakuImageUtil.loadImage((SimpleDraweeView) separatorView, style.getSeparator());
        DanmakuImageUtil.loadImage((SimpleDraweeView) helperView, style.getHelpImage());
        DanmakuImageUtil.loadImage((SimpleDraweeView) helpHeartView, style.getHelpHeart());
    }

    private void initSwipeBack() {
        setEnableGesture(true);
        setSwipeOrientation(0);
        setSwipeSensitivity(0.9f);
        // When a swipe completes, the overlay is hidden through updateGradient() before the
        // superclass reset() runs.
        addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeProgress(float fractionAnchor, float fractionScreen) {
            }

            @Override
            public void onSwipeFinished() {
                AttitudeFloatContainer.this.updateGradient();
                AttitudeFloatContainer.this.reset();
            }
        });
    }

    private void initViews() {
        // Inflated without a parent and then added with match-parent parameters, so it fills this
        // container.
        floatView = LayoutInflater.from(getContext()).inflate(R.layout.danmaku_attitude_float_view, null);

        blankView = floatView.findViewById(R.id.float_blank);
        heartView = floatView.findViewById(R.id.emoji_heart);
        smileView = floatView.findViewById(R.id.emoji_smile);
        cryView = floatView.findViewById(R.id.emoji_cry);
        coolView = floatView.findViewById(R.id.emoji_cool);
        separatorView = floatView.findViewById(R.id.separator);
        helpHeartView = floatView.findViewById(R.id.help_heart_img);
        helperView = floatView.findViewById(R.id.img_helper);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(floatView, params);
        setVisibility(View.GONE);
        blankView.setOnClickListener(this);
        heartView.setOnClickListener(this);
        smileView.setOnClickListener(this);
        cryView.setOnClickListener(this);
        coolView.setOnClickListener(this);
        initSwipeBack();

        // Must follow the findViewById calls above, because it dereferences each emoji view and
        // image view without a null check.
        applyStyle();
    }

    /**
     * Clears the selected flags so that, after each show(), every emoji accepts exactly one
     * counted tap again.
     */
    private void resetSelection()
    {
        if (heartView == null || smileView == null || cryView == null || coolView == null ) {
            DanmakuLog.debug("[danmaku][attitude]", "emoji view is null");
            return;
        }

        heartView.setSelected(false);
        smileView.setSelected(false);
        cryView.setSelected(false);
        coolView.setSelected(false);
    }

    /**
     * Nothing happens if updateEmojiCounts() fails. Otherwise the overlay becomes visible, fades
     * in and sends a pingback.
     */
    public void show(Map<Integer, Long> emojiCounts) {
        if (updateEmojiCounts(emojiCounts)) {
            DanmakuLog.debug("[danmaku][attitude]", "attitude float view is showing");
            setVisibility(View.VISIBLE);
            requestLayout();

            // Alpha starts at 0 so the 200 ms animation fades the overlay from transparent to
            // opaque.
            setAlpha(0);
            ViewPropertyAnimator animator = animate().setDuration(200).alpha(1f);
            animator.start();
            showing = true;

            resetSelection();

            // The pingback is sent only when player info has been set. The page is "dlplay" for a
            // downloaded video and "full_ply" otherwise.
            if (this.playerInvoker != null) {
                PingbackHelper.sendPagePingback(
                        this.playerInvoker.isDownLoadVideo() ? "dlplay" : "full_ply",
                        "expression_dmt",
                        "",
                        this.playerInvoker.getTvId()
                );
            }
        }
    }

    /**
     * Hides the overlay at once, with no fade, and clears the showing flag.
     */
    public void updateGradient() {
        setVisibility(View.GONE);
        showing = false;
    }

    public boolean initPaint() {
        return showing;
    }

    @Override
    public void onClick(View v) {
        // A selected emoji matches no branch, so a second tap on it does nothing.
        if (blankView == v ) {
            updateGradient();

        } else if (heartView == v  && heartView.isSelected() == false ) {

            // The listener is told about the tap before the local count changes. The count then
            // rises by exactly one, for example 9 becomes 10.
            if (clickListener != null) clickListener.onClickType1();

            heartView.setEmojiCount(heartView.getEmojiCount() + 1);
            heartView.setSelected(true);

        } else if (smileView == v  && smileView.isSelected() == false ) {

            if (clickListener != null) clickListener.onClickType2();

            smileView.setEmojiCount(smileView.getEmojiCount() + 1);
            smileView.setSelected(true);

        } else if (cryView == v  && cryView.isSelected() == false ) {

            if (clickListener != null) clickListener.onClickType3();

            cryView.setEmojiCount(cryView.getEmojiCount() + 1);
            cryView.setSelected(true);

        } else if (coolView == v  && coolView.isSelected() == false ) {

            if (clickListener != null) clickListener.onClickType4();

            coolView.setEmojiCount(coolView.getEmojiCount() + 1);
            coolView.setSelected(true);
        }
    }

    public void setClickListener(AttitudeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setInvokePlayer(DanmakuPlayerInfo playerInvoker) {
        this.playerInvoker = playerInvoker;
    }
}
