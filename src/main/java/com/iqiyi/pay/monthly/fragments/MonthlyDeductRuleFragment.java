/*
 * Shows the auto-renew deduction rules for one VIP type. Each onResume fetches the monthly status,
 * then fills in the rule tip, the list of signed payment methods and the list of methods that can
 * still be added. Removing a signed method goes through a confirmation dialog held in
 * mCancelDialog, then a remove request. A successful removal fetches the status again, so both
 * lists redraw. The vip type read in onCreate is shared by every request and by the pingback
 * settings.
 */
package com.iqiyi.pay.monthly.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 类概述： MonthlyDeductRuleFragment--自动续费代扣规则界面
 */
public class MonthlyDeductRuleFragment extends VipBaseFragment {


    /**
     * VIP type sent with every request. It is never null or empty after onCreate, which falls back
     * to "1".
     */
    private String mVipType;
    /**
     * The single delete-confirmation dialog. It is null before one is built, and again after a
     * showing dialog is closed through dissmissRemoveDialog.
     */
    private AlertDialog mCancelDialog;

    /**
     * Reports that back presses are handled here; onBackPressedInFragment passes them on to
     * doback.
     */
    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mVipType = bundle.getString("vipType");
        }
        // Covers both a missing argument bundle and an empty "vipType" entry, so the later equals
        // call on mVipType cannot hit null.
        if (BaseCoreUtil.isEmpty(mVipType)) {
            mVipType = "1";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (inflater.inflate(R.layout.p_monthly_deduct_rule_fragment, container, false));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes a showing confirmation dialog before the view is torn down.
        dissmissRemoveDialog();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_monthly_pay_deduct_rule));
        // Runs on every resume, so returning to the page redraws both lists from fresh data.
        getMonthlyStatus();

        // "7" selects its own rpage value; every other type, including the default "1", shares the
        // other one.
        if (mVipType.equals("7")) {
            AutoRenewPingbackHelper.setRpage("tennis_zffsgl");
        } else {
            AutoRenewPingbackHelper.setRpage("zffsset");
        }

        AutoRenewPingbackHelper.setViptype(mVipType);
    }

    @Override
    public void onBackPressedInFragment() {
        doback();
    }

    /**
     * 获取自动续期代扣人的列表信息
     */
    private void getMonthlyStatus() {
        showDefaultLoading();
        MonthlyRequestBuilder.getMonthlyStatus(mVipType).sendRequest(new INetworkCallback<MonthlyStatus>() {

            @Override
            public void onResponse(MonthlyStatus monthlyStatus) {
                dismissLoading();
                // Only code "A00000" counts as success. The activity check comes before the show
                // methods because each of them looks up views through getActivity().
                if (monthlyStatus == null || !"A00000".equals(monthlyStatus.code) || getActivity() == null) {
                    return;
                }
                showRuleTips(monthlyStatus.ruleTips);
                showPayTypeList(monthlyStatus.payTypeInfo);
                showSupportPaytypeList(monthlyStatus.supportPayTypes);

                // 页面展示的pingback
                AutoRenewPingbackHelper.showDeductPage();
            }

            @Override
            public void onErrorResponse(Exception e) {
                // On failure only the loading indicator is cleared, and views filled by an earlier
                // successful response stay as they were.
                dismissLoading();
            }
        });
    }

    /**
     * 展示规则提示
     */
    private void showRuleTips(String tips) {
        TextView textView = (TextView) getActivity().findViewById(R.id.ruletitle);
        if (textView != null) {
            textView.setText(tips);
        }
        // The divider is made visible even when the tip view is not found.
        getActivity().findViewById(R.id.div).setVisibility(View.VISIBLE);
    }

    /**
     * 展示代扣的人列表
     */
    private void showPayTypeList(List<MonthlyStatus.PayTypeInfo> payTypes) {
        LinearLayout paytypeLine = (LinearLayout) getActivity().findViewById(R.id.paytype_line);

        // Old rows are removed first because this runs after every status fetch; without it, rows
        // from the previous fetch would stay and appear twice.
        if (payTypes != null && payTypes.size() > 0) {
            paytypeLine.removeAllViews();
            paytypeLine.setVisibility(View.VISIBLE);

            for (int i = 0; i < payTypes.size(); i++) {
                // Only index 0 is marked as default, and the first dut type of each entry becomes
                // its delete key. The total count is passed so the dialog can tell when the last
                // method is being removed.
                addEachPayType(paytypeLine, payTypes.get(i).tipType.key, payTypes.get(i).tipType.value, (i == 0), payTypes.get(i).dutTypes.get(0).key, payTypes.size());
            }

        } else {
            paytypeLine.setVisibility(View.GONE);
        }

    }

    /**
     * 添加自动续期签约的代扣人
     */
    private void addEachPayType(LinearLayout line, final int tipTypeKey, String tipTypeValue, boolean isFirst, int dutTypeKey, final int payTypeCount) {

        View paytypeView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_paytype, null);

        ImageView iconView = (ImageView) paytypeView.findViewById(R.id.paytype_icon);
        setPaytypeImage(iconView, tipTypeKey);

        TextView nameView = (TextView) paytypeView.findViewById(R.id.paytype_name);
        nameView.setText(tipTypeValue);

        TextView isDefaultView = (TextView) paytypeView.findViewById(R.id.paytype_is_default);
        // isFirst is true only for index 0, so exactly one row shows the default marker.
        if (isFirst) {
            isDefaultView.setVisibility(View.VISIBLE);
        } else {
            isDefaultView.setVisibility(View.GONE);
        }

        TextView deleteView = (TextView) paytypeView.findViewById(R.id.paytype_delete);
        // The dut type key is carried on the view tag and read back in onClick.
        deleteView.setTag(dutTypeKey);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                // A key of zero or below opens no dialog and sends no pingback.
                if (tag > 0) {
                    // 提示是否删除
                    showRemoveDialog(payTypeCount, tag);

                    // 点击删除代扣人--pingback
                    AutoRenewPingbackHelper.clickDeleteOnePayType(tipTypeKey);
                }

            }
        });

        line.addView(paytypeView);
    }

    /**
     * <pre>
     * 展示支持自动续期的支付工具列表
     * </pre>
     */
    private void showSupportPaytypeList(List<MonthlyStatus.SupportToAddPayType> supportPayTypes) {
        LinearLayout supportPaytypeLine = (LinearLayout) getActivity().findViewById(R.id.support_paytype_line);
        TextView supportNotice = (TextView) getActivity().findViewById(R.id.support_notice);

        // The support line and its notice are shown or hidden together. The support pingback after
        // this block is sent even when the list is empty.
        if (supportPayTypes != null && supportPayTypes.size() > 0) {
            supportPaytypeLine.removeAllViews();
            supportPaytypeLine.setVisibility(View.VISIBLE);
            supportNotice.setVisibility(View.VISIBLE);

            for (int i = 0; i < supportPayTypes.size(); i++) {
                addEachSupportPaytype(supportPaytypeLine, supportPayTypes.get(i));
            }

        } else {
            supportPaytypeLine.setVisibility(View.GONE);
            supportNotice.setVisibility(View.GONE);
        }

        //展示可以扣款的支持列表	--pingback
        AutoRenewPingbackHelper.showDeductSupport();

    }

    /**
     * 添加可支持自动扣款的人
     */
    private void addEachSupportPaytype(LinearLayout supportPaytypeLine, MonthlyStatus.SupportToAddPayType supportToAddPayType) {
        View supportView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_support_paytype, null);

        ImageView payTypeImage = (ImageView) supportView.findViewById(R.id.paytype_icon);
        setPaytypeImage(payTypeImage, supportToAddPayType.tipType.key);

        TextView payTypeName = (TextView) supportView.findViewById(R.id.paytype_name);
        payTypeName.setText(supportToAddPayType.tipType.value);

        TextView payTypeAddButton = (TextView) supportView.findViewById(R.id.paytype_add);
        // The whole entry is stored as the tag, so the click handler can read both openUrl and the
        // tip type key from it.
        payTypeAddButton.setTag(supportToAddPayType);
        payTypeAddButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                MonthlyStatus.SupportToAddPayType type = (MonthlyStatus.SupportToAddPayType) view.getTag();

                // 打开增加支付工具
                doBindPaytype(type.openUrl, type.tipType.key);

                //点击绑定--pingback
                AutoRenewPingbackHelper.clickBindOnePayType(type.tipType.key);
            }
        });
        supportPaytypeLine.addView(supportView);
    }

    /**
     * 设置支付方式的图标
     */
    private void setPaytypeImage(ImageView iconView, int tipTypeKey) {

        // Keys 1 to 4 and 6 to 8 pick a bundled drawable; for example, key 3 sets p_pay_ali_icon.
        // Key 5 instead puts an image address on the view tag and hands the view to ImageLoader.
        // Any other key leaves the icon from the inflated layout untouched.
        switch (tipTypeKey) {
            case 1:
                iconView.setImageResource(R.drawable.p_pay_tw_tel);
                break;
            case 2:
                iconView.setImageResource(R.drawable.p_pay_wx_icon);
                break;
            case 3:
                iconView.setImageResource(R.drawable.p_pay_ali_icon);
                break;
            case 4:
                iconView.setImageResource(R.drawable.p_pay_bf_circle_icon);
                break;
            case 6:
                iconView.setImageResource(R.drawable.p_pay_qy_bank);
                break;
            case 7:
                iconView.setImageResource(R.drawable.p_pay_google_icon);
                break;
            case 8:
                iconView.setImageResource(R.drawable.p_pay_paypal_circle_icon);
                break;
            case 5:
                iconView.setTag("http://pic7.iqiyipic.com/common/20161102/2X_03.png");
                ImageLoader.loadImage(iconView);
                break;

            default:
                break;
        }
    }

    /**
     * 弹出删除对话框
     */
    private void showRemoveDialog(int payTypeCount, final int dutTypeKey) {

        String contentShow = null;

        // With two signed methods, payTypeCount is 2 and the general text is used; with only one,
        // the last-one text is chosen.
        if (payTypeCount > 1) {
            contentShow = this.getString(R.string.p_default_delete_content);
        } else {
            contentShow = this.getString(R.string.p_default_delete_content_last_one);
        }

        View view = View.inflate(getActivity(), R.layout.p_monthly_remove_paytype_dialog, null);

        // initRemoveDialog replaces any showing dialog and shows the new one, so the content view
        // set next goes onto a dialog that is already on screen.
        initRemoveDialog();
        setRemoveDialogView(view);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        contentView.setText(contentShow);

        view.findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel only closes the dialog; no request is sent.
                dissmissRemoveDialog();

                // 删除 代扣人--放弃--pingback
                AutoRenewPingbackHelper.clickDeleteNone();

            }
        });

        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes the dialog first, then starts the remove request for the key captured
                // when this dialog was built.
                dissmissRemoveDialog();
                doRemove(dutTypeKey);

                // 删除 代扣人--继续--pingback
                AutoRenewPingbackHelper.clickDeleteGoOn();
            }
        });


    }


    /**
     * 删除代扣人 逻辑处理
     */
    private void doRemove(int dutType) {
        showSquareLoading(getString(R.string.p_delete_ing), R.drawable.loading_style_ten, 0, 0);

        MonthlyRequestBuilder.removePayType(dutType, mVipType).sendRequest(new INetworkCallback<MonthlyCancelResult>() {
            @Override
            public void onResponse(MonthlyCancelResult monthlyCancelResult) {
                dismissLoading();
                // A null result or an empty code ends with only the loading cleared; neither the
                // success message nor the failure message is shown.
                if (monthlyCancelResult == null || BaseCoreUtil.isEmpty(monthlyCancelResult.code)) {
                    return;
                }

                if ("A00000".equals(monthlyCancelResult.code)) {
                    // On success the status is fetched again, so the removed method drops out of
                    // the list.
                    getMonthlyStatus();
                    showSquareLoading(getString(R.string.p_delete_success), R.drawable.loading_style_three, 2000, 0);
                } else {
                    showSquareLoading(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                dismissLoading();
                // A network error shows the same failure message as a non-success code.
                showSquareLoading(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);

            }
        });
    }

    /**
     * 创建删除代扣人对话框
     */
    private void initRemoveDialog() {
        dissmissRemoveDialog();
        // Not cancelable, so the default back handling and outside touches do not close it; the
        // key listener below handles back itself.
        mCancelDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();

        // mCancelDialog is already set at this point, so this call takes the show branch instead
        // of calling initRemoveDialog again.
        showRemoveDialog();

        mCancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and closes the dialog; any other key is left to default
                // handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    dissmissRemoveDialog();
                    return true;
                }
            }
        });
    }

    /**
     * 弹出对话框
     */
    private void showRemoveDialog() {

        // With no dialog yet, initRemoveDialog builds one and calls back here, which then shows
        // it.
        if (mCancelDialog == null) {
            initRemoveDialog();

        } else {
            // The isShowing check keeps show from being called on a dialog that is already on
            // screen.
            if (!mCancelDialog.isShowing()) {
                mCancelDialog.show();
            }
        }

    }

    /**
     * 关闭删除代扣人对话框
     */
    private void dissmissRemoveDialog() {
        if (mCancelDialog != null) {
            // The reference is cleared only when the dialog was showing; a dialog that is built
            // but hidden keeps its reference.
            if (mCancelDialog.isShowing()) {
                mCancelDialog.dismiss();
                mCancelDialog = null;
            }
        }

    }


    /**
     * 设置删除代扣人对话框的内容视图
     */
    private void setRemoveDialogView(View view) {
        // Does nothing when no dialog exists.
        if (mCancelDialog != null) {
            mCancelDialog.setContentView(view);
        }

    }
}
