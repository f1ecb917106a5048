/*
 * A pull-to-refresh header that reveals a background image and two messages as the user drags
 * down, and asks its listener to jump once the user releases past a second threshold. attachLayout
 * and onPrepare raise the indicator's refresh offset to Integer.MAX_VALUE, so the normal refresh
 * point is only reached if setOffsetToRefresh lowers it for the current pull. onUIPositionChanged
 * splits the drag into three zones at 57 dp and 90 dp, which set alpha, text and position. The
 * flags make sure each message's page view is reported at most once per pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.a21Aux.UiHelper;

import com.iqiyi.basefinance.widget.ptr.header.HeaderView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.header.listener.IJumpListener;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;

public class HeaderApplets extends HeaderView {

    private static final String TAG = "HeaderApplets";

    private IViewImageView mBackground;
    private TextView mTextView;
    private String mFirstMessage;
    private String mSecondMessage;
    private String mUrl;
    /**
     * Each flag makes one listener callback fire at most once per pull. onPrepare clears all
     * three.
     */
    private boolean mHasSendFirst = false;
    private boolean mHasSendSecond = false;
    private boolean mHasJumped = false;


    /**
     * Thresholds in pixels; at density 2 they are 114 and 180. Zone 2 divides by their difference,
     * which is positive because 90 dp exceeds 57 dp.
     */
    private int mFirstCriticalValue;
    private int mSecondCriticalValue;
    protected IJumpAppletsListener mJumpAppletsListener;//跳转小程序监听


    public HeaderApplets(Context context) {
        super(context);
        //第一条文字出现的位置
        mFirstCriticalValue = UiHelper.dip2px(context,57);
        //第二条文字出现的位置
        mSecondCriticalValue = UiHelper.dip2px(context,90);
    }

    public HeaderApplets(Context context, AttributeSet attrs) {
        super(context, attrs);
        //第一条文字出现的位置
        mFirstCriticalValue = UiHelper.dip2px(context,57);
        //第二条文字出现的位置
        mSecondCriticalValue = UiHelper.dip2px(context,90);
    }

    public HeaderApplets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //第一条文字出现的位置
        mFirstCriticalValue = UiHelper.dip2px(context,57);
        //第二条文字出现的位置
        mSecondCriticalValue = UiHelper.dip2px(context,90);
    }

    public void setFirstMessage(String firstMessage) {
        mFirstMessage = firstMessage;
    }

    public void setSecondMessage(String secondMessage) {
        mSecondMessage = secondMessage;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        mBackground = new IViewImageView(context);
        mBackground.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backgroundLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mBackground, backgroundLp);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTextView.setPadding(0, 0, 0, UiHelper.dip2px(context,10));
        mTextView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTextView, textViewLp);

        // Keeps the spinner drawn above the background and text, which were added after it.
        loadingView.bringToFront();
    }

    public void setJumpAppletsListener(IJumpAppletsListener jumpListener){
        this.mJumpAppletsListener = jumpListener;
    }
    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator ptrIndicator) {
        super.attachLayout(layout, ptrIndicator);
        //锁住默认刷新位置
        mPtrIndicator.setOffsetToRefresh(Integer.MAX_VALUE);
    }

    public void setOffsetToRefresh(int position) {
        mPtrIndicator.setOffsetToRefresh(position);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        loadingView.setTranslationY(0);
        loadingView.setAlpha(1.0f);
        loadingView.startAnimation();
        mBackground.setAlpha(0.3f);
        mHasSendFirst = false;
        mHasSendSecond = false;
        mHasJumped = false;
        // Reset on every pull, so a value from setOffsetToRefresh only lasts until the next
        // onPrepare.
        mPtrIndicator.setOffsetToRefresh(Integer.MAX_VALUE);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        loadingView.setVisibility(VISIBLE);
        // Centres the spinner within the refresh offset. With an offset of 200 and a height of 60,
        // it moves to 70 plus getMoreTranslation.
        loadingView.setTranslationY(
                (mPtrIndicator.getOffsetToRefresh() - loadingView.getHeight()) / 2f
                        + getMoreTranslation());
        loadingView.startAnimation();
        loadingView.setAlpha(1.0f);

    }

    @Override
    public void onUIPositionChanged(boolean isInTouch, PtrAbstractLayout.PtrStatus status) {
        int currentPos = mPtrIndicator.getCurrentPosY();
        // Zone 1 runs up to the first threshold. Here the spinner fades from 1 toward 0.6 and the
        // background brightens from 0.3 toward 0.6. Halfway there, the spinner alpha is 0.8 and
        // the background alpha 0.45.
        if (currentPos < mFirstCriticalValue) {
            loadingView.setVisibility(VISIBLE);
            loadingView.startAnimation();
            // 圆圈进入状态
            loadingView.setVisibleHeight(currentPos);
            loadingView.setAlpha(1 - (float) (0.4 * currentPos) / mFirstCriticalValue);

            // 文字状态
            mTextView.setAlpha(1.0f);
            // No message is shown before the first threshold.
            mTextView.setText("");
            mTextView.setVisibility(VISIBLE);

            // 背景状态
            mBackground.setVisibility(VISIBLE);
            mBackground.setAlpha(0.3f + (float) (currentPos * 0.3) / mFirstCriticalValue);

            // 文字和背景上移
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            setNoRebound(false);
        } else if (currentPos < mSecondCriticalValue) {
            mBackground.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(mFirstMessage);
            sendFirstMsgPv();
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            if (isInTouch) {
                // While the finger is down, the spinner fades from 0.6 at the first threshold to 0
                // at the second; midway it is 0.3. After release it stays at 0.6.
                loadingView.setAlpha((float) (0.6 * (mSecondCriticalValue - currentPos)) / (mSecondCriticalValue - mFirstCriticalValue));
            } else {
                loadingView.setAlpha(0.6f);
            }
            setNoRebound(false);
            // Background alpha rises from 0.6 to 1.0 across zone 2.
            mBackground.setAlpha(0.6f + (float) (0.4 * (currentPos - mFirstCriticalValue)) / (mSecondCriticalValue - mFirstCriticalValue));
        } else {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(mSecondMessage);
            sendSecondMsgPv();
            mTextView.setAlpha(1.0f);
            // While still touching in zone 3 the jump is re-armed. The update that arrives after
            // release calls jumpApplets, which fires at most once.
            if (isInTouch) {
                loadingView.setAlpha(0);
                mHasJumped = false;
            } else {
                jumpApplets();
                loadingView.setAlpha(0.6f);
            }

            mBackground.setAlpha(1f);
            mBackground.setVisibility(VISIBLE);
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, currentPos - mBackground.getHeight() + getMoreTranslation());
            // Only zone 3 passes true; the other zones pass false.
            setNoRebound(true);
        }

        // Once the gap exceeds the spinner height, the spinner is centred in it. A position of 200
        // with a height of 60 gives 70; smaller gaps leave it at 0.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(
                    (currentPos - loadingView.getHeight()) / 2f
                            + getMoreTranslation());
        } else {
            loadingView.setTranslationY(0);
        }
        invalidate();
    }

    /**
     * Reports the first message's page view only once per pull, and only when a listener is set.
     */
    public void sendFirstMsgPv() {
        if (mJumpAppletsListener != null && !mHasSendFirst) {
            mJumpAppletsListener.onSendApplets1MsgPv();
            mHasSendFirst = true;
        }
    }

    public void sendSecondMsgPv() {
        if (mJumpAppletsListener != null && !mHasSendSecond) {
            mJumpAppletsListener.onSendApplets2MsgPv();
            mHasSendSecond = true;
        }
    }

    public void jumpApplets() {
        if (mJumpAppletsListener!=null &&!mHasJumped){
            mJumpAppletsListener.onJump();
            mHasJumped = true;
        }
    }
    /**
     * Does nothing without a listener.
     */
    public void setNoRebound(boolean noRebound){
        if(mJumpAppletsListener!=null){
            mJumpAppletsListener.setNoReband(noRebound);
        }
    }

    private void translationY(View view, float translationY) {
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }

    public void setBackgroundUrl(String url) {
        // A null URL or the current URL does not start a load. mUrl is updated before the result
        // arrives, so a URL that failed is not reloaded by a repeat call.
        if (url != null && !TextUtils.equals(url, mUrl)) {
            mUrl = url;
            mBackground.setImageURI(mBackground.getContext(), mUrl, new AbstractImageLoader.ImageListener() {

                @Override
                public void onSuccessResponse(Bitmap bitmap, final String imageKey) {
                    if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // The height ratio follows the bitmap's aspect. Bitmaps with a zero side
                        // skip this and the setImageBitmap call, but the layout listener below is
                        // still added.
                        mBackground.setHeightRatio((float) bitmap.getHeight() / bitmap.getWidth());
                        mBackground.setImageBitmap(bitmap);
                    }
                    // The new height is only known after layout, so the background is repositioned
                    // then. The listener removes itself after its first call, using the method
                    // name that matches the API level.
                    mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            translationY(mBackground, mPtrIndicator.getCurrentPosY() - mBackground.getHeight() + getMoreTranslation());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }

                @Override
                public void onErrorResponse(int errorCode) {
                    // On error, picks the night or day fallback drawable based on the app
                    // context's theme mode.
                    Context context = QyContext.getAppContext();
                    if (ThemeUtils.isAppNightMode(context)) {
                        mBackground.setImageResource(R.drawable.default_refresh_bg_dark);
                    } else {
                        mBackground.setImageResource(R.drawable.default_refresh_bg);
                    }
                }
            });
        }
    }

    /**
     * Also extends IJumpListener, which declares the onJump and setNoReband calls made above.
     */
    public interface IJumpAppletsListener extends IJumpListener{
        /**
         * 发送第一条温馨提示的pv（通过拉动距离的大小发送pv）
         */
        void onSendApplets1MsgPv();
        /**
         * 发送第二条温馨提示的pv（通过拉动距离的大小发送pv）
         */
        void onSendApplets2MsgPv();

    }
}
