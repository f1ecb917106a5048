/*
 * Screen for the invite program, opened through the router path in @RouterMap. onCreate sets up
 * the views and an InvitePresenter, which loads the invite data and answers through the
 * InviteCallback methods. showInviteInfo fills in the user's own code, the progress text and the
 * task rows. showActiveSuccess switches the input area to its activated state and opens
 * ActiveSuccessDialog, while showError shows the loading view's error state and a toast. Clicks
 * either share an invite link built from user data and the code, send a typed code to the
 * presenter, or copy the code to the clipboard.
 */
package com.iqiyi.acg.biz.cartoon.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.model.ActiveInviteCodeData;
import com.iqiyi.acg.biz.cartoon.model.GetInviteCodeData;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ShareUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velreren.share.ShareManager;

import org.velreren.share.bean.ShareParams;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/invite")
public class InviteActivity extends AcgBaseCompatTitleBarActivity implements View.OnClickListener, InviteCallback {

    private TextView inviteCodeView;
    private TextView currentInviteResultView;
    private LinearLayout inviteTaskContainer;
    private EditText inviteCodeInput;
    private LoadingView loadingView;

    /**
     * The user's own code, null until showInviteInfo receives it. It goes into the share link and
     * is used to reject entering one's own code.
     */
    private String inviteCode;

    private TextView headTitleView;
    private LinearLayout inviteCodeInputContainer;
    private TextView activeSuccessView;
    private TextView checkRewardPathView;

    private InvitePresenter invitePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请好友");
        actionImage.setVisibility(View.GONE);

        setContentView(R.layout.acitivity_invite);
        initView();

