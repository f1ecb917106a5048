/*
 * Dialog shown when the device is taken offline. onCreateView reads the texts, link and type from
 * the arguments and picks one of two layouts. initView then fills the views, logs the user out and
 * wires the buttons, and it runs on every resume. Its buttons either just dismiss, open linkUrl
 * through the SDK config's bundle handler, or jump to the VIP cashier desk, sending pingbacks on
 * the way. isVipStyle is evaluated anew in both methods, so the inflated layout and the branch
 * used to fill it stay matched only while messageType and PBUIHelper.matchVipResource give the
 * same answer.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.basecore.imageloader.ImageLoader;

import psdk.v.PTV;

public class OfflineDialog extends DialogFragment {
    private String message;
    private String highlightText;
    private String subMessage;
    private String linkUrl;
    private int messageType;
    private View rootView;
    private View.OnClickListener dismissListener;

    private WeakReference<Activity> activityRef;

    public OfflineDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * VIP style needs both a type of 1 or 2 and a true result from matchVipResource; any other
     * type always uses the plain style.
     */
    private boolean isVipStyle() {
        return (messageType == 1 || messageType == 2) && PBUIHelper.matchVipResource();
    }

    /**
     * Type 1 maps to "offline-devmain"; every other type, including 2, maps to "offline-devover".
     */
    private String getRpage() {
        return messageType == 1 ? "offline-devmain" : "offline-devover";
    }

    /**
     * Called from onResume, so each resume repeats the logout, re-attaches the listeners and
     * resends the page pingback.
     */
    private void initView() {
        //剩余两个不同样式
        TextView tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_origin_price);
        TextView tvText = (TextView) rootView.findViewById(R.id.tv_text);
        //用于调整图片展示的高度
        TextView tvBottom = (TextView) rootView.findViewById(R.id.v_top);

        LinearLayout twoBtnLayout = rootView.findViewById(R.id.psdk_dialog_two_layout);
        RelativeLayout layoutOnly = rootView.findViewById(R.id.psdk_dialog_only_layout);

        // Returning here happens before the logout, so a dialog without a message closes without
        // logging anyone out.
        if (StringUtils2.isEmpty(message)) {
            dismiss();
            return;
        }
        //点任何关闭，都注销账号
        PassportSdkFacade.logoutWithStatus(true, UserInfo.USER_STATUS.LOGOUT, 1);
        // The VIP branch shows the single-button layout and takes its texts from
        // JumpToVipManager's static fields rather than from the arguments.
        if (isVipStyle()) {
            twoBtnLayout.setVisibility(View.GONE);
            layoutOnly.setVisibility(View.VISIBLE);
            tvText.setText(JumpToVipManager.dialogMessage);
            tvMessage.setVisibility(View.GONE);
            PTV tvOnly = rootView.findViewById(R.id.tv_only_jump);
            TextView bubbleTipText = rootView.findViewById(R.id.psdk_dialog_vip_bubble);
            tvOnly.setText(JumpToVipManager.dialogButton);
            // The bubble is shown only when there is bubble text to put in it.
            if (!StringUtils2.isEmpty(JumpToVipManager.dialogBubbleInfo)) {
                bubbleTipText.setText(JumpToVipManager.dialogBubbleInfo);
                bubbleTipText.setVisibility(View.VISIBLE);
            } else {
                bubbleTipText.setVisibility(View.GONE);
            }
            // Only the VIP style shows this close icon; the plain style hides it and relies on the
            // left button to close.
            ImageView ivClose = (ImageView) rootView.findViewById(R.id.psdk_bottom_close_iv);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            rootView.findViewById(R.id.psdk_bottom_close_iv).setVisibility(View.GONE);
            twoBtnLayout.setVisibility(View.VISIBLE);
            layoutOnly.setVisibility(View.GONE);
            // Each occurrence of highlightText is wrapped in a font tag before HTML parsing. For
            // example, message "A, B" with highlight "B" becomes "A, <font
            // color='#ff5533'>B</font>", which renders B in that colour.
            tvText.setText(Html.fromHtml(
                    message.replace(highlightText, "<font color='#ff5533'>" + highlightText + "</font>")));
            tvMessage.setVisibility(View.VISIBLE);
            // Strike-through is added to the paint's flags, so subMessage is drawn crossed out.
            tvMessage.getPaint().setFlags(tvMessage.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvMessage.setText(subMessage);
        }

        ImageView topImg = rootView.findViewById(R.id.container);
        // Path of a locally stored header image, used when no remote VIP header applies.
        String filePath = StringUtils2.getFilePath("device_offline_dialog_header.png");
        Logger.log("OfflineDialog--->", "local top image Url is : " + filePath);

        // A remote VIP header URL wins over the local file. The URL is handed to ImageLoader
        // through the view's tag. If neither source is available, the image keeps its layout
        // default and tvBottom keeps its text.
        if (isVipStyle() && !StringUtils2.isEmpty(JumpToVipManager.dialogUpUrl)) {
            topImg.setTag(JumpToVipManager.dialogUpUrl);
            ImageLoader.loadImage(topImg);
        } else if (!StringUtils2.isEmpty(filePath)) {
            // Clearing tvBottom's text accompanies showing the local header, which changes the
            // height the image gets.
            tvBottom.setText("");
            topImg.setImageURI(Uri.parse("file://" + filePath));
        }
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sale code follows the same type split as getRpage: type 1 gives
                // "offline-devmain-sale", and any other type gives "offline-devover-sale".
                String marketCode = messageType == 1 ? "offline-devmain-sale" : "offline-devover-sale";
                PingbackSender.sendPagePingback(marketCode, "Passport", getRpage());
                openWebPage(linkUrl);
                dismiss();
            }
        });
        layoutOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dialog was built with the no-argument constructor, activityRef is null;
                // the click then skips the jump and its pingback and only dismisses.
                if (activityRef != null) {
                    JumpToVipManager.jumpToCashierDesk(activityRef.get(), getRpage(), "text2_rseat");
                    PingbackSender.sendPingbackWithBlock("20", getRpage(), JumpToVipManager.pingBackBlock,
                            "text2_rseat", "56", JumpToVipManager.fc);
                }
                dismiss();
            }
        });

        // Only type 2 records a logout type on LoginManager2.
        if (messageType == 2) {
            LoginManager2.getInstance().setLogoutType(11);
        }
        PingbackSender.sendHuPingback(getRpage());
    }

    /**
     * Builds a bundle with action "webview" and the URL, then leaves it to the SDK config's
     * handleBundle; what opens depends on that handler.
     */
    private void openWebPage(String url) {
        Bundle data = new Bundle();
        data.putString("action", "webview");
        data.putString("url", url);
        PassportSdkFacade.getConfig().handleBundle(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Without arguments, every field keeps its default: null strings and type 0, which never
        // selects the VIP style.
        if (getArguments() != null) {
            message = getArguments().getString("msg");
            highlightText = getArguments().getString("msg_highlight");
            subMessage = getArguments().getString("sub_msg");
            linkUrl = getArguments().getString("link_url");
            messageType = getArguments().getInt("msg_type");
        }
        // The layout is chosen here but filled later in initView, which looks up views by id in
        // whichever layout was inflated.
        rootView = inflater.inflate(isVipStyle() ? R.layout.psdk_dialog_offline_new : R.layout.psdk_dialog_offline,
                container, false);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // 设置Dialog背景为透明
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

        // These VIP pingbacks go out once per view creation, unlike the page pingback in initView,
        // which repeats on every resume.
        if (isVipStyle()) {
            PingbackSender.sendPingbackWithBlock("36", getRpage(), JumpToVipManager.pingBackBlock,
                    JumpToVipManager.pingBackRSeat, "56", JumpToVipManager.fc);
            PingbackSender.sendPingbackWithBlock("21", getRpage(), JumpToVipManager.pingBackBlock,
                    "", "56", JumpToVipManager.fc);
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is fired as if rootView had been clicked; it runs after every dismissal
        // path, including the early dismiss on an empty message.
        if (dismissListener != null) {
            dismissListener.onClick(rootView);
        }
    }

    @Override
    public void onResume() {
        // The views are filled before super.onResume, on every resume and not only the first.
        initView();
        super.onResume();
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment; the dialog it creates
     * has no activity reference.
     */
    public OfflineDialog() {
    }

    /**
     * Commits with state loss allowed, so showing after the activity has saved its state does not
     * throw, though the added dialog is not kept in that saved state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
