/*
 * Shows the user-info consent sheet as a full-screen, bottom-aligned dialog and reports accept as
 * 1 and refuse as 0 to a DialogResultListener. onCreateView inflates the layout, binds views, then
 * applies the arguments built by newInstance: texts from the model, an accept-button background
 * chosen by the model's fromPage, and dark colors when requested. It sends an exposure pingback on
 * view creation and a click pingback per button, both tagged with the page passed in. The fragment
 * never dismisses itself on a click, leaving that to the listener. When its view is destroyed
 * while its host UserInfoDialogActivity is still alive, it finishes that activity.
 */
package com.velreren.financesdk.forpay.compliance.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.dialog.launcher.ClickThrottle;
import com.velreren.financesdk.forpay.dialog.listener.DialogResultListener;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.compliance.activity.UserInfoDialogActivity;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

public class UserInfoHalfScreenDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView acceptButton;
    private TextView cancelButton;
    private ConstraintLayout contentLayout;

    /**
     * Held only in this field, not in the arguments, so a fragment the system recreates has no
     * listener until setListener is called again.
     */
    private DialogResultListener listener;
    private UserInfoDialogCommonModel model;

    private String fromPage = "";
    private String fPage = "";

    private boolean isDark;//是否是暗黑模式


    /**
     * Dismisses on back and consumes the event, but only until onViewCreated installs its own key
     * listener, which replaces this one.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    private void setupWindow() {
        Window window;
        window = getDialog().getWindow();
        //让window铺满整个手机屏幕，去除白边问题
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions are set to MATCH_PARENT so the sheet fills the screen while gravity
        // keeps its content at the bottom.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Outside touches do not close the dialog, so the result arrives only through the two
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 进入暗黑模式配置的设置
     */
    public void applyDarkTheme() {
        // Needs bindViews to have run first; called from readArguments after the model-based
        // accept background, so in dark mode the dark accept drawable always wins over the
        // fromPage choice.
        contentLayout.setBackgroundResource(R.drawable.f_user_info_half_dialog_dark_bg);
        cancelButton.setBackgroundResource(R.drawable.f_user_info_half_dialog_cancel_button_dark_bg);
        acceptButton.setBackgroundResource(R.drawable.f_user_info_half_dialog_accept_button_dark_bg);
        titleView.setTextColor(Color.parseColor("#dbffffff"));
        subtitleView.setTextColor(Color.parseColor("#dbffffff"));
        contentView.setTextColor(Color.parseColor("#75ffffff"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is applied only on API 21 and above; older devices keep the
        // default dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NORMAL, R.style.Finance_Occupation_FullScreen);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added to the window,
        // hence before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.BottomMenuAnimationNoExit);
        getDialog().setOnKeyListener(this);
        View view = inflater.inflate(R.layout.f_user_info_half_fragment_dialog, container, false);
        // Views must be bound before readArguments, which sets text and backgrounds on them, and
        // readArguments must run before the pingback so fPage holds the passed page.
        bindViews(view);
        readArguments(getArguments());
        // Sent once each time the view is created, as an exposure event for the sheet.
        PingbackSender.sendPingbackWithValue(fPage, "card_accredit");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the dialog goes away other than through the activity finishing, such as a dismiss,
        // this finishes the host so its transparent window does not stay on screen; in the
        // listener path the activity is already finishing and this is skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof UserInfoDialogActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow();
        // Replaces the listener set in onCreateView, so from here on the back key is consumed and
        // the dialog stays open.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取弹框的实例
     *
     * @param model           数据集模型
     * @param rPage           来源页面
     * @param isDark          是否启动暗黑模式
     * @return UserInfoHalfScreenDialogFragment.
     */
    public static UserInfoHalfScreenDialogFragment newInstance(UserInfoDialogCommonModel model, String rPage, boolean isDark) {
        UserInfoHalfScreenDialogFragment dialogFragment = new UserInfoHalfScreenDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in readArguments.
        args.putParcelable("userinfo_common_model_key", model);
        args.putString("userinfo_fpage_key", rPage);
        args.putBoolean("userinfo_isdark_key", isDark);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.user_info_title_tv);
        subtitleView = view.findViewById(R.id.user_info_subtitle_tv);
        contentView = view.findViewById(R.id.user_info_content_tv);
        acceptButton = view.findViewById(R.id.accept_step_btn);
        cancelButton = view.findViewById(R.id.cancel_step_btn);
        contentLayout = view.findViewById(R.id.content_cl);

        // Each click is dropped when ClickThrottle reports a fast click; otherwise the pingback is
        // sent even when no listener is set.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                PingbackSender.sendPingbackWithTwoValues(fPage, "card_accredit", "accredit");
                if (listener != null) {
                    // Passes this fragment so the listener can dismiss it; 1 means accept, and the
                    // cancel button below sends 0.
                    listener.onDialogResult(1, UserInfoHalfScreenDialogFragment.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                PingbackSender.sendPingbackWithTwoValues(fPage, "card_accredit", "refuse");
                if (listener != null) {
                    listener.onDialogResult(0, UserInfoHalfScreenDialogFragment.this);
                }
            }
        });
    }

    /**
     * Should be called right after show, before the user can tap, since clicks with no listener
     * only send the pingback.
     */
    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    private void readArguments(Bundle arguments) {
        // Without arguments the views keep their layout defaults and no dark theme is applied.
        if (arguments == null) {
            return;
        }
        model = arguments.getParcelable("userinfo_common_model_key");
        fPage = arguments.getString("userinfo_fpage_key");
        isDark = arguments.getBoolean("userinfo_isdark_key");

        if (model != null) {
            fromPage = model.fromPage;
            // fromPage picks the accept-button background: for example "loan" selects the loan
            // drawable, while any value other than the three listed, including an empty one, falls
            // back to the dark accept drawable.
            if ("ownbrand".equals(fromPage)) {
                acceptButton.setBackgroundResource(R.drawable.f_ob_user_info_half_dialog_button_bg);
            } else if ("loan".equals(fromPage)) {
                acceptButton.setBackgroundResource(R.drawable.f_loan_user_info_half_dialog_button_bg);
            } else if ("small_changes".equals(fromPage)) {
                acceptButton.setBackgroundResource(R.drawable.f_small_changes_user_info_half_dialog_button_bg);
            } else {
                acceptButton.setBackgroundResource(R.drawable.f_user_info_half_dialog_accept_button_dark_bg);
            }
            // When CommonUtils2.isEmptyOrNull reports the field, an empty string is shown rather
            // than passing the field to setText.
            titleView.setText(CommonUtils2.isEmptyOrNull(model.title) ? "" : model.title);
            subtitleView.setText(CommonUtils2.isEmptyOrNull(model.subTile) ? "" : model.subTile);
            contentView.setText(CommonUtils2.isEmptyOrNull(model.content) ? "" : model.content);
        }
        // Runs after the model branch, so dark colors and backgrounds override what was set above.
        if (isDark) {
            applyDarkTheme();
        }
    }
}