        // The presenter is created after initView because its callbacks write to those views.
        invitePresenter = new InvitePresenter(this);
        invitePresenter.loadInviteInfo();
    }

    private void initView() {
        inviteCodeView = findViewById(R.id.tv_invite_code);
        currentInviteResultView = findViewById(R.id.tv_current_invite_result);
        inviteTaskContainer = findViewById(R.id.ll_invite_task_container);
        inviteCodeInput = findViewById(R.id.et_invite_code_input);
        headTitleView = findViewById(R.id.tv_head_title);
        inviteCodeInputContainer = findViewById(R.id.ll_invite_code_input_container);
        activeSuccessView = findViewById(R.id.tv_active_success);
        checkRewardPathView = findViewById(R.id.tv_check_reward_path);
        loadingView = findViewById(R.id.loading);
        // loading state
        loadingView.setLoadType(0);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.tv_active).setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                PingbackSender.sendBehaviorPingback(PingbackConstants.INVITE_CLICK, "invite", "3100101", "inviteshare", null);
                String userNameEncode;
                // The name and icon are URL-encoded so they fit in the query string; for example,
                // a space becomes "+". Java always supports UTF-8, so the fallback in the catch is
                // not reached in practice.
                try {
                    userNameEncode = URLEncoder.encode(UserUtils.getUserName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    userNameEncode = URLEncoder.encode(UserUtils.getUserName());
                    ThrowableExtension.printStackTrace(e);
                }
                String icoEncode;
                try {
                    icoEncode = URLEncoder.encode(UserUtils.getUserIcon(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    icoEncode = URLEncoder.encode(UserUtils.getUserIcon());
                    ThrowableExtension.printStackTrace(e);
                }
                // userid and inviteCode are appended as they are, without encoding, while username
                // and ico are the encoded values.
                String params = "?userid=" + UserUtils.getUserId() + "&username=" + userNameEncode + "&ico=" + icoEncode + "&inviteCode=" + inviteCode;
                ShareParams shareParams = ShareUtils.buildShareBean(
                        "安利一款超好用的漫画应用：星河次元！",
                        "一起去星河次元看漫画吧！皮皮虾，我们走！(´▽｀)ノ♪",
                        "https://share.example/manhua_h5/invite" + params,
                        "https://static.share.example/h5/manhua_h5/res/img/_common/logo/120.png",
                        shareResultListener);
                // The outcome of the share is reported to shareResultListener.
                ShareManager.share(getApplicationContext(), shareParams);
                break;
            case R.id.tv_active:
                String inviteCodeInputContent = inviteCodeInput.getText().toString();
                PingbackSender.sendBehaviorPingback(PingbackConstants.INVITE_CLICK, "invite", "3100100", "invitebu", null);
                // Checks run in order: empty input, then the user's own code, and only then the
                // request. The match is exact, so with own code "AB12" the input "AB12" is
                // rejected, while "ab12" or "AB12 " is sent to the presenter.
                if (TextUtils.isEmpty(inviteCodeInputContent)){
                    ToastUtils.defaultToast(this, "请填写邀请码");
                } else if (!TextUtils.isEmpty(inviteCode) && inviteCode.equals(inviteCodeInputContent)) {
                    ToastUtils.defaultToast(this, "请不要填写自己的邀请码，没有用的(\u00a0\uff70\u0300\u03b5\uff70\u0301\u00a0)");
                } else {
                    invitePresenter.activeInviteCode(inviteCodeInputContent);
                }
                break;
            case R.id.tv_invite_code:
                PingbackSender.sendBehaviorPingback(PingbackConstants.INVITE_CLICK, "invite", "3100101", "invitecode", null);
                // Copies the text shown in inviteCodeView. If the clipboard service is null,
                // nothing is copied and no toast appears.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, inviteCodeView.getText()));
                    ToastUtils.defaultToast(this
                            , "已复制到剪贴板");
                }
                break;
            case R.id.iv_back_read_comment_horizontal:
                finish();
                break;
        }
    }


    /**
     * Only "success" does anything: it triggers the share-behavior task under this class's simple
     * name, the same key onDestroy releases. "failed" and "cancel" are ignored.
     */
    private ShareParams.IOnShareResultListener shareResultListener = new ShareParams.IOnShareResultListener() {
        @Override
        public void onShareResult(String s, String s1) {
            switch (s) {
                case "success":
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(InviteActivity.this, InviteActivity.class.getSimpleName(), "BEHAVIOR_SHARE_BOOK_OR_VIDEO", null);
                    break;
                case "failed":
                    break;
                case "cancel":
                    break;
            }
        }
    };

    @Override
    public void showInviteInfo(GetInviteCodeData.Data data) {
        // data is dereferenced without a check below, so the presenter must pass a non-null value.
        loadingView.setVisibility(View.GONE);
        if (data.inviteInfo != null) {

            // A non-empty activeCode puts the input area into the same activated state that
            // showActiveSuccess sets.
            if (!TextUtils.isEmpty(data.inviteInfo.activeCode)) {
                headTitleView.setVisibility(View.GONE);
                inviteCodeInputContainer.setVisibility(View.GONE);
                activeSuccessView.setVisibility(View.VISIBLE);
                checkRewardPathView.setVisibility(View.VISIBLE);
            } else {
                headTitleView.setVisibility(View.VISIBLE);
                inviteCodeInputContainer.setVisibility(View.VISIBLE);
                activeSuccessView.setVisibility(View.GONE);
                checkRewardPathView.setVisibility(View.GONE);
            }

            inviteCode = data.inviteInfo.inviteCode;
            inviteCodeView.setText(data.inviteInfo.inviteCode);
        }
        // The counts are built into the text; for example, inviteNum 2 and inviteNomalReward 4 put
        // 2 and 4 into the sentence.
        String result = "成功邀请好友" + data.inviteNum + "位，已获得免费卡" + data.inviteNomalReward + "张";
        currentInviteResultView.setText(result);
        if (data.rewardList != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // Rows are appended without clearing the container, so each call adds its rows after
            // any already there.
            for (GetInviteCodeData.Reward reward : data.rewardList) {
                View item = layoutInflater.inflate(R.layout.layout_invite_info, null);
                TextView tv_task = item.findViewById(R.id.tv_invite_task_label);
                TextView tv_invite_task_hint = item.findViewById(R.id.tv_invite_task_hint);
                ImageView ic_invite_task_state = item.findViewById(R.id.ic_invite_task_state);
                // Active rows get the finished icon, gray text and a trailing finish mark;
                // inactive rows get the normal icon and dark text.
                ic_invite_task_state.setImageResource(reward.active ? R.drawable.timeline_finish : R.drawable.timeline_norm);
                tv_task.setText(reward.title);
                tv_task.setTextColor(getResources().getColor(reward.active ? R.color.p_color_999999 : R.color.p_color_333333));
                tv_invite_task_hint.setText(reward.desc);
                if (reward.active) {
                    tv_task.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_invite_task_finish),null);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_15dp);
                inviteTaskContainer.addView(item, layoutParams);
            }
        }
    }

    @Override
    public void showActiveSuccess(ActiveInviteCodeData.Data data) {
        headTitleView.setVisibility(View.GONE);
        inviteCodeInputContainer.setVisibility(View.GONE);
        activeSuccessView.setVisibility(View.VISIBLE);
        checkRewardPathView.setVisibility(View.VISIBLE);
        ActiveSuccessDialog activeSuccessDialog = new ActiveSuccessDialog();
        Bundle bundle = new Bundle();
        // The list goes to ActiveSuccessDialog under the "list" key it reads back. The cast throws
        // ClassCastException if the list is not Serializable.
        bundle.putSerializable("list", (Serializable) data.rewardList);
        activeSuccessDialog.setArguments(bundle);
        // showAllowingStateLoss lets the dialog appear even if the activity has already saved its
        // state.
        activeSuccessDialog.showAllowingStateLoss(getSupportFragmentManager(), "invite");
    }

    @Override
    public void showError(String msg) {
        // The loading view is shown again in its error state, with the message as a toast.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        ToastUtils.defaultToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareResultListener != null) {
            shareResultListener = null;
        }
        // The presenter is released and cleared so it no longer holds this activity.
        invitePresenter.release();
        invitePresenter = null;
        // Releases the disposable stored under the key used when the share-success task was
        // triggered.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(InviteActivity.class.getSimpleName());
    }
}
