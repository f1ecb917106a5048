/*
 * Shows a full-width login prompt in a PopupWindow at the bottom of the screen, with a tip text,
 * an optional protocol line with tappable links, and one or two buttons. The constructor inflates
 * the layout and wires the clicks. showAtLocation stores the tip strings, fills the views through
 * setPopupView according to mLoginType, and then shows the window lifted above the bottom edge. A
 * button tap dismisses the popup and then reports a login action and type to
 * BottomLoginPopupListener, while a protocol link reports its URL. initLoginType resets the type
 * and bean and must run before any code that reads them.
 */
package org.velreren.basecore.widget.bottomtips;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.context.QyContext;
import org.velreren.widget.R;

public class BottomLoginPopup implements View.OnClickListener {

    private static final String TAG = "BottomLoginPopup";

    private PopupWindow mPopupWindow;
    private TextView mLoginTipsView;
    private TextView mProtocolView;
    private TextView mQuicklyLoginBtn;
    private TextView mRightestBtn;
    private LoginType mLoginType;
    private Activity mActivity;
    private BottomLoginPopupListener mListener;
    private LoginBean mLoginBean;
    /**
     * Tip text shown in the tips view for every type except PHONE. It is replaced on each
     * showAtLocation call.
     */
    private String mTips;
    /**
     * Optional label for the rightmost button. When it is non-empty it overrides the label that
     * setPopupView picked for the type.
     */
    private String loginTips;

    public BottomLoginPopup(Activity activity, LoginBean bean,
                            LoginType loginType, BottomLoginPopupListener listener) {

        mActivity = activity;
        // This runs before the height is computed because the height reads mLoginType.
        initLoginType();

        mListener = listener;
        View contentView = DensityUtils.inflateView(activity, R.layout.bottom_login_popup_layout, null);
        // PHONE gets 65dp to make room for the protocol line, and every other type gets 48dp.
        int popupHeight = mLoginType == LoginType.PHONE ?
                DensityUtils.dipToPx(activity, 65) :
                DensityUtils.dipToPx(activity, 48);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

        // init view
        mLoginTipsView = contentView.findViewById(R.id.login_tips);
        mLoginTipsView.setOnClickListener(this);
        mProtocolView = contentView.findViewById(R.id.protocols_of_tips);
        mQuicklyLoginBtn = contentView.findViewById(R.id.quickly_login_button_of_tips);
        mQuicklyLoginBtn.setOnClickListener(this);
        mRightestBtn = contentView.findViewById(R.id.rightest_btn);
        mRightestBtn.setOnClickListener(this);
    }

    private void resetUiForSingleBtn() {
        mQuicklyLoginBtn.setVisibility(View.GONE);
        // The remaining button is widened to 76dp when it stands alone. resetUiForTwoBtn sets it
        // back to 50dp, and each branch of setPopupView calls one of the two so no width is left
        // over from an earlier layout.
        mRightestBtn.getLayoutParams().width = DensityUtils.dipToPx(76);
    }

    private void resetUiForTwoBtn() {
        mRightestBtn.getLayoutParams().width = DensityUtils.dipToPx(50);
        mQuicklyLoginBtn.setPadding(DensityUtils.dipToPx(12), 0, DensityUtils.dipToPx(12), 0);
        mQuicklyLoginBtn.setVisibility(View.VISIBLE);
    }

