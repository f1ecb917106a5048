/*
 * Shows a one-day VIP offer popup whose image, text and button colours come from the LoginVipPop
 * held by JumpToVipManager, using the dark variants in dark mode. The button's jump code decides
 * the action. Code 0 requests the free VIP through LogoutDialogUtil.requestOneDayVip behind a
 * loading view, while codes 1 and 2 hand a url or a baseline value to the client through
 * jumpToBaseline and then close. After a granted VIP the popup runs the configured follow-up jump,
 * closes, clears the stored pop data and refreshes the login state two seconds later. Pingback
 * events mark creation, clicks and the request result.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.bean.LoginVipPop;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;

import psdk.v.PRL;

public class OneDayVipDialog extends Dialog {
    /**
     * Page name sent with every pingback from this popup.
     */
    private static final String RPAGE = "lgscs_pop";

    private TextView oneDayBt;
    private final Context mContext;
    private static final String TAG = "OneDayVipDialog";
    /**
     * Bound only when initView finds valid pop data. requestOneDayVip and its callbacks assume it
     * is set, which holds because they are reached only from the button listener that initView
     * installs.
     */
    private PRL loadingView;
    private final DialogInterface.OnDismissListener onDismissListener;

    public OneDayVipDialog(@NonNull Context context, DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        mContext = context;
        setOnDismissListener(onDismissListener);
        // A touch outside the popup does not close it.
        setCanceledOnTouchOutside(false);
        // Kept as a field as well as registered.
        this.onDismissListener = onDismissListener;
    }

    /**
     * Reads the pop data again after a successful grant and follows its url first, falling back to
     * its baseline value. Nothing happens when the data is missing or invalid, or when both fields
     * are empty. It must run before clearLoginVipPop, which the success callback calls afterwards.
     */
    private void chargeJumpAfterVipGet() {
        LoginVipPop vipPop = JumpToVipManager.getLoginVipPop();
        if (vipPop != null && vipPop.isDataValid()) {
            if (!StringUtils.isEmpty(vipPop.getJumpUrl())) {
                jumpToBaseline(1, vipPop.getJumpUrl());
            } else if (!StringUtils.isEmpty(vipPop.getJumpZCZ())) {
                jumpToBaseline(2, vipPop.getJumpZCZ());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.psdk_one_day_vip_dialog_layout, null);
        setContentView(mRootView);
        initWindow();
        initView(mRootView);
        PassportLog.debug(TAG, "dialog onCreate");
        PingbackSender.send("22", RPAGE, "", "", "", "");
    }

    private void initView(View rootView) {
        final LoginVipPop dialogVipBean = JumpToVipManager.getLoginVipPop();
        // Without valid data the views are never bound, so loadingView and oneDayBt stay null. The
        // dismiss is posted because dismiss() has no effect before show() has finished.
        if (dialogVipBean == null || !dialogVipBean.isDataValid()) {
            rootView.post(this::dismiss);
            return;
        }
        loadingView = rootView.findViewById(R.id.dialog_on_loading);
        QiyiDraweeView topImageIv = rootView.findViewById(R.id.one_day_dialog_top_image);
        ImageView closeIv = rootView.findViewById(R.id.one_day_dialog_close_iv);
        TextView msgTv = rootView.findViewById(R.id.one_day_dialog_msg);
        oneDayBt = rootView.findViewById(R.id.one_day_dialog_bt);
        closeIv.setOnClickListener(v -> {
            PingbackSender.send("20", RPAGE, RPAGE, "close_click", "", "");
            dismiss();
            PassportLog.debug(TAG, "dialog close click");
        });
        // The image, the text colour and the button fill each take their dark-mode variant when
        // the context is in dark mode.
        topImageIv.setImageURI(StringUtils2.isDarkMode(mContext) ? dialogVipBean.getDialogBgVipDark() : dialogVipBean.getDialogBgVip());
        msgTv.setText(dialogVipBean.getDialogVipMsg());
        oneDayBt.setText(dialogVipBean.getDialogVipButtonText());
        oneDayBt.setTextColor(StringUtils2.parseColor(StringUtils2.isDarkMode(mContext) ? dialogVipBean.getDialogButtonTextColorDark() : dialogVipBean.getDialogButtonTextColor()));
        // The button background is built in code as a 6 dp rounded rectangle filled with the
        // configured colour, replacing any background from the layout.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(StringUtils2.dp2px(6.0f));
        shape.setColor(StringUtils2.parseColor(StringUtils2.isDarkMode(mContext) ? dialogVipBean.getDialogButtonBgDark() : dialogVipBean.getDialogButtonBg()));
        oneDayBt.setBackground(shape);

        oneDayBt.setOnClickListener(v -> {
            PassportLog.debug(TAG, "dialog click action " + dialogVipBean.getButtonJump());
            PingbackSender.send("20", RPAGE, RPAGE, "btn_click", "", "");
            // Jump codes other than 0, 1 and 2 only log and send the click pingback, and the popup
            // stays open.
            if (dialogVipBean.getButtonJump() == 0) {
                // Disabling the button keeps repeat taps from sending a second grant request.
                // onFail enables it again, while success closes the popup.
                oneDayBt.setClickable(false);
                requestOneDayVip(dialogVipBean.getScene());
            } else if (dialogVipBean.getButtonJump() == 1) {
                jumpToBaseline(1, dialogVipBean.getJumpUrl());
                dismiss();
            } else if (dialogVipBean.getButtonJump() == 2) {
                jumpToBaseline(2, dialogVipBean.getJumpZCZ());
                dismiss();
            }
        });

    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The popup is centred and as wide as its content, and the transparent window
            // background leaves only the inflated layout visible.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * actionType 1 asks the client to open a webview with baseline as the url. actionType 2 passes
     * baseline under the baselinezcz key together with the operator-action flag. Any other value
     * does nothing.
     */
    private void jumpToBaseline(int actionType, String baseline) {
        if (actionType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", baseline);
            PB.client().clientAction(bundle);
        } else if (actionType == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("FROM_PASSPORT_OPERATOR_ACTION", 1);
            bundle.putString("baselinezcz", baseline);
            PB.client().clientAction(bundle);
        }
    }

    private void requestOneDayVip(int scene) {
        // The loading view stays visible on success, since the popup is then dismissed; only the
        // failure path hides it again.
        loadingView.setVisibility(View.VISIBLE);
        PBUIHelper.setBgForLoadingView(loadingView);
        LogoutDialogUtil.requestOneDayVip(scene, new Callback<String>() {
            @Override
            public void onFail(Object error) {
                PingbackSender.send("21", RPAGE, "pop_fail", "", "", "");
                loadingView.setVisibility(View.GONE);
                oneDayBt.setClickable(true);
                // The toast uses the error text when it is a non-empty String, and otherwise a
                // fixed network-error message. For example, a String error carrying no text
                // arrives as "" and shows the fixed message.
                String msg = error instanceof String ? (String) error : "网络异常，请稍后重试";
                if (StringUtils2.isEmpty(msg)) {
                    msg = "网络异常，请稍后重试";
                }
                ToastHelper.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(String msg) {
                PingbackSender.send("21", RPAGE, "pop_scs", "", "", "");
                // An empty reply text is replaced with a fixed success message.
                if (StringUtils.isEmpty(msg)) {
                    msg = "领取成功";
                }
                ToastHelper.showToast(mContext, msg);
                // Order matters here. The follow-up jump reads the pop data before
                // clearLoginVipPop removes it, and the login refresh runs 2000 ms after the popup
                // is gone.
                chargeJumpAfterVipGet();
                dismiss();
                JumpToVipManager.clearLoginVipPop();
                StringUtils2.postDelayed(() -> PBLoginMgr.getInstance().refreshLoginState(), 2000L);
            }
        });
    }
}
