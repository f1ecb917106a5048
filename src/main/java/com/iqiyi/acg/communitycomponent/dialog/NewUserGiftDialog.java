/*
 * A dialog fragment that offers one new-user gift and claims it from the server. setGift only
 * stores a pending gift; onShow copies it into gift, fills in the title, description and image,
 * sets the button label by login need, and writes today's date under "key_new_user_every", the key
 * the adapter reads. So until onShow runs, confirm does nothing. Confirm sends the claim, with a
 * login step first when needLogIn is "1" and the user is logged out. A successful claim closes the
 * dialog, marks the task as received in the NewUserGiftBean held by AcgConfigManager2, and reports
 * the task id and remaining-time text through OnGiftAcquireCallBackListener.
 */
package com.iqiyi.acg.communitycomponent.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.GiftTaskApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.HashMap;

/**
 * Des: 新用户奖励页任务弹窗
 */

public class NewUserGiftDialog extends AcgBaseDialogFragment {
    /**
     * Set by setGift before the dialog is shown; read only in onShow.
     */
    private GiftListBean pendingGift;
    /**
     * The gift that confirm and requestGift act on; it stays null until onShow has copied
     * pendingGift into it.
     */
    private GiftListBean gift;

    private OnGiftAcquireCallBackListener acquireCallback;

    private ImageView closeButton;
    private Button confirmButton;
    private TextView titleText;
    private TextView dataText;
    private SimpleDraweeView coverImage;

    /**
     * Colors the text from the first "+" up to, but not including, the last character, and sets it
     * to 26dp. Example: "金币+100个" has "+" at index 2 and end = 7 - 1 = 6, so the span covers
     * "+100". Empty input, or any exception, gives an empty string; a title without "+" is
     * returned plain.
     */
    private static SpannableString buildHighlightTitle(String sourceTitle) {
        try {
            if (TextUtils.isEmpty(sourceTitle)) {
                return new SpannableString("");
            }
            int index = sourceTitle.indexOf("+");
            if (index < 0) {
                return new SpannableString(sourceTitle);
            }
            int end = sourceTitle.length() - 1;
            SpannableString mContentBuilder = new SpannableString(sourceTitle);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(26, true);
            mContentBuilder.setSpan(colorSpan, index, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mContentBuilder.setSpan(sizeSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return mContentBuilder;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString("");
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_newuser, null);
        closeButton = mDialogView.findViewById(R.id.view_close);
        confirmButton = mDialogView.findViewById(R.id.view_btn);
        titleText = mDialogView.findViewById(R.id.view_title);
        dataText = mDialogView.findViewById(R.id.view_data);
        coverImage = mDialogView.findViewById(R.id.view_image);

        closeButton.setOnClickListener((view) -> performClose());
        // When login is needed and the user is logged out, the claim runs only in the login
        // callback. If there is no context, the tap does nothing.
        confirmButton.setOnClickListener((view) -> {
            if (null == gift)
                return;
            if ("1".equals(gift.needLogIn)) {
                if (!UserInfoModule.isLogin()) {
                    if(getContext() != null) {
                        UserInfoModule.login(getContext(), null, () -> NewUserGiftDialog.this.requestGift());
                    }
                } else {
                    requestGift();
                }
            } else {
                requestGift();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow() {
        if (null == pendingGift) {
            return;
        }

        gift = pendingGift;
        titleText.setText(buildHighlightTitle(pendingGift.giftTitle));
        dataText.setText(pendingGift.giftPopDesc);
        coverImage.setImageURI(pendingGift.imgUrl);

        Typeface typeface = TypeFaceHelper.getInstance().getTypeface();
        titleText.setTypeface(typeface);

        // The label asks the user to log in only when the gift needs login and nobody is logged
        // in; otherwise it offers the reward directly.
        if ("1".equals(pendingGift.needLogIn) && !UserInfoModule.isLogin()) {
            confirmButton.setText("登陆领取");
        } else {
            confirmButton.setText("领取奖励");
        }

        // Showing the dialog by a tap also records today's date, so the adapter's automatic popup
        // is suppressed for the rest of that date.
        String currentDate = TimeUtils.formatDate(System.currentTimeMillis());
        if(getContext() != null) {
            PreferenceHelper.getInstance(getContext()).putString("key_new_user_every", currentDate);
        }
    }

    private void requestGift() {
        // Checks again that the gift is receivable, because the login path calls this later and
        // the gift's state may have changed by then.
        if (null == gift || !gift.isTodayReceiveEnable())
            return;

        HashMap<String, String> params = AcgHttpUtil.getDefaultParams();
        params.put("taskId", gift.taskId);
        // The claim sends the default HTTP params plus taskId. The request runs on the io
        // scheduler, and the result is delivered on the main thread, where the toasts and views
        // are touched.
        AcgApiFactory.create(GiftTaskApi.class, ServerConfig.getBaseUrl()).receiveTaskGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<String>("") {
                    @Override
                    protected void onFail(String error) {
                        // Every path checks getContext first, since the response can arrive after
                        // the fragment has been detached.
                        if (getContext() == null) return;
                        ToastUtils.show(getContext(), "哎呀，刚刚网络开小差啦，再试一次吧~");
                    }

                    @Override
                    protected void onSuccess(String leftTimeDesc) {
                        if (getContext() == null)
                            return;
                        ToastUtils.show(getContext(), "恭喜你领取成功啦！记得明天继续来哦~");
                        performClose();
                        // This local gift is the cached NewUserGiftBean and hides the field;
                        // NewUserGiftDialog.this.gift still refers to the dialog's own
                        // GiftListBean.
                        NewUserGiftBean gift = AcgConfigManager2.getInstance().getNewUserGift();
                        // The cached bean is updated and the callback runs only when that bean and
                        // its giftInfo exist; otherwise only the toast and close happen.
                        if (gift != null && gift.giftInfo != null) {
                            markGiftReceived(gift, NewUserGiftDialog.this.gift.taskId);
                            AcgConfigManager2.getInstance().setNewUserGift(gift);
                            gift.giftInfo.leftTimeDesc = leftTimeDesc;
                            if(acquireCallback != null) {
                                acquireCallback.onAcquireGiftCallBack(NewUserGiftDialog.this.gift.taskId, leftTimeDesc);
                            }
                        }
                    }
                });
    }

    public NewUserGiftDialog setGift(GiftListBean gift) {
        this.pendingGift = gift;
        return this;
    }

    public NewUserGiftDialog setAcquireCallback(OnGiftAcquireCallBackListener callback) {
        this.acquireCallback = callback;
        return this;
    }

    /**
     * Marks every entry whose taskId equals the given one as not receivable today, with giftStatus
     * 1. The loop does not stop at the first match, so duplicate task ids are all marked.
     */
    private void markGiftReceived(NewUserGiftBean newUserGift, String taskId) {
        if (newUserGift == null || CollectionUtils.isEmpty((Collection<?>) newUserGift.giftList)) {
            return;
        }

        for (int i = 0; i < newUserGift.giftList.size(); i++) {
            GiftListBean gift = newUserGift.giftList.get(i);
            if (gift != null && gift.taskId.equals(taskId)) {
                gift.receiveEnabled = GiftListBean.TODAY_CAN_RECEIVE_NOT;
                gift.giftStatus = 1;
            }
        }
    }

    public interface OnGiftAcquireCallBackListener{
        void onAcquireGiftCallBack(String taskId,String leftDateDes);
    }
}
