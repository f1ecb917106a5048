/*
 * Builds a centered, non-cancelable dialog that tells the user about a third-party account and
 * offers two choices. The constructor stores its inputs and calls initDialog, which inflates the
 * layout, sets up the window and runs initView. initView fills in the message, the bubble, the
 * icon and the button labels. The message wording depends on whether a nick name is given and
 * whether code equals P00108. The two buttons report cancel or confirm to the callback, and
 * pingbacks are sent on show and on confirm for snsType 29 or 4.
 */
package org.velreren.android.video.ui.account.dialog;

import com.iqiyi.psdk.base.db.PBSP;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.theme.ThemeManager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import com.iqiyi.passportsdk.external.http.ICallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PB;
import psdk.v.PTV;

public class GuideThirdLoginDialog extends Dialog {
    /**
     * All fields are set once in the constructor and read by initView. snsType drives both the
     * platform label and which pingback is sent, and code chooses between the register wording and
     * the switch-account wording.
     */
    private final Context context;
    private final int snsType;
    private final String nickName;
    private final String iconUrl;
    private final String code;

    private final ICallback<String> dialogClickCallback;

    public GuideThirdLoginDialog(@NonNull Context context, int themeResId, String iconUrl, int snsType,
                                 String nickName, String code, ICallback<String> dialogClickCallback) {
        super(context, themeResId);
        this.snsType = snsType;
        this.iconUrl = iconUrl;
        this.context = context;
        this.nickName = nickName;
        this.code = code;
        this.dialogClickCallback = dialogClickCallback;
        // initDialog wires the whole view immediately, so every field above must be assigned
        // before this call; calling it earlier would make initView read unset values.
        initDialog(context);
    }

    private void initDialog(Context context) {
        // The layout is inflated with a null parent, so its root layout parameters are not applied
        // during inflation; initWindow sets the window size instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.verify_third_not_match_change_account, null);
        setContentView(rootView);
        initWindow();
        initView(rootView);
    }

