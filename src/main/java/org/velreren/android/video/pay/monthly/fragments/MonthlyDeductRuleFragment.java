/*
 * Shows the monthly deduction rule screen: bound payment methods with delete buttons and addable
 * methods with add buttons. Each onResume shows loading and fetches MonthlyStatus. A reply with
 * code A00000 fills the rule text and both lists, found in the host activity's views, and sends
 * show pingbacks. Delete clicks open a confirmation dialog kept in mCancelDialog; confirming sends
 * removePayType and, on success, fetches the status again so both lists are rebuilt. Add clicks
 * pass openUrl to the inherited doBindPaytype, and clicks are reported through PayPingbackHelper.
 */
package org.velreren.android.video.pay.monthly.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import org.velreren.android.video.pay.monthly.models.MonthlyStatus;
import org.velreren.android.video.pay.monthly.request.MonthlyRequestBuilder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class MonthlyDeductRuleFragment extends MonthlyBaseFragment {
    /**
     * At most one confirmation dialog exists; initRemoveDialog replaces it and
     * dissmissRemoveDialog clears it only while it is showing.
     */
    private AlertDialog mCancelDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_deduct_rule_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_monthly_pay_deduct_rule));
        // Fetching on each resume, not once at creation, rebuilds both lists whenever the fragment
        // returns to the foreground.
        getMonthlyStatus();
    }

    @Override
    public void onDestroyView() {
        // Dismissing before the view is torn down keeps a showing dialog from outliving it.
        dissmissRemoveDialog();
        super.onDestroyView();
    }

    @Override
    public String getCurFragMentTag() {
        return "MonthlyDeductRuleFragment";
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        doback();
    }

    private void getMonthlyStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyStatus(getContext()).sendRequest(new IHttpCallback<MonthlyStatus>() {

            @Override
            public void onResponse(MonthlyStatus monthlyStatus) {
                dismissLoading();
                // Renders only for a non-null reply with code A00000 while the fragment still has
                // an activity; every show method below looks views up through getActivity(), which
                // is null once the fragment is detached.
                if (monthlyStatus != null && "A00000".equals(monthlyStatus.code) && getActivity() != null) {
                    showRuleTips(monthlyStatus.ruleTips);
                    showPayTypeList(monthlyStatus.payTypeInfo);
                    showSupportPaytypeList(monthlyStatus.supportPayTypes);
                    // Sent after all three sections are filled, so it repeats on every resume and
                    // after each successful removal.
                    sendPageShowPingback();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Errors only remove the loading view; views from an earlier successful fetch stay
                // as they were.
                dismissLoading();
            }
        });
    }

    //显示规则提示文案
    private void showRuleTips(String ruleTips) {
        // Views are found through the activity, not the fragment's root, so these ids must exist
        // in the activity's hierarchy.
        TextView ruleTipTx = (TextView) getActivity().findViewById(R.id.ruletitle);
        if (ruleTipTx != null) {
            ruleTipTx.setText(ruleTips);
        }
        getActivity().findViewById(R.id.div).setVisibility(View.VISIBLE);
    }

    //显示已绑定的支付方式列表
    private void showPayTypeList(List<MonthlyStatus.PayTypeInfo> payTypes) {
        LinearLayout line = (LinearLayout) getActivity().findViewById(R.id.paytype_line);
        if (payTypes != null && payTypes.size() > 0) {
            // Clearing first stops repeated fetches from appending rows to the old ones.
            line.removeAllViews();
            line.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypes.size(); i++) {
                // The first entry is marked default. The removal id is the first dutTypes key,
                // read without a size check, so each entry needs at least one. size lets the
                // dialog tell when the last method is being deleted.
                addEachPayType(line,
                        payTypes.get(i).tipType.key,
                        payTypes.get(i).tipType.value,
                        i == 0,
                        payTypes.get(i).dutTypes.get(0).key,
                        payTypes.size());
            }
        } else {
            line.setVisibility(View.GONE);
        }
    }

    private void addEachPayType(LinearLayout line, final int tipTypeKey, String tipTypeVal, boolean isDefalutType, int dutTypeKey, final int size) {
        View itemView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_paytype, null);
        ImageView icon = (ImageView) itemView.findViewById(R.id.paytype_icon);
        setPaytypeImage(icon, tipTypeKey);

        TextView name = (TextView) itemView.findViewById(R.id.paytype_name);
        name.setText(tipTypeVal);

        TextView isDefault = (TextView) itemView.findViewById(R.id.paytype_is_default);
        if (isDefalutType) {
            isDefault.setVisibility(View.VISIBLE);
        } else {
            isDefault.setVisibility(View.GONE);
        }

        TextView delete = (TextView) itemView.findViewById(R.id.paytype_delete);
        // The removal id travels in the tag and is read back with an Integer unboxing cast.
        delete.setTag(dutTypeKey);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dutTypeKey = (int) v.getTag();
                // Only positive ids act; a row whose id is 0 ignores the click, with no dialog and
                // no pingback.
                if (dutTypeKey > 0) {
                    showRemoveDialog(size, dutTypeKey);
                    sendClickDeletePingback(tipTypeKey);
                }
            }
        });
        line.addView(itemView);
    }

    private void showSupportPaytypeList(List<MonthlyStatus.SupportToAddPayType> supportPayTypes) {
        LinearLayout line = (LinearLayout) getActivity().findViewById(R.id.support_paytype_line);
        TextView notice = (TextView) getActivity().findViewById(R.id.support_notice);
        if (supportPayTypes != null && supportPayTypes.size() > 0) {
            line.removeAllViews();
            line.setVisibility(View.VISIBLE);
            notice.setVisibility(View.VISIBLE);
            for (int i = 0; i < supportPayTypes.size(); i++) {
                addEachSupportPaytype(line, supportPayTypes.get(i));
            }
        } else {
            line.setVisibility(View.GONE);
            notice.setVisibility(View.GONE);
        }
        // Sent outside the if, so it fires even when nothing can be added and the section is
        // hidden.
        sendSupportShowPingback();
    }

    private void addEachSupportPaytype(LinearLayout line, MonthlyStatus.SupportToAddPayType supportPayType) {
        View itemView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_support_paytype, null);
        ImageView icon = (ImageView) itemView.findViewById(R.id.paytype_icon);
        setPaytypeImage(icon, supportPayType.tipType.key);

        TextView name = (TextView) itemView.findViewById(R.id.paytype_name);
        name.setText(supportPayType.tipType.value);

        TextView add = (TextView) itemView.findViewById(R.id.paytype_add);
        // The whole model rides in the tag so the click can read both openUrl and the key.
        add.setTag(supportPayType);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthlyStatus.SupportToAddPayType payType = (MonthlyStatus.SupportToAddPayType) v.getTag();
                doBindPaytype(payType.openUrl, payType.tipType.key);
                sendClickBindPingback(payType.tipType.key);
            }
        });
        line.addView(itemView);
    }

    private void setPaytypeImage(ImageView imageView, int payTypeKey) {
        // Keys 1 to 4 and 6 pick bundled drawables and key 5 loads a remote image. Any other key,
        // such as 7, leaves the row layout's image.
        switch (payTypeKey) {
            case 1:
                imageView.setImageResource(R.drawable.p_pay_tw_tel);
                break;
            case 2:
                imageView.setImageResource(R.drawable.p_pay_wx_icon);
                break;
            case 3:
                imageView.setImageResource(R.drawable.p_pay_ali_icon);
                break;
            case 4:
                imageView.setImageResource(R.drawable.p_pay_bf_icon);
                break;
            case 5:
                // The address is set as the view tag just before ImageLoader.loadImage, which
                // receives only the view.
                imageView.setTag("http://pic7.qiyipic.com/common/20161102/2X_03.png");
                ImageLoader.loadImage(imageView);
                break;
            case 6:
                imageView.setImageResource(R.drawable.p_pay_qy_bank);
                break;
            default:
                break;
        }
    }

    /**
     * size is the bound count when the row was built: 1 picks the last-one warning, 3 picks the
     * general text.
     */
    private void showRemoveDialog(int size, final int dutTypeKey) {
        String content = size <= 1 ? getString(R.string.p_default_delete_content_last_one) : getString(R.string.p_default_delete_content);

        View layout = View.inflate(getActivity(), R.layout.p_monthly_remove_paytype_dialog, null);
        // initRemoveDialog already shows the dialog. The layout is set after that because an
        // AlertDialog installs its own content when first shown and would replace a view set
        // earlier.
        initRemoveDialog();
        setRemoveDialogView(layout);
        TextView titleTx = (TextView) layout.findViewById(R.id.dialog_content);
        titleTx.setText(content);

        TextView leftButton = (TextView) layout.findViewById(R.id.no_button);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissRemoveDialog();
                sendClickDeleteNoPingback();
            }
        });

        TextView rightButton = (TextView) layout.findViewById(R.id.ok_button);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog, then removes with the id captured when the dialog was built.
                dissmissRemoveDialog();
                doRemove(dutTypeKey);
                sendClickDeleteGoOnPingback();
            }
        });
    }

    private void doRemove(int dutTypeKey) {
        showSquareToastLoading(getString(R.string.p_delete_ing), R.drawable.loading_style_two, 0, 0);
        MonthlyRequestBuilder.removePayType(dutTypeKey).sendRequest(new IHttpCallback<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult result) {
                dismissLoading();
                // A null reply or empty code only removes the loading view; no toast follows.
                if (result != null && !TextUtils.isEmpty(result.code)) {
                    if ("A00000".equals(result.code)) {
                        // Success re-fetches the status so the lists are rebuilt from the new
                        // reply rather than edited locally.
                        getMonthlyStatus();
                        showSquareToastLoading(getString(R.string.p_delete_success), R.drawable.loading_style_three, 2000, 0);
                    } else {
                        showSquareToastLoading(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                dismissLoading();
                showSquareToastLoading(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);
            }
        });
    }

    private void initRemoveDialog() {
        dissmissRemoveDialog();
        // Not cancelable, so the system does not close it on back; the key listener restores a
        // back close through dissmissRemoveDialog, which also clears the field.
        mCancelDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        showRemoveDialog();
        mCancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dissmissRemoveDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void showRemoveDialog() {
        // From initRemoveDialog the field is already set, so only show runs. The null branch calls
        // initRemoveDialog, which returns here once, so the recursion ends after one step.
        if (mCancelDialog == null) {
            initRemoveDialog();
        } else if (!mCancelDialog.isShowing()) {
            mCancelDialog.show();
        }
    }

    private void dissmissRemoveDialog() {
        // A dialog that exists but is hidden keeps its reference until initRemoveDialog replaces
        // it.
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
            mCancelDialog = null;
        }
    }

    private void setRemoveDialogView(View layout) {
        if (mCancelDialog != null) {
            mCancelDialog.setContentView(layout);
        }
    }

    private void sendPageShowPingback() {
        PayPingbackHelper.add("t", "22")
                .add("rpage", "zffsset")
                .send();
    }

    private void sendSupportShowPingback() {
        PayPingbackHelper.add("t", "21")
                .add("rpage", "zffsset")
                .add("block", "addzffs")
                .send();
    }

    private void sendClickDeletePingback(int paytype) {
        // Keys 2, 3, 4, 1 and 6 map to the five rseat values; any other key, such as 5, sends an
        // empty rseat.
        String seat = paytype == 2 ? "702203_2_1" :
                paytype == 3 ? "702203_2_2" :
                        paytype == 4 ? "702203_2_3" :
                                paytype == 1 ? "702203_2_4" :
                                        paytype == 6 ? "702203_2_5" : "";
        PayPingbackHelper.add("t", "20").add("rpage", "zffsset").add("rseat", seat).send();
    }

    private void sendClickDeleteNoPingback() {
        PayPingbackHelper.add("t", "20").add("rseat", "702203_4").send();
    }

    private void sendClickDeleteGoOnPingback() {
        PayPingbackHelper.add("t", "20").add("rseat", "702203_3").send();
    }

    private void sendClickBindPingback(int paytype) {
        // Only keys 2 and 3 have add rseat values; others report an empty rseat.
        String seat = paytype == 2 ? "702203_add_1" :
                paytype == 3 ? "702203_add_2" : "";
        PayPingbackHelper.add("t", "20").add("rpage", "zffsset").add("rseat", seat).send();
    }
}