    private void setPopupView() {
        // Each branch sets the protocol visibility, the tip text and the button labels. PHONE
        // formats the user name into its tip and builds the protocol links. The final branch
        // covers NORMAL and any other type with a single button.
        if (mLoginType == LoginType.PHONE) { //如果需要展示一键登录
            mProtocolView.setVisibility(View.VISIBLE);
            mLoginTipsView.setText(String.format(
                    QyContext.getAppContext().getString(R.string.bottom_tips_my_phone),
                    mLoginBean.getUserName()));
            buildLinkText(mProtocolView, mLoginBean.getProtocol(),
                    Color.parseColor("#ffffff"));
            resetUiForTwoBtn();
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_phone);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.FINGERPRINT) {
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.WEIXIN) {
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_weixin);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else if (mLoginType == LoginType.QQ) {
            mProtocolView.setVisibility(View.GONE);
            resetUiForTwoBtn();
            mLoginTipsView.setText(mTips);
            mQuicklyLoginBtn.setText(R.string.bottom_tips_quickly_login_by_qq);
            mRightestBtn.setText(R.string.bottom_tips_change_login_type);
        } else {
            mProtocolView.setVisibility(View.GONE);
            resetUiForSingleBtn();
            mLoginTipsView.setText(mTips);
            mRightestBtn.setText(R.string.phone_my_record_login);
        }
        // An empty loginTips, such as the "" passed by the four-argument overload, keeps the label
        // chosen for the type.
        if (!StringUtils.isEmpty(loginTips)) {
            mRightestBtn.setText(loginTips);
        }
    }

    /**
     * 设置协议文案
     */
    public void buildLinkText(TextView textView, String content, @ColorInt int defaultLinkColor) {
        if (textView == null) {
            return;
        }
        // The protocol text is parsed as HTML. Each URLSpan is then swapped for a ClickableSpan
        // over the same range with the same flags, so a tap reaches the listener and not the
        // span's own URL handling.
        Spanned spanned = Html.fromHtml(content);
        SpannableString spannable = new SpannableString(spanned);
        int textLength = spannable.length();
        URLSpan[] links = spannable.getSpans(0, textLength, URLSpan.class);
        if (links != null) {
            int size = links.length;
            for (int i = 0; i < size; i++) {
                URLSpan urlSpan = links[i];
                final int start = spannable.getSpanStart(urlSpan);
                final int end = spannable.getSpanEnd(urlSpan);
                int flags = spannable.getSpanFlags(urlSpan);
                // The URL is captured as a final local so the anonymous span can pass it to
                // onProtocolClickListener after the URLSpan has been removed.
                final String url = urlSpan.getURL();
                spannable.removeSpan(urlSpan);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        mListener.onProtocolClickListener(url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                }, start, end, flags);
            }

        }
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Deprecated
    public void updateData(LoginType loginType, LoginBean aLoginBean) {
        //for adapt,无需要更新数据
        initLoginType();
    }

    /**
     * Does nothing when there is no activity or the window is not showing, so it is safe to call
     * more than once. onClick relies on this before it notifies the listener.
     */
    public void dismiss() {
        if (mActivity == null) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void showAtLocation(View parent, int x, int y, String tips) {
        showAtLocation(parent, x, y, tips, "");
    }

    public void showAtLocation(View parent, int x, int y, String tips, String loginTips) {
        if (mActivity == null || mActivity.isFinishing()) {
            // Activity为空或正在结束时不弹出
            return;
        }
        // isDestroyed exists only from API 17, so on older versions only the isFinishing check
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                mActivity.isDestroyed()) {
            return;
        }
        // Both strings must be stored before setPopupView runs, because it reads them.
        mTips = tips;
        this.loginTips = loginTips;
        setPopupView();
        // The window is anchored with bottom gravity, so a larger y moves it upward. The caller's
        // y is added to the margin computed below.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x,
                y + getPopWindowLocationY(mActivity));
    }

    /**
     * 获取弹窗的Y轴坐标
     */
    public int getPopWindowLocationY(Activity activity) {
        // The margin is 12dp, plus the navigation bar height when there is one. At density 3 with
        // a 126px bar this gives 36 + 126 = 162px.
        int defaultY = DensityUtils.dipToPx(12);

        // 有导航栏时，把弹窗往上移动一个导航栏高度
        if (activity != null && DeviceUtils.hasNavigationBar(activity)) {
            defaultY += DeviceUtils.getNavigationBarHeight(activity);
        }
        return defaultY;
    }

    /**
     * Resets the type and bean and then refills the views, so the content can be redrawn while the
     * popup is showing.
     */
    public void updateView(LoginType loginType, LoginBean aLoginBean) {
        initLoginType();
        setPopupView();
    }

    public void initLoginType() {
        mLoginType = LoginType.NORMAL;
        mLoginBean = new LoginBean();
        // Both actions start at 1. onClick passes one of them to the listener, depending on which
        // view was tapped.
        mLoginBean.setLoginAction(1);
        mLoginBean.setOtherLoginAction(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The quick-login button reports the primary action together with the current type.
        if (id == R.id.quickly_login_button_of_tips) {
            dismiss();
            mListener.onPopupClickListener(mLoginBean.getLoginAction(), mLoginType);
        } else if (id == R.id.rightest_btn || id == R.id.login_tips) {
            dismiss();
            if (mLoginType == LoginType.NORMAL) {
                mListener.onPopupClickListener(mLoginBean.getLoginAction(), LoginType.NORMAL);
            } else {
                mListener.onPopupClickListener(mLoginBean.getOtherLoginAction(), LoginType.OTHER);
            }
        }
    }

    /**
     * Receives every outcome of the popup. Button taps arrive after the popup is dismissed, and
     * link taps arrive with the raw URL from the protocol HTML.
     */
    public interface BottomLoginPopupListener {
        void onPopupClickListener(int loginAction, LoginType loginType);

        void onProtocolClickListener(String url);
    }
}
