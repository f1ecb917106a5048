/*
 * Builds a logout-retention dialog whose look depends on type. Types 1 and 2 share one layout; any
 * other value uses the emotional layout. Building starts in the constructor: it sends an exposure
 * pingback, inflates the layout, sets the window, then fills the views. Filling applies
 * type-specific image tweaks first, then overrides text and images with the MarketLogout config
 * from JumpToVipManager where the config values are non-empty. The left button closes the dialog.
 * The right button starts re-login. Each click sends a pingback under the same rpage.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.bean.MarketLogout;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PB;
import psdk.v.PTV;

public class EmotionalLogoutDialog extends Dialog {
    /**
     * Shared rpage for the exposure pingback and both click pingbacks.
     */
    private static final String RPAGE = "diy_scene_1";
    private final String reason;
    private final int scene;
    private final int type;
    /**
     * Kept so the right button can start re-login from the context that built the dialog.
     */
    private Context mContext;

    public EmotionalLogoutDialog(@NonNull Context context,int themeResId,
                                 String logoutReason, int logoutScene, int logoutType) {
        super(context, themeResId);
        reason = logoutReason;
        scene = logoutScene;
        type = logoutType;
        // Everything is built in the constructor, so the exposure pingback is sent on
        // construction, before show is ever called.
        initDialog(context);
    }

    private void initDialog(@NonNull Context context) {
        mContext = context;
        PingbackSender.sendPingback("22", RPAGE, "", "", "", "");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        // Layout choice: 1 or 2 picks the newer layout. Every other type, 3 included, gets the
        // emotional layout whose views initView also looks up.
        if (type ==1 || type == 2) {
            view = layoutInflater.inflate(R.layout.logout_dialog_new_14_10_5, null);
        } else {
            view = layoutInflater.inflate(R.layout.logout_dialog_15_3_5_emotional, null);
        }
        // Content must be set before initWindow and initView, because both work on the window and
        // the inflated views.
        setContentView(view);
        initWindow();
        initView(view);
    }

    private void initView(View view) {
        // May be null. Then only the type-specific changes below apply and the layout's own texts
        // remain.
        MarketLogout marketLogout = JumpToVipManager.getMarketLogout();
        QiyiDraweeView logoutEmotionTopIv = view.findViewById(R.id.logout_emotion_top_iv);
        PTV logoutEmotionDialogMsg = view.findViewById(R.id.logout_emotion_dialog_msg);
        PB logoutEmotionDialogBubble = view.findViewById(R.id.logout_emotion_dialog_bubble);
        PTV logoutEmotionDialogRightTv = view.findViewById(R.id.logout_emotion_dialog_right_tv);
        PTV logoutEmotionDialogLeftTv = view.findViewById(R.id.logout_emotion_dialog_left_tv);
        PTV logoutEmotionDialogTitle = view.findViewById(R.id.logout_emotion_dialog_title);

        /*
          挽留弹窗顶部图片：type=3 时使用默认挽留图，可被运营配置的 top_image 替换；type=1 时使用运营配置的 top_icon
         */
        if(type == 3){
            // Light or dark mode is read once, when the dialog is built.
            if(StringUtils2.isDarkMode()){
                logoutEmotionTopIv.setImageResource(R.drawable.logout_top_detain_image_dark);
            }else {
                logoutEmotionTopIv.setImageResource(R.drawable.logout_top_detain_image_light);
            }
        } else if (type==2) {//下掉图片和标题，同时调整msg的top margin为25dp
            logoutEmotionTopIv.setVisibility(View.GONE);
            logoutEmotionDialogTitle.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)logoutEmotionDialogMsg.getLayoutParams()).topMargin = StringUtils2.dip2px(25.0f);
            logoutEmotionDialogRightTv.setTextcolorLevel(4);
        }

        if (marketLogout != null) {
            // Each configured text replaces the layout's text only when it is non-empty. A missing
            // or empty value leaves the layout default.
            if (!StringUtils2.isEmpty(marketLogout.getRightButton())) {
                logoutEmotionDialogRightTv.setText(marketLogout.getRightButton());
            }
            // The bubble is made visible only when there is bubble text and the type is not 2.
            if (!StringUtils2.isEmpty(marketLogout.getBubble()) && type != 2) {
                logoutEmotionDialogBubble.setVisibility(View.VISIBLE);
                logoutEmotionDialogBubble.setText(marketLogout.getBubble());
            }
            if (!StringUtils2.isEmpty(marketLogout.getMarketReason())) {
                logoutEmotionDialogMsg.setText(marketLogout.getMarketReason());
            }
            if (!StringUtils2.isEmpty(marketLogout.getTitle())) {
                logoutEmotionDialogTitle.setText(marketLogout.getTitle());
            }
            if (!StringUtils2.isEmpty(marketLogout.getLeftButton())) {
                logoutEmotionDialogLeftTv.setText(marketLogout.getLeftButton());
            }

            // loadImage receives only the view, so the image address is set as its tag first. Type
            // 1 uses top_icon.
            if (type == 1 && !StringUtils2.isEmpty(marketLogout.getTopIcon())) {
                logoutEmotionTopIv.setTag(marketLogout.getTopIcon());
                ImageLoader.loadImage(logoutEmotionTopIv);
            } else if (type == 3 && !StringUtils2.isEmpty(marketLogout.getTopImage()) && !JumpToVipManager.isOldLogoutDetainUrl(marketLogout.getTopImage())) {
                logoutEmotionTopIv.setTag(marketLogout.getTopImage());
                ImageLoader.loadImage(logoutEmotionTopIv);
            }
        }

        // Closing dismisses first, then reports diy_scene_close.
        logoutEmotionDialogLeftTv.setOnClickListener(v -> {
            dismiss();
            PingbackSender.sendPingback("20", RPAGE, RPAGE, "diy_scene_close", "", "");
        });

        // Re-login is started with 1 before the dialog is dismissed, and the diy_scene_login
        // report follows.
        logoutEmotionDialogRightTv.setOnClickListener(v -> {
            LogoutDialogUtil.jumpReLogin(mContext, 1);
            dismiss();
            PingbackSender.sendPingback("20", RPAGE, RPAGE, "diy_scene_login", "", "");
        });
    }

    /**
     * Centred and wrapped to content, with a transparent window background. Only what the layout
     * draws is visible.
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

}