    private void initView(View rootView) {
        QiyiDraweeView dialogIcon = (QiyiDraweeView) rootView.findViewById(R.id.new_logout_dialog_icon);
        LinearLayout new_third_dialog_icon_layout = (LinearLayout) rootView.findViewById(R.id.new_third_dialog_icon_layout);

        TextView dialogMsg = rootView.findViewById(R.id.new_logout_dialog_msg);
        PB dialogBubble = rootView.findViewById(R.id.new_logout_dialog_bubble);
        PTV logoutBtnLeft = rootView.findViewById(R.id.new_logout_dialog_left_tv);
        PTV logoutBtnRight = rootView.findViewById(R.id.new_logout_dialog_right_tv);


        // Any snsType other than 29 or 4 gives an empty label, which is still passed twice into
        // the format string.
        String platformStr = getPlatForm(snsType);
        String content;
        // Four templates are possible. A non-empty nick name picks a template that takes it as a
        // third argument, and code P00108 picks register wording over switch wording. For example,
        // a nick name with code P00108 formats psdk_verify_third_register_account_info with the
        // label, the label again and the nick name.
        if (!StringUtils2.isEmpty(nickName)) {
            if ("P00108".equals(code)) {
                content = context.getString(R.string.psdk_verify_third_register_account_info, platformStr, platformStr, nickName);
            } else {
                content = context.getString(R.string.psdk_verify_third_not_match_change_account_info, platformStr, platformStr, nickName);
            }
        } else {
            if ("P00108".equals(code)) {
                content = context.getString(R.string.psdk_verify_third_register_account_info_no_nick, platformStr, platformStr);
            } else {
                content = context.getString(R.string.psdk_verify_third_not_match_change_account_info_no_nick, platformStr, platformStr);
            }
        }
        SpannableString spannableStr = new SpannableString(content);
        // Both spans cover the first occurrence of nickName in the formatted text. For a nick name
        // of length 4 found at index 10, start is 10 and end is 14, with the end exclusive.
        if (!StringUtils2.isEmpty(nickName)) {
            int start = content.indexOf(nickName);
            int end = start + nickName.length();
            StyleSpan bSpan = new StyleSpan(Typeface.BOLD);
            spannableStr.setSpan(bSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The highlight color is parsed from the current passport theme string each time the
            // dialog is built.
            String colorStr = ThemeManager.getInstance().getThemeConfig().themeColor;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
            spannableStr.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialogMsg.setText(spannableStr);
        logoutBtnLeft.setText("取消");
        // The right button label uses the same P00108 test as the message, so the wording and the
        // action stay in step.
        logoutBtnRight.setText("P00108".equals(code) ? "注册并登录" : "切换登录");
        // The bubble text comes from a stored preference with an empty default. An empty value
        // hides the bubble with GONE, so it takes no layout space.
        String msg = PBSP.getValue("lite_second_verify_guide_pop_msg", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (StringUtils2.isEmpty(msg)) {
            dialogBubble.setVisibility(View.GONE);
        } else {
            dialogBubble.setVisibility(View.VISIBLE);
            dialogBubble.setText(msg);
        }
        // With an icon URL, the drawee is forced to a circle, and a default hierarchy is built if
        // the view has none. Without a URL, the whole icon container is hidden, not just the
        // image.
        if (!StringUtils2.isEmpty(iconUrl)) {
            RoundingParams newRoundingParams = new RoundingParams();
            newRoundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = dialogIcon.getHierarchy();
            if (hierarchy == null) {
                hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
            }
            hierarchy.setRoundingParams(newRoundingParams);
            dialogIcon.setHierarchy(hierarchy);
            dialogIcon.setImageURI(Uri.parse(iconUrl));
        } else {
            new_third_dialog_icon_layout.setVisibility(View.GONE);
        }
        // Both buttons dismiss first and then report a fixed string to the callback. A null
        // callback only skips that report.
        logoutBtnLeft.setOnClickListener(v -> {
            dismiss();
            if (dialogClickCallback != null) {
                dialogClickCallback.onSuccess("cancel");
            }
        });
        logoutBtnRight.setOnClickListener(v -> {
            dismiss();
            if (dialogClickCallback != null) {
                dialogClickCallback.onSuccess("confirm");
            }
            // The click pingback is sent only for snsType 29 or 4, and only after the callback has
            // run.
            if (snsType == 29) {  //微信
                PingbackSender.sendPingbackWithExtras("20", "fail_wx_reviewLogin", "fail_wx_reviewLogin", "change_login", "review_login", "", "", "");
            } else if (snsType == 4) {
                PingbackSender.sendPingbackWithExtras("20", "fail_qq_reviewLogin", "fail_qq_reviewLogin", "change_login", "review_login", "", "", "");
            }
        });
        // Outside touches are ignored, and the key listener returns true for the back key, which
        // consumes it. The dialog therefore closes only through its two buttons.
        setCanceledOnTouchOutside(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // The show pingback of type 22 is sent once per construction, not on every show.
        if (snsType == 29) {  //微信
            sendVerifyPingBack("22", "fail_wx_reviewLogin", "", "");
        } else if (snsType == 4) {
            sendVerifyPingBack("22", "fail_qq_reviewLogin", "", "");
        }
    }

    /**
     * 初始化window的尺寸等
     */
    private void initWindow() {
        // A null window keeps its defaults. Otherwise the dialog is centered, wraps its width and
        // gets a transparent background, so only the inflated layout draws.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The fifth argument is fixed to review_login and the last three extras are blank; both
     * callers pass block and rpage as empty strings.
     */
    private void sendVerifyPingBack(String t, String rseat, String block, String rpage) {
        PingbackSender.sendPingbackWithExtras(t, rseat, block, rpage, "review_login", "", "", "");
    }

    /**
     * snsType 29 and 4 map to their display labels; any other value returns the empty string set
     * at the start.
     */
    private String getPlatForm(int snsType) {
        String pt = "";
        switch (snsType) {
            case 29:
                pt = "微信";
                break;
            case 4:
                pt = "QQ";
                break;
            default:
                break;
        }
        return pt;
    }

}
