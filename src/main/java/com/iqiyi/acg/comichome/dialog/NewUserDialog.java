/*
 * Shows one new-user gift in a dialog and claims it from the server when confirmed. bindGift fills
 * the title, description, image and button label from a GiftListBean. The confirm button first
 * asks the user to log in when the gift needs it, then claims only if receiveEnabled is "1". A
 * successful claim shows a toast, closes the dialog, stores the returned leftTimeDesc in
 * NewUserGiftManager's gift data and reports taskId and leftTimeDesc to the GiftAcquiredListener.
 * A failed claim shows a toast and leaves the dialog open.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.basewidget.BaseCustomDialog;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.task.controller.NewUserGiftManager;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.ComicServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class NewUserDialog extends BaseCustomDialog {

    private ImageView closeButton;
    private Button confirmButton;
    private TextView dataView;
    private SimpleDraweeView imageView;
    private TextView titleView;
    /**
     * Set by bindGift; until then the confirm button does nothing.
     */
    private GiftListBean gift;
    private GiftAcquiredListener callback;

    public NewUserDialog(Context context) {
        super(context);
    }

    private void claimGift() {
        // Checked again at claim time, so a gift that cannot be received sends no request.
        if (gift != null && "1".equals(gift.receiveEnabled)) {
            requestGiftClaim(gift.taskId);
        }
    }

    /**
     * Colours and enlarges the text from the first '+' up to, but not including, the last
     * character: for "abc+10x" (length 7, '+' at 3) indices 3 to 5, "+10", are styled. A title
     * without '+' comes back unstyled, an empty one as empty text, and any exception also yields
     * empty text.
     */
    private static SpannableString buildHighlightedTitle(String title) {
        try {
            if (TextUtils.isEmpty(title)) return new SpannableString("");
            int plusIndex = title.indexOf("+");
            if (plusIndex < 0) return new SpannableString(title);
            int titleLength = title.length() - 1;
            SpannableString highlighted = new SpannableString(title);
            highlighted.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#8A61FF")),
                    plusIndex, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            highlighted.setSpan(
                    new AbsoluteSizeSpan(26, true),
                    plusIndex, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return highlighted;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString("");
        }
    }

    public void setCallback(GiftAcquiredListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogfragment_newuser;
    }

    @Override
    public void initView(Window window) {
        closeButton = window.findViewById(R.id.view_close);
        confirmButton = window.findViewById(R.id.view_btn);
        titleView = window.findViewById(R.id.view_title);
        dataView = window.findViewById(R.id.view_data);
        imageView = window.findViewById(R.id.view_image);

        closeButton.setOnClickListener(view -> dismiss());
        confirmButton.setOnClickListener(view -> {
            if (gift == null) return;
            // Only a needLogIn of "1" requires login; any other value claims straight away.
            if ("1".equals(gift.needLogIn)) {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context, null,
                            new UserInfoModule.LoginCallback() {
                        @Override
                        public void onFinished() {
                            // Login may be abandoned, so the state is checked again before
                            // claiming.
                            if (UserInfoModule.isLogin()) {
                                claimGift();
                            }
                        }
                    });
                } else claimGift();
            } else claimGift();
        });
    }

    /**
     * Uses the views found in initView, so initView must have run first; a null gift leaves the
     * dialog unchanged.
     */
    public void bindGift(GiftListBean gift) {
        if (gift == null) return;
        this.gift = gift;
        titleView.setText(buildHighlightedTitle(gift.giftTitle));
        dataView.setText(gift.giftPopDesc);
        imageView.setImageURI(gift.imgUrl);
        Typeface typeface = TypeFaceHelper.getInstance().getTypeface();
        titleView.setTypeface(typeface);

        // The label reflects login state at bind time and is not refreshed after logging in from
        // this dialog.
        if ("1".equals(gift.needLogIn)) {
            if (!UserInfoModule.isLogin()) {
                confirmButton.setText("登陆领取");
            } else {
                confirmButton.setText("领取奖励");
            }
        } else {
            confirmButton.setText("领取奖励");
        }
    }

    public void requestGiftClaim(final String taskId) {
        // A new API instance is built for each request from the configured base URL.
        ComicServerApi apiService = com.iqiyi.acg.api.AcgApiFactory.create(
                ComicServerApi.class, ServerConfig.getBaseUrl());
        // The common request parameters plus taskId identify which gift to claim.
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("taskId", taskId);

        // Network work runs on an IO thread, and results arrive on the main thread where the
        // toasts and dismiss happen.
        apiService.receiveNewUserGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<String>("") {
                    protected void onFail(String message) {
                        ToastUtils.show(context,
                                "哎呀，刚刚网络开小差啦，再试一次吧~");
                    }

                    protected void onSuccess(String leftTimeDesc) {
                        ToastUtils.show(context,
                                "恭喜你领取成功啦！记得明天继续来哦~");
                        // Dismissed only on success; a failure keeps the dialog open for another
                        // try.
                        NewUserDialog.this.dismiss();
                        // Keeps the shared gift data in step with the remaining-time text returned
                        // by the server.
                        NewUserGiftManager.getInstance()
                                .getGiftData().giftInfo.leftTimeDesc = leftTimeDesc;
                        // When opened by HomeCardItemAdapter_Local, this reaches that adapter's
                        // GiftCallbackListener.
                        if (callback != null) {
                            callback.onAcquireGiftCallBack(
                                    taskId, leftTimeDesc);
                        }
                    }
                });
    }

    @Override
    protected int getDialogHeight() {
        return -2;
    }

    public interface GiftAcquiredListener {
        public void onAcquireGiftCallBack(String taskId,
                                          String leftTimeDesc);
    }
}
