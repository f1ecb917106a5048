/*
 * Shows a dialog that offers a new user today's gift from a GiftListBean and lets them claim it.
 * Callers chain setGift and setCallback, and canShow admits the dialog only when that gift is
 * today's and still claimable. initView inflates the layout, onViewCreated binds the views and
 * click handlers, and onShow fills them in. Tapping confirm either opens login or posts the claim.
 * On success it updates the shared in-memory NewUserGiftBean from AcgConfigManager2, passes the
 * task id and the returned text to the callback, and closes.
 */
package com.iqiyi.commonwidget.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.apis.CommunityApi;

import java.util.HashMap;

public class NewUserGiftDialog extends AcgBaseDialogFragment {
    private ImageView closeView;
    private Button confirmButton;
    /**
     * Set by setGift before the dialog is shown; while it is null, canShow returns false and a
     * confirm tap does nothing.
     */
    private GiftListBean gift;
    private NewUserGiftCallback callback;

    private TextView titleView;
    private TextView rankView;
    private SimpleDraweeView giftImage;

    /**
     * Must run after initView has set mDialogView, which is why it is called from onViewCreated
     * rather than from initView.
     */
    private void initViews() {
        closeView = mDialogView.findViewById(R.id.view_close);
        confirmButton = mDialogView.findViewById(R.id.view_btn);
        titleView = mDialogView.findViewById(R.id.tv_title_ticket_vote_succ);
        rankView = mDialogView.findViewById(R.id.tv_rank_ticket_vote_succ);
        giftImage = mDialogView.findViewById(R.id.view_image);

        closeView.setOnClickListener(v -> performClose());
        confirmButton.setOnClickListener(v -> {
            // 领取礼物
            if (gift == null) {
                return;
            }
            // needLogIn is compared with the TODAY_CAN_RECEIVE_YES constant; when it matches and
            // the user is logged out, the tap only opens login with no callbacks passed, so
            // claiming is not started from this branch.
            if (GiftListBean.TODAY_CAN_RECEIVE_YES.equals(gift.needLogIn)) {
                // 需要登录的情况下
                if (UserInfoModule.isLogin()) {
                    receiveGift();
                } else if (getContext() != null) {
                    // 未登录，拉起登陆页登录
                    UserInfoModule.loginWithCallback(getContext(), null, null);
                }
            } else {
                receiveGift();
            }
        });
    }

    /**
     * Does nothing when gift is null or isTodayReceiveEnable is false; otherwise it posts the task
     * id together with the common query parameters.
     */
    private void receiveGift() {
        if (gift != null && gift.isTodayReceiveEnable()) {
            HashMap<String, String> queryMap = AcgHttpUtil.getCommonParams();
            queryMap.put("taskId", gift.taskId);

            AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId())
                    .takeUserGift(queryMap)
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new ResultCallBack<String>("") {
                        @Override
                        protected void onFail(String error) {
                            // A failure only shows a retry toast and leaves the dialog open, so
                            // the user can tap confirm again.
                            ToastHelper.showToast(NewUserGiftDialog.this.getContext(), "哎呀，刚刚网络开小差啦，再试一次吧~");
                        }

                        @Override
                        protected void onSuccess(String data) {
                            ToastHelper.showToast(NewUserGiftDialog.this.getContext(), "恭喜你领取成功啦！记得明天继续来哦~");
                            // 更新内存中减少相应的数据
                            NewUserGiftBean bean = AcgConfigManager2.getInstance().getNewUserGift();
                            if (bean != null && bean.giftInfo != null) {
                                // The response string becomes the remaining-time description in
                                // the shared bean and is also handed to the callback as leftDesc.
                                bean.giftInfo.leftTimeDesc = data;
                                // Marks the matching entry in the shared config list as received,
                                // so later readers of getNewUserGift see it as claimed without
                                // reloading.
                                markTaskReceived(bean, gift.taskId);
                            }
                            if (callback != null) {
                                callback.onGiftReceived(gift.taskId, data);
                            }
                            // Clears the base class's closing flag just before performClose on the
                            // success path.
                            mIsClosing = false;
                            performClose();
                        }
                    });
        }
    }

    /**
     * The single gate used by both canShow and onShow: the gift must exist, be today's, and still
     * be claimable.
     */
    private boolean hasTodayGift() {
        return gift != null && gift.isToday && gift.isTodayReceiveEnable();
    }

    /**
     * 将title中从+开始的部分变色并加大字体
     */
    private SpannableString highlightTitle(String title) {
        // A null or empty title yields an empty SpannableString rather than null, so setText
        // always receives a value.
        if (TextUtils.isEmpty(title)) {
            return new SpannableString("");
        }
        int startSize = title.indexOf("+");
        // Without a '+', the title is returned with no styling.
        if (startSize <= -1) {
            return new SpannableString(title);
        }
        // The span stops before the last character. For "Gift+5x", the '+' is at index 4 and
        // endSize is 6, so "+5" is recolored and set to 26dp while "x" keeps the normal style.
        int endSize = title.length() - 1;
        SpannableString string = new SpannableString(title);
        // getContext() must be non-null here; the method is only called from onShow, while the
        // dialog is attached.
        string.setSpan(new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.color_ff8a61ff)), startSize, endSize, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(26, true), startSize, endSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public boolean canShow() {
        return hasTodayGift();
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in onViewCreated through initViews.
        mDialogView = inflater.inflate(R.layout.common_dialog_new_user,container,false);
    }

    @Override
    public void onShow() {
        // Checked again at show time, so a gift that is no longer claimable closes the dialog
        // instead of being rendered.
        if (!hasTodayGift()) {
            performClose();
            return;
        }
        titleView.setText(highlightTitle(gift.giftTitle));
        rankView.setText(gift.giftPopDesc);
        giftImage.setImageURI(gift.imgUrl);
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        titleView.setTypeface(typeface);
        // The label follows the same branching as the click handler: "log in to claim" when login
        // is required and the user is logged out, "claim" otherwise.
        if (GiftListBean.TODAY_CAN_RECEIVE_YES.equals(gift.needLogIn) && !UserInfoModule.isLogin()) {
            confirmButton.setText("登录领取");
        } else {
            confirmButton.setText("领取奖励");
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Returns this so it can be chained with setCallback; it must be called before canShow and
     * onShow, which both read the field.
     */
    public NewUserGiftDialog setGift(GiftListBean gift) {
        this.gift = gift;
        return this;
    }

    public NewUserGiftDialog setCallback(NewUserGiftCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stops at the first entry whose taskId matches, setting receiveEnabled to
     * TODAY_CAN_RECEIVE_NOT and giftStatus to 1; later entries with the same id are left
     * unchanged. The loop variable shadows the gift field, so the dialog's own gift is not
     * modified here.
     */
    private void markTaskReceived(NewUserGiftBean bean, String taskId) {
        if (bean == null || CollectionUtils.isNullOrEmpty(bean.giftList)) {
            return;
        }
        for (GiftListBean gift : bean.giftList) {
            if (gift != null && TextUtils.equals(gift.taskId, taskId)) {
                gift.receiveEnabled = GiftListBean.TODAY_CAN_RECEIVE_NOT;
                gift.giftStatus = 1;
                return;
            }
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Called once per successful claim, before the dialog closes, with the claimed task id and the
     * server's response text.
     */
    public interface NewUserGiftCallback {
        void onGiftReceived(String taskId, String leftDesc);
    }
}
