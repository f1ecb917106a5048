/*
 * Shows the VIP pay result page. onCreate takes a PayResultData from the "presult" argument. Each
 * onResume sets the title and back button and calls loadPayResult, which posts message 231 to
 * dismiss loading. onResume also posts message 232 after 500 ms, and that message builds the rows
 * in initView. The back arrow and the submit button both report the result through notifyPayResult
 * and then finish the activity. The bind-phone entry appears only when bindStatus is "1" or "2".
 */
package com.iqiyi.pay.vip.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.callback.UserInfoCallback;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.user.UserPageHelper;
import com.iqiyi.basepay.utils.BaseUtils;
import com.iqiyi.basepay.utils.UnitUtils;
import com.iqiyi.pay.common.handler.WeakHandler;
import com.iqiyi.pay.vip.helper.VipPayHelper;
import com.iqiyi.pay.vippayment.models.PayResultData;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 台湾VIP支付结果页
 */
public class VipPayResultTWFragment extends VipBaseFragment {
    /**
     * Stays null when the arguments lack "presult"; initView then closes the activity instead of
     * showing rows.
     */
    protected PayResultData payResult = null;
    /**
     * Nothing in this class assigns bindStatus. While it is empty, initView skips showBindPhone.
     */
    protected String bindStatus = "";
    protected View mContentView;
    protected PayResultHandler handler = new PayResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null && mBundle.containsKey("presult")) {
            payResult = (PayResultData) mBundle.getSerializable("presult");
        } else {
            payResult = null;
        }
    }

    protected class PayResultHandler extends WeakHandler<VipBaseFragment> {
        PayResultHandler(VipBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VipBaseFragment fragment = getTarget();
            // Drops the message once the target is gone, detached, or its activity is finishing,
            // so no view work runs on a dead page.
            if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null
                    || fragment.getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                // 231 comes from loadPayResult and 232 is posted with a delay from onResume.
                case 231:
                    fragment.dismissLoading();
                    break;
                case 232:
                    initView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initTopBack();
        loadPayResult(handler, 231);
        // This runs on every resume, so the page is rebuilt each time; fillResultItems clears the
        // panel first.
        handler.sendEmptyMessageDelayed(232, 500);
    }

    private void initTopBack() {
        setTopTitle(getString(R.string.pay_vip_deal_success));
        if (getActivity() != null) {
            View topBack = getActivity().findViewById(R.id.phoneTopBack);
            if (topBack != null)
                topBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same exit path as the submit button: report the result, then
                        // finish.
                        notifyPayResult(payResult);
                        getActivity().finish();
                    }
                });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.p_vip_payresult_page_tw, container, false);
        return mContentView;
    }

    protected void initView() {
        if (payResult != null) {
            VipPayHelper.onPayResultShown();
            setViewVisible(R.id.pageview, true);
            fillResultItems();

            // 显示绑定手机按钮
            if (!BaseUtils.isEmpty(bindStatus)) {
                showBindPhone();
            }
        } else {
            // With no result data there is nothing to show, so the page closes.
            getActivity().finish();
        }
    }

    /**
     * 填充支付结果panel
     */
    private void fillResultItems() {
        LinearLayout panel1 = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
        // Clears earlier rows so that rebuilding on each resume does not stack duplicates.
        panel1.removeAllViews();
        TextView tvPrompts = (TextView) getActivity().findViewById(R.id.tw_prompts);
        // The prompt line is hidden, not left blank, when there is no text.
        if (!BaseUtils.isEmpty(payResult.prompts)) {
            tvPrompts.setText(payResult.prompts);
        } else {
            tvPrompts.setVisibility(View.GONE);
        }

        //填充数据
        String userName = UserInfoHelper.getUserName();
        if (!BaseUtils.isEmpty(userName)) {
            // The user name is cut with "..." at a third of the screen width. On a 1080 px wide
            // screen the limit is 356.4 px.
            float screen_wid = (float) getResources().getDisplayMetrics().widthPixels;
            addResultItem(panel1, getActivity().getString(R.string.pay_vip_uname), userName, true, screen_wid * 0.33f);
        }
        addResultItem(panel1, getActivity().getString(R.string.pay_vip_pname), payResult.name, true, 0);
        // The amount is joined with the unit text that UnitUtils resolves from payResult.unit.
        addResultItem(panel1, getActivity().getString(R.string.pay_vip_ptimes), payResult.amount + formatUnit(payResult.unit), true, 0);
        List<PayResultData.VipGift> gifts = payResult.gifts;
        if (gifts != null && !gifts.isEmpty()) {
            // Each gift gets its own row, with the same label on every row.
            for (PayResultData.VipGift g : gifts) {
                addResultItem(panel1, getActivity().getString(R.string.p_vip_prsult_gifts), g.toDisplayString(getActivity()), true, 0);
            }
        }

        // The deadline is the last row, so its divider is hidden.
        addResultItem(panel1, getActivity().getString(R.string.pay_vip_deadline), payResult.deadline, false, 0);
        TextView btn_commit = (TextView) getActivity().findViewById(R.id.p_vip_payresult_submit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPayResult(payResult);
                getActivity().finish();
            }
        });
    }

    /**
     * 获取 支付结果
     */
    protected void loadPayResult(final Handler h, final int tag) {
        // User info is fetched only when an auth cookie exists. Without one, message tag is sent
        // at once so loading is dismissed.
        if (!BaseUtils.isEmpty(UserInfoHelper.getUserAuthCookie())) {
            try {
                UserInfoHelper.fetchUserInfo(new UserInfoCallback() {
                });
            } catch (Exception e) {
                // A thrown fetch still sends the tag so the loading state does not hang.
                sendMessage(h, tag, null);
            }
            return;
        }
        sendMessage(h, tag, null);
    }

    /**
     * 发消息到当前handler
     */
    private void sendMessage(Handler h, int tag, Object obj) {
        // A null handler is ignored.
        if (h != null) {
            h.sendMessage(h.obtainMessage(tag, obj));
        }
    }

    /**
     * 填充一个item
     *
     * @param max_wid 文字显示最大长度，如果>0 末尾使用"..."表示省略, 否则不省略
     */
    protected void addResultItem(LinearLayout panel, String name, CharSequence value, boolean isShow, float max_wid) {
        // Inflated without a parent and attached to the panel at the end.
        RelativeLayout item = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_payresult_item_tw, null);

        TextView txt_p1 = (TextView) item.findViewById(R.id.txt_p1);
        txt_p1.setText(name);
        TextView txt_p3 = (TextView) item.findViewById(R.id.txt_p3);

        // When max_wid is above zero, the text is cut at the end using the value view's own paint,
        // so the measured width matches the drawn text.
        if (max_wid > 0) {
            txt_p3.setText(TextUtils.ellipsize(value, txt_p3.getPaint(), max_wid, TextUtils.TruncateAt.END));
        } else {
            txt_p3.setText(value);
        }

        View line1 = (View) item.findViewById(R.id.dv1);
        // INVISIBLE, unlike GONE, keeps the divider's space, so row heights stay equal.
        line1.setVisibility((isShow) ? View.VISIBLE : View.INVISIBLE);
        panel.addView(item);
    }

    protected void showBindPhone() {
        LinearLayout rellayout = (LinearLayout) mContentView.findViewById(R.id.bindpnlayout);
        // Only "1" or "2" show the entry; any other non-empty value hides it.
        boolean isShow = ("1".equals(bindStatus) || "2".equals(bindStatus));
        if (isShow) {
            rellayout.setVisibility(View.VISIBLE);
            TextView bindphonenum = (TextView) rellayout.findViewById(R.id.bindphonenum);
            String bindText = getString(R.string.p_bindphone);
            SpannableStringBuilder textSpannable = new SpannableStringBuilder(bindText);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_464646));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_85c210));
            // The last five characters of the p_bindphone string get the second color and the rest
            // get the first. For a 12-character string, the spans are 0–7 and 7–12. A string
            // shorter than five characters gives a negative index here.
            textSpannable.setSpan(colorSpan1, 0, bindText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpannable.setSpan(colorSpan2, bindText.length() - 5, bindText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bindphonenum.setText(textSpannable);
            bindphonenum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindStatus is a mutable field, so it is checked again at click time.
                    boolean isShow = ("1".equals(bindStatus) || "2".equals(bindStatus));
                    if (!BaseUtils.isEmpty(bindStatus) && isShow) {
                        // The bind type is stored before the bind page opens, and then this page
                        // finishes.
                        UserInfoHelper.setBindPhoneType(bindStatus);
                        UserPageHelper.toBindPhonePage(getActivity());

                        getActivity().finish();
                    }
                }
            });
        } else {
            rellayout.setVisibility(View.GONE);
        }
    }

    /**
     * 转成相应单位字符
     */
    protected String formatUnit(String unit) {
        // The unit code is turned into display text through UnitUtils with the current activity.
        return UnitUtils.getUnitText(getActivity(), unit);
    }
}
