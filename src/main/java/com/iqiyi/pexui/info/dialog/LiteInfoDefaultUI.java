/*
 * Half-screen fragment that shows the user's current nickname and avatar as the values that will
 * be kept. LiteEditInfoUINew.handleClose opens it with from key 200. It reads a from key and an
 * optional image URL from its arguments. The confirm, close and back actions each show a possible
 * modify-limit toast and finish the activity. The "better" action reopens an editor: the
 * single-nickname page when the from key is 201, otherwise LiteEditInfoUINew with the same image
 * URL.
 */
package com.iqiyi.pexui.info.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.v.PDV;

public class LiteInfoDefaultUI extends LiteBaseFragment {


    private View contentView;
    private ImageView closeView;
    private PDV avatarView;
    private TextView defaultText;
    private TextView confirmView;
    private TextView betterView;

    private String imageUrl;
    /**
     * Stays 0 when no arguments exist; otherwise it is the value passed to show or showWithImage.
     */
    private int fromKey = 0;

    public LiteInfoDefaultUI() {
    }

    public static void show(LiteAccountActivity activity, int fromKey) {
        // Passing a null image makes the avatar fall back to PBUtil.getIcon.
        showWithImage(activity, fromKey, null);
    }

    public static void showWithImage(LiteAccountActivity activity, int fromKey, String imageUrl) {
        LiteInfoDefaultUI ui = newInstance(fromKey, imageUrl);
        ui.show(activity, LiteInfoDefaultUI.class.getSimpleName());
    }

    public static LiteInfoDefaultUI newInstance(int fromKey, String imageUrl) {
        LiteInfoDefaultUI ui = new LiteInfoDefaultUI();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", fromKey);
        bundle.putString("KEY_IMG_URL", imageUrl);
        ui.setArguments(bundle);
        return ui;
    }

    @Override
    protected void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    private View getContentView() {
        return View.inflate(mActivity, mActivity.isCenterView() ? R.layout.psdk_half_info_avater_nickname_default_land : R.layout.psdk_half_info_avater_nickname_default, null);
    }

    @Override
    protected void onBackKeyEvent() {
        // Back behaves like confirm and close: tip first, then finish.
        showModifyTip();
        finishActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only arguments are read; the fragment keeps its arguments bundle across recreation, so
        // no saved-state branch is needed.
        Bundle bundle = getArguments();

        if (bundle != null) {
            fromKey = bundle.getInt("KEY_FROM");
            imageUrl = bundle.getString("KEY_IMG_URL");
        }
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        closeView = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setDarkOrLightImage(closeView, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);
        avatarView = contentView.findViewById(R.id.psdk_half_info_avatar);
        defaultText = contentView.findViewById(R.id.psdk_half_info_text_default);
        String nickname = PBUtil.getUname();
        // The current nickname fills the format argument of the default-info string.
        String title = mActivity.getString(R.string.psdk_half_info_text_default, nickname);
        defaultText.setText(title);
        confirmView = contentView.findViewById(R.id.psdk_half_info_confirm);
        betterView = contentView.findViewById(R.id.psdk_half_info_better);

        // An explicit URL wins, then the account icon. If both are empty, the avatar keeps the
        // layout's default image.
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse(imageUrl));
        } else {
            String icon = PBUtil.getIcon();

            if (!TextUtils.isEmpty(icon)) {
                avatarView.setImageURI(Uri.parse(icon));
            }
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyTip();
                finishActivity();
                PingbackSender.sendRpagePingback("psprt_nkic_leave", "psprt_embed_nkic_close");
            }
        });

        betterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From key 201 leads to the single-nickname page; any other key reopens the full
                // editor with the same image URL.
                if (fromKey == 201) {
                    LiteSingleNicknameUI.show(mActivity);
                } else {
                    LiteEditInfoUINew.showPage(mActivity, imageUrl);
                }

                PingbackSender.sendRpagePingback("psprt_nkic_reback", "psprt_embed_nkic_close");
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyTip();
                finishActivity();
                PingbackSender.sendRpagePingback("psprt_close", "psprt_embed_nkic_close");
            }
        });

        PingbackSender.sendPingbackDefault("psprt_embed_nkic_close");
        return createContentView(contentView);
    }

    @Override
    protected void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    /**
     * Shows the toast only during SMS verification with auto login, and only if the nickname or
     * icon modify-limited flag is set. It uses the application context, so the toast is not tied
     * to the activity that finishActivity closes right after.
     */
    private void showModifyTip() {
        if (LoginSession.getInstance().isSmsVerifying()) {
            boolean verifyNick = PassportSpHelper.isNickModifyLimited();
            boolean verifyIcon = PassportSpHelper.isIconModifyLimited();

            if (LoginSession.getInstance().isAutoLogin() && (verifyNick || verifyIcon)) {
                ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_modify_nickname_and_icon_can_publish);
            }
        }
    }
}
