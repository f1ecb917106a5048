/*
 * Plays a timed sequence on a card layout: a "come on" number counts down to zero in one TextView,
 * that text fades out upward, and then an influence TextView moves toward the nickname view while
 * it fades and shrinks, after which the optional listener is told. The public startAnim finds the
 * four views, sets text and positions, and posts the private startAnim; that builds the movement
 * from window coordinates and posts the countdown. Each step posts the next one with post or
 * postDelayed on the views, so the whole sequence runs on the UI thread and shares the fields set
 * by the public startAnim.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class StarHitRankAnim {
    private View mRootView;
    /**
     * Milliseconds between countdown steps, set in startAnim from the starting number.
     */
    private int mDelay = 0;
    /**
     * Shown and then lowered by mComeOnNumChangeAction; the value -1 ends the countdown.
     */
    private int mComeOnNum;
    private Context mContext;
    /**
     * Built in the private startAnim before the countdown is posted, and started by
     * mInfluenceFlyAction.
     */
    private AnimationSet mContrFadeMove = null;
    private TextView mComeOnText;
    private Animation mPropFadeOut;
    private TextView mInfluenceText;
    private ButtonView mHitRankBtn;
    private MetaView mNickNameText;
    /**
     * Set only by the five-argument overload. The four-argument one leaves whatever listener was
     * stored before.
     */
    private IAnimationListener mAnimationListener;

    public void startAnim(Context context, View root,int comeOnNum, int infulenceNum, IAnimationListener listener) {
        this.mAnimationListener = listener;
        startAnim(context,root,comeOnNum,infulenceNum);
    }

    public void startAnim(Context context,View root,int comeOnNum, int infulenceNum) {
        mComeOnText = (TextView) root.findViewById(R.id.comeOnNum);
        mInfluenceText = (TextView) root.findViewById(R.id.influenceNum);
        mNickNameText = (MetaView) root.findViewById(R.id.meta1);
        mHitRankBtn = (ButtonView) root.findViewById(R.id.button1);

        // If any view is missing, nothing is assigned or posted, and the listener is never called.
        if (mComeOnText == null || mInfluenceText == null || mNickNameText == null || mHitRankBtn == null){
            return;
        }
        mContext = context;
        mRootView = root;
        // 100 gives 600 / 100 + 1 = 7 ms per step; 0 gives 601 ms. The countdown shows comeOnNum +
        // 1 values, so its length is about (comeOnNum + 1) * mDelay.
        mDelay = (int) ((600f / Math.max(comeOnNum, 1)) + 1f);
        mComeOnNum = comeOnNum;
        mComeOnText.setText(mContext.getString(R.string.card_hit_rank_come_on_num,comeOnNum));
        mRootView = root;

        // 设置能量文字格式
        initInfuenceText(infulenceNum);

        // 初始化控件位置和可见性
        mInfluenceText.setVisibility(View.INVISIBLE);
        mComeOnText.setVisibility(View.VISIBLE);

        // topMargin is half the root height minus half the button height minus the offset in dp.
        // It uses sizes from the last layout, which read 0 before the first one.
        initLayoutParams(mComeOnText,17);
        initLayoutParams(mInfluenceText,30);

        mRootView.post(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        });
    }

    /**
     * 设置控件位置
     * @param textView
     * @param offset
     */
    private void initLayoutParams(TextView textView,int offset){
        // The cast needs a RelativeLayout parent; views without layout params are left as they
        // are.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (lp != null) {
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.button1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            int top = mRootView.getHeight() / 2 - mHitRankBtn.getHeight() / 2 - UIUtils.dip2px(offset);
            lp.topMargin = top;
        }
    }

    /**
     * 设置能量文字格式
     * @param infulenceNum
     */
    private void initInfuenceText(int infulenceNum){
        // The first three characters of the formatted string are drawn at 12, and the true flag
        // makes that size dp.
        SpannableString influenceText = new SpannableString(mContext.getString(R.string.card_hit_rank_influence_num,infulenceNum));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12,true);
        influenceText.setSpan(sizeSpan, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mInfluenceText.setText(influenceText);
    }

    /**
     * Starting from 3, the runs show 3, 2, 1 and 0 and then post the fade. The first run repeats
     * the value startAnim already set.
     */
    private Runnable mComeOnNumChangeAction = new Runnable() {
        public void run() {
            if(mComeOnNum == -1){
                mNickNameText.post(mComeOnFadeAction);
            }else{
                mComeOnText.setText(mContext.getString(R.string.card_hit_rank_come_on_num,mComeOnNum));
                mComeOnNum--;
                mNickNameText.postDelayed(mComeOnNumChangeAction, mDelay);
            }
        }
    };

    /**
     * The 300 ms wait is fixed rather than tied to an animation listener, so a change to the fade
     * resource's duration needs this number changed too.
     */
    private Runnable mComeOnFadeAction = new Runnable() {

        public void run() {
            mPropFadeOut = AnimationUtils.loadAnimation(mContext,R.anim.hit_rank_prop_fade_up_out);
            mComeOnText.startAnimation(mPropFadeOut);
            mRootView.postDelayed(new Runnable() {//0.3s动画时间后不可见
                @Override
                public void run() {
                    mComeOnText.setVisibility(View.INVISIBLE);
                    mNickNameText.post(mInfluenceFlyAction);
                }
            }, 300);
        }
    };

    private Runnable mInfluenceFlyAction = new Runnable() {
        public void run() {
            // The view is made visible before the animation is posted, so the set starts on the
            // next loop pass. Its end listener, set just after startAnimation, still gets the end
            // callback, which comes on a later frame.
            mInfluenceText.setVisibility(View.VISIBLE);
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mInfluenceText.startAnimation(mContrFadeMove);
                    mContrFadeMove.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mInfluenceText.setVisibility(View.INVISIBLE);
                            if (mAnimationListener != null) {
                                mAnimationListener.onAnimationEnd();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

        }
    };

    /**
     * Must run after layout, since it reads window locations and sizes. Moving in x from
     * addOffset2 to -addOffset1 takes the view from having its center under the countdown text's
     * center to having its right edge on the nickname's right edge. In y, addOffset3 brings its
     * center to the nickname's vertical center.
     */
    private void startAnim() {
        int[] outLocation = new int[2];
        mComeOnText.getLocationInWindow(outLocation);
        int cX1 = outLocation[0] + (int) (mComeOnText.getWidth() / 2f);

        int[] outLocation2 = new int[2];
        int[] outLocation4 = new int[2];
        mNickNameText.getLocationInWindow(outLocation2);
        mInfluenceText.getLocationInWindow(outLocation4);


        int addOffset1 = outLocation4[0] + mInfluenceText.getWidth() - outLocation2[0] - mNickNameText.getWidth();
        int cY2 = outLocation2[1] + (int) (mNickNameText.getHeight() / 2f);
        int cY4 =  outLocation4[1];
        int addOffset2 = cX1 - (int) (mInfluenceText.getWidth()/2.0) - outLocation4[0];
        int addOffset3 = cY2 - (int) (mInfluenceText.getHeight()/2.0) - cY4;

        // false lets each child animation keep its own interpolator. The duration and start offset
        // set below are passed on to the children.
        mContrFadeMove = new AnimationSet(false);

        Animation animation = new TranslateAnimation(addOffset2, -addOffset1, 0, addOffset3);
        mContrFadeMove.addAnimation(animation);
        animation = new AlphaAnimation(1f, 0.2f);
        mContrFadeMove.addAnimation(animation);
        // With no pivot given, the scale is taken about the view's top-left corner.
        animation = new ScaleAnimation(1.0f, 0.83f, 1.0f, 0.83f);
        mContrFadeMove.addAnimation(animation);
        mContrFadeMove.setStartOffset(200);
        mContrFadeMove.setDuration(1200);

        // The countdown is posted only after mContrFadeMove exists, so mInfluenceFlyAction never
        // finds it null.
        mRootView.post(mComeOnNumChangeAction);
    }

    /**
     * Called once, when the movement ends and the influence text is hidden.
     */
    public interface IAnimationListener{
        void onAnimationEnd();
    }
}
