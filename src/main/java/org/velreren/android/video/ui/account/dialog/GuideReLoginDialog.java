/*
 * Shows a centred dialog after a logout that guides the user back in, in one of two modes. When
 * abInfo starts with "type_", the scene view takes its text and image from the MarketLogout
 * config. Its pingbacks use the diy_scene_1 rpage, and it re-logs in through LogoutDialogUtil.
 * Otherwise the reason view uses a LogoutReason model looked up by reason and scene. Its pingbacks
 * carry the logout reason, and the error code picks between two paths: "PB0071" leads to a
 * password change under the freeze rpage, and other codes lead to re-login. Both modes fill views
 * from config only when the config values are non-empty.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.bean.LogoutReason;
import com.iqiyi.passportsdk.bean.MarketLogout;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PB;

public class GuideReLoginDialog extends Dialog {
    private Context mContext;
    /**
     * Compared with "PB0071", the password-risk case, and "A00001", which initView maps to the
     * EXPIRED reason.
     */
    private String code;
    /**
     * Not final: initView may rewrite it when empty. Later pingbacks then report the rewritten
     * value.
     */
    private String logoutReason;
    /**
     * A "type_" prefix selects the scene view. Null, empty or any other value selects the reason
     * view.
     */
    private String abInfo;
    private int scene;

    public GuideReLoginDialog(@NonNull Context context, int themeResId, String code, String logoutReason, int logoutScene, String abInfo) {
        super(context, themeResId);
        this.code = code;
        this.logoutReason = logoutReason;
        this.scene = logoutScene;
        this.abInfo = abInfo;
        initDialog(context);
    }

    private void initDialog(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.logout_dialog_new_15_1_5, null);
        setContentView(view);
        initWindow();
        // In the reason branch, initView runs before the exposure pingback, so the pingback sees
        // the mapped reason. For example, code A00001 with an empty reason reports "EXPIRED".
        // PB0071 reports exposure under "freeze" with type 22; every other code uses
        // "outlogin_window" with type 21.
        if (!StringUtils2.isEmpty(abInfo)&&abInfo.startsWith("type_")) {
            initSceneView(view);
            PingbackSender.sendPingback("22", RPAGE, "", "", "", "");
        }else{
            initView(view);
            if("PB0071".equals(code)){
                PingbackSender.sendLogoutPingback("22", "freeze", "", "", "", code, "", logoutReason);
            } else {
                PingbackSender.sendLogoutPingback("21", "outlogin_window", "base_outlogin_window", "", "", logoutReason, "", logoutReason);
            }
        }
    }

    /**
     * Used by the scene view's exposure and click pingbacks only.
     */
    private final static String RPAGE = "diy_scene_1";

    private void initSceneView(View view) {
        MarketLogout marketLogout = JumpToVipManager.getMarketLogout();

        QiyiDraweeView logoutDialogTopIv = view.findViewById(R.id.new_logout_dialog_icon);
        TextView logoutDialogMsg = view.findViewById(R.id.new_logout_dialog_msg);
        PB logoutDialogBubble = view.findViewById(R.id.new_logout_dialog_bubble);
        TextView logoutDialogRightTv = view.findViewById(R.id.new_logout_dialog_right_tv);
        TextView logoutDialogTitle = view.findViewById(R.id.new_logout_dialog_title);
        // The default image follows light or dark mode. A configured top image replaces it below
        // unless isOldVipLogoutUrl flags it.
        logoutDialogTopIv.setImageResource(StringUtils2.isDarkMode() ? R.drawable.logout_top_image_dark : R.drawable.logout_top_image_light);

        if (marketLogout != null) {
            String topImage = marketLogout.getTopImage();
            if (!StringUtils2.isEmpty(topImage) && !JumpToVipManager.isOldVipLogoutUrl(topImage)) {
                logoutDialogTopIv.setTag(topImage);
                ImageLoader.loadImage(logoutDialogTopIv);
            }

            if (!StringUtils2.isEmpty(marketLogout.getRightButton())) {
                logoutDialogRightTv.setText(marketLogout.getRightButton());
            }

            if (!StringUtils2.isEmpty(marketLogout.getBubble())) {
                logoutDialogBubble.setVisibility(View.VISIBLE);
                logoutDialogBubble.setText(marketLogout.getBubble());
            }

            if (!StringUtils2.isEmpty(marketLogout.getMarketReason())) {
                logoutDialogMsg.setText(marketLogout.getMarketReason());
            }

            if (!StringUtils2.isEmpty(marketLogout.getTitle())) {
                logoutDialogTitle.setText(marketLogout.getTitle());
            }

        }

        // The close icon only dismisses and reports diy_scene_close.
        ImageView bottomClose = view.findViewById(R.id.psdk_bottom_close_iv);
        bottomClose.setOnClickListener(v -> {
            dismiss();
            PingbackSender.sendPingback("20", RPAGE, RPAGE, "diy_scene_close", "", "");
        });

        // The whole bottom layout acts as the single action. It re-logs in through
        // LogoutDialogUtil with 1, reports diy_scene_login, and then dismisses.
        RelativeLayout logoutDialogBottom = view.findViewById(R.id.psdk_dialog_only_layout);

        logoutDialogBottom.setOnClickListener(v -> {
            LogoutDialogUtil.jumpReLogin(mContext, 1);
            PingbackSender.sendPingback("20", RPAGE, RPAGE, "diy_scene_login", "", "");
            dismiss();
        });
    }

    private void initView(View view) {
        if (StringUtils2.isEmpty(logoutReason)) {
            // Both null and "" count as empty. A00001 then becomes EXPIRED, and every other code
            // gets "".
            logoutReason = "A00001".equals(code) ? "EXPIRED" : "";
        }
        // The lookup uses the possibly rewritten reason and the scene. It may return null, which
        // leaves the layout or PB0071 texts in place.
        LogoutReason logoutReasonModel = JumpToVipManager.getLogoutReason(logoutReason, scene);
        QiyiDraweeView logoutDialogTopIv = view.findViewById(R.id.new_logout_dialog_icon);
        TextView logoutDialogMsg = view.findViewById(R.id.new_logout_dialog_msg);
        PB logoutDialogBubble = view.findViewById(R.id.new_logout_dialog_bubble);
        TextView logoutDialogRightTv = view.findViewById(R.id.new_logout_dialog_right_tv);
        TextView logoutDialogTitle = view.findViewById(R.id.new_logout_dialog_title);
        logoutDialogTopIv.setImageResource(StringUtils2.isDarkMode() ? R.drawable.logout_top_image_dark : R.drawable.logout_top_image_light);

        // The fixed PB0071 texts are set first, so any non-empty text from the reason model still
        // overrides them.
        if ("PB0071".equals(code)) {
            logoutDialogRightTv.setText("修改密码");
            logoutDialogMsg.setText(R.string.psdk_stop_passport_vip_guide_change_passwd_tips);
            logoutDialogTitle.setText("账号风险提示");
        }

        if (logoutReasonModel != null) {
            if (!StringUtils2.isEmpty(logoutReasonModel.getRightButton())) {
                logoutDialogRightTv.setText(logoutReasonModel.getRightButton());
            }
            if (!StringUtils2.isEmpty(logoutReasonModel.getLogoutDialogBubbleInfo())) {
                logoutDialogBubble.setVisibility(View.VISIBLE);
                logoutDialogBubble.setText(logoutReasonModel.getLogoutDialogBubbleInfo());
            }
            if (!StringUtils2.isEmpty(logoutReasonModel.getLogoutShowMsg())) {
                logoutDialogMsg.setText(logoutReasonModel.getLogoutShowMsg());
            }
            if (!StringUtils2.isEmpty(logoutReasonModel.getLogoutTitle())) {
                logoutDialogTitle.setText(logoutReasonModel.getLogoutTitle());
            }

        }
        ImageView bottomClose = view.findViewById(R.id.psdk_bottom_close_iv);
        bottomClose.setOnClickListener(v -> {
            dismiss();
            String clickRpage = getClickRpage();
            // Dismisses first, then reports the close with the rpage that matches the code.
            PingbackSender.sendLogoutPingback("20", clickRpage, "base_outlogin_window", "base_window_close", "", logoutReason, "", logoutReason);
        });

        RelativeLayout logoutDialogBottom = view.findViewById(R.id.psdk_dialog_only_layout);
        logoutDialogBottom.setOnClickListener(v -> {
            // Action priority comes first: a configured page is launched when rightClick is "3",
            // the ZCZ value is non-empty and the context is an Activity, which launchPage
            // requires. Otherwise PB0071 opens the password change, and every other code re-logs
            // in.
            if (logoutReasonModel != null && "3".equals(logoutReasonModel.getRightClick()) && !StringUtils2.isEmpty(logoutReasonModel.getButtonClickZCZ()) && mContext instanceof Activity) {
                PassportSdkFacade.getConfig().getSession().launchPage((Activity) mContext, PassportSdkFacade.getClientInfo().getAgentType(), logoutReasonModel.getButtonClickZCZ());
            } else if ("PB0071".equals(code)) {
                jumpToChangePassword();
            } else {
                jumpReLogin();
            }
            // The report is sent after navigation starts, and the dialog is dismissed last.
            String clickRpage = getClickRpage();
            PingbackSender.sendLogoutPingback("20", clickRpage, "base_outlogin_window", "base_account", "", logoutReason, "", logoutReason);
            dismiss();
        });
    }

    /**
     * The same freeze and outlogin_window split as the exposure pingback, so exposure and clicks
     * share an rpage.
     */
    private String getClickRpage() {
        if("PB0071".equals(code)){
            return "freeze";
        } else {
            return "outlogin_window";
        }
    }

    /**
     * Same window setup as the scene view: centred, wrap width, transparent background.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Unlike the scene view, this path starts LiteAccountActivity directly. It passes actionid 1
     * and the outlogin_window rpage and block.
     */
    private void jumpReLogin() {
        Intent intent = new Intent(mContext, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("rpage", "outlogin_window");
        intent.putExtra("block", "outlogin_window");
        mContext.startActivity(intent);
    }

    private void jumpToChangePassword() {
        // Hands the PB0071 case to PBUIHelper with action 15.
        PBUIHelper.toAccountActivity(mContext, 15);
    }
}
