/*
 * Base fragment for the auto-renew management screen, acting as the view of a presenter that
 * reports results through the update methods. Each update first dismisses loading and stops if the
 * activity is gone. It then shows a toast, opens a dialog through dialogHelper, or reloads the
 * data. setupDialogHelper wires the dialog callbacks back into presenter requests, so it and
 * setPresenter must both run first. Without a presenter, requests are skipped silently; without a
 * dialog helper, most dialog paths fall back to a reload.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewContract;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.presenter.AutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.dialog.AutoRenewDialog;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;

/**
 * 自动续费基类fragment
 */

public class AutoRenewBaseFragment extends PayBaseFragment implements IAutoRenewContract.IAutoRenewView {
    /**
     * Null until setupDialogHelper runs, and a new instance replaces the old one on each call to
     * it.
     */
    public AutoRenewDialog dialogHelper;

    /**
     * 会员code
     */
    public String vipCode;

    /**
     * 统计埋点
     */
    public QosDataModel qosData;

    /**
     * 判断页面是否需要刷新
     */
    public boolean needRefresh = false;

    private IAutoRenewPresenter presenter;
    /**
     * Stored by startRenew and later sent by onConfirmCancel when the helper was set up with from
     * equal to 2.
     */
    private int cancelType;

    @Override
    public void setPresenter(IAutoRenewPresenter presenter) {
        // A null argument makes the fragment build its own AutoRenewPresenter bound to itself, so
        // presenter is non-null after any call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new AutoRenewPresenter(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Clearing the flag before the request makes it a one-shot refresh on the next resume.
            needRefresh = false;
            requestVipData();
        }

    }

    /**
     * 用列表中的第一项显示单图弹窗
     */
    public void showVipDialog(List<AutoRenewData.VipEntry> dataList) {
        // Loading is dismissed even when the list is empty and no dialog opens.
        dismissLoading();
        if (!isActivityAvailable() || dataList == null || dataList.size() <= 0) {
            return;
        }

        AutoRenewData.VipEntry vipEntry = dataList.get(0);
        if (vipEntry == null) {
            return;
        }

        if (dialogHelper != null) {
            dialogHelper.showOneImageDialog(getContext(), vipEntry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void updatePageView(AutoRenewData data, String totalStr, String nonAutoStr, String nonCancelableStr) {

    }

    @Override
    public void updateCancelAll(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem, int cancelMode, String dataId) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }
        // Mode 0, missing data or no dialog helper means the cancel failed, so the data is
        // reloaded and a failure toast is shown.
        if (cancelMode == 0 || data == null || dialogHelper == null) {
            requestVipData();
            ToastUtil.showToastText(getContext(), getString(R.string.p_cancel_failed));
            return;
        }
        boolean isLock = false;
        // dataId must be a decimal integer string, else Integer.parseInt throws
        // NumberFormatException. The loop then looks for the next retain step: for dataId "1" it
        // searches for an item with id "2".
        int i = Integer.parseInt(dataId);
        i++;
        dataId = i + "";
        for (int j = 0; j < data.dataList.size(); j++) {
            AutoRenewRetainData.RetainItem item = data.dataList.get(j);
            if (item.id.equals(dataId)) {
                isLock = true;
                dataId = item.id;
                break;
            }
        }
        // Mode 1 opens the next retain step only when that step exists. Mode 2 cancels all at
        // once. Any other case, including mode 1 with no next step, asks for confirmation in a
        // one-button dialog before cancelling all.
        if (cancelMode == 1 && isLock) {
            dialogHelper.showAutoRenewRetainDialog(getContext(), vipItem, data, dataId);
        } else if (cancelMode == 2) {
            if (presenter != null) {
                presenter.cancelAll(vipItem);
            }
        } else {
            dialogHelper.showOneButtonDialog(getContext(), getString(R.string.p_cancel_title1), getString(R.string.p_cancel_title2), "", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.cancelAll(vipItem);
                    }
                }
            });
        }
    }

    @Override
    public void updateRetainView(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }

        // With no usable retain data, a single built-in step with id "1" is shown instead. It is
        // shown only if the dialog helper exists, otherwise nothing appears.
        if (data == null || dialogHelper == null || data.dataList == null || data.dataList.size() <= 0) {
            AutoRenewRetainData retainData = new AutoRenewRetainData();
            retainData.dataList = new ArrayList<>();
            AutoRenewRetainData.RetainItem item = new AutoRenewRetainData.RetainItem();
            item.id = "1";
            item.type = "1";
            item.imageUrl = "https://img.example/resources/image/retain_default.png";
            item.title = getString(R.string.p_still_cancel);
            item.titleColor = "#ff222222";
            item.buttonStyle = "2";
            item.buttonText = getString(R.string.p_use_again);
            item.buttonColor = "#ffdaa320";
            item.clickAction = "1";
            retainData.dataList.add(item);
            if (dialogHelper != null) {
                dialogHelper.showAutoRenewRetainDialog(getContext(), vipItem, retainData, "1");
            }
            return;
        }
        // The first item's id goes through parseInt and back to text, so "01" is shown as step
        // "1".
        int i = Integer.parseInt(data.dataList.get(0).id);
        dialogHelper.showAutoRenewRetainDialog(getContext(), vipItem, data, i + "");
    }

    @Override
    public void updateCancelOneView(boolean isSuccess, String msg) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }

        if (isSuccess) {
            // A non-empty server message is shown as it is; the default text is used only when it
            // is empty.
            String tips = StringUtils2.isEmpty(msg) ? getString(R.string.p_delete_success) : msg;
            ToastUtil.showToastText(getContext(), tips);
            // Only a successful cancel reloads the list; a failure leaves the page as it is.
            if (presenter != null) {
                showDefaultLoading();
                presenter.loadVipData(vipCode);
            }
        } else {
            String tips = StringUtils2.isEmpty(msg) ? getString(R.string.p_delete_fail) : msg;
            ToastUtil.showToastText(getContext(), tips);
        }
    }

    @Override
    public void updatePrivilege(PrivilegeInfo info) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }

        String tip = getString(R.string.p_get_pri_failed);
        if (info != null && !StringUtils2.isEmpty(info.code)) {
            // Only the two listed codes count as success; a null info, an empty code or any other
            // code keeps the failure tip. The data is reloaded in either case.
            if ("A00000".equals(info.code) || "A00001".equals(info.code)) {
                tip = getString(R.string.p_get_pri_ok);
            }
        }
        ToastUtil.showToastText(getContext(), tip);
        requestVipData();
    }

    @Override
    public void updateResearchView(AutoRenewResearchData data, AutoRenewData.AutoRenewVip vipItem) {
        dismissLoading();
        if (!isActivityAvailable()) {
            return;
        }
        // With no survey data the dialog is skipped and the list is reloaded instead.
        if (data == null || dialogHelper == null) {
            requestVipData();
        } else {
            dialogHelper.showAutoRenewResearchDialog(getContext(), vipItem, data);
        }
    }

    public void requestVipData() {
        // The loading indicator shows only when a request is actually sent.
        if (presenter != null) {
            showDefaultLoading();
            presenter.loadVipData(vipCode);
        }
    }

    public void setupDialogHelper(int from) {
        // from picks the cancel path used by onConfirmCancel: 1 cancels with a reason, 2 cancels
        // by type.
        dialogHelper = new AutoRenewDialog();
        dialogHelper.setCallback(new AutoRenewDialog.ActionListener() {
            @Override
            public void onCloseClick() {
                requestVipData();
            }

            @Override
            public void onRetainAction(AutoRenewRetainData retainData, AutoRenewData.AutoRenewVip vipItem, String clickAction) {
                if (presenter != null) {
                    showDefaultLoading();
                    // The clickAction of the tapped step is passed as the reason id.
                    presenter.cancelWithReason(retainData, vipItem, "cancel_management_unbind", clickAction);
                }
            }

            @Override
            public void onConfirmCancelToNext(AutoRenewRetainData retainData, AutoRenewData.AutoRenewVip vipItem, String id) {
                if (dialogHelper != null) {
                    // The id must be numeric; the dialog moves on to the step whose id is one
                    // higher, so "2" leads to "3".
                    int i = Integer.parseInt(id);
                    i++;
                    dialogHelper.showAutoRenewRetainDialog(getContext(), vipItem, retainData, i + "");
                }
            }

            @Override
            public void onConfirmCancel(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem, String reasonId) {
                // For iOS or phone-bill payments no request is made. A tip from the first entry of
                // havePaytypeList is shown, and closing it reloads the data.
                if (vipItem.isIosPaytype || vipItem.isTelPayType) {
                    if (dialogHelper != null) {
                        dialogHelper.showOneButtonDialog(getContext(), "", vipItem.havePaytypeList.get(0).methodTips, vipItem.havePaytypeList.get(0).cancelTips, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestVipData();
                            }
                        });
                    }
                    return;
                }
                if (presenter != null) {
                    showDefaultLoading();
                    if (from == 1) {
                        presenter.cancelWithReason(data, vipItem, "cancel_management", reasonId);
                    } else if (from == 2) {
                        presenter.cancelWithType(vipCode, cancelType, "cancel_management_secondary");
                    }
                }

            }

            @Override
            public void onReceiveWelfare(AutoRenewData.AutoRenewVip vipItem) {
                if (presenter != null) {
                    showDefaultLoading();
                    presenter.cancelOne(vipItem);
                }
            }

            // Routes to onCancelVip with mode 1, which does nothing in this class.
            @Override
            public void onOtherRetainAction(AutoRenewData.AutoRenewVip vipItem) {
                onCancelVip(vipItem, 1);
            }
        });
    }


    protected void onCancelVip(AutoRenewData.AutoRenewVip item, int mode) {
    }

    /**
     * 执行立即续费流程
     */
    public void startRenew(AutoRenewData.AutoRenewVip item, int payType, int cancelType) {
        // The payType argument is not stored; only cancelType is kept, for a later cancel by type.
        this.cancelType = cancelType;
        showDefaultLoading();
        if (presenter != null) {
            presenter.renewVip(item);
        }
        // 埋点
        AutoRenewPingback.trackCancelClick(item.vipType);
    }
}
