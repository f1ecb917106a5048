/*
 * A cashier row that offers a points promotion for the current product, with an on/off switch.
 * bind takes a CashierPayModel, uses its first points activity, styles the row and restores or
 * initialises the switch state for that activity; while the switch is on it also queries the
 * server for the user's points. Turning the switch on always goes through that query, and
 * applyQueryResult turns it on only when the response allows attending, otherwise showing the
 * limit reason. switchStates keeps the choice per activity code across rebinds and is cleared when
 * the user key changes. Callers read the result through isChecked and the getters, and
 * ViewCallback is told about loading and every state change.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.model.PointsActivityModel;
import com.iqiyi.vipcashier.model.QueryUserPointsParam;
import com.iqiyi.vipcashier.model.QueryUserPointsResult;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.request.VipPointsQueryRequestBuilder;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;

public class VipPointsActivityView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private View infoButton;
    private TextView descView;
    private View switchView;
    private ImageView iconView;
    private View dividerLine;

    /**
     * Current switch state; every change also writes the same value into switchStates under the
     * current activity code.
     */
    private boolean switchOn;
    private String fcCode;
    private String fvCode;
    private String activityTypes;
    private String activityCodes;
    private String activitySkuCodes;
    /**
     * Reduction from the latest query result, formatted with MoneyFormat's fen formatter when
     * shown; bind resets it to 0 while the other query fields keep their last values.
     */
    private int minusFee;
    private String detailedPromotion;
    private String detailedName;

    private CashierPayModel productInfo;
    @NonNull
    private HashMap<String, Boolean> switchStates = new HashMap<>();
    private PointsActivityModel pointsActivity;
    /**
     * Starts as an empty string, so the first bind with a non-empty user key clears a map that is
     * still empty.
     */
    private String lastUserKey = "";
    private ViewCallback callback;

    private String abTest;

    public VipPointsActivityView(Context context) {
        super(context);
        initViews();
    }

    public VipPointsActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPointsActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_points_activity, this);
        titleView = (TextView) rootView.findViewById(R.id.act_title);
        infoButton = rootView.findViewById(R.id.act_info_btn);
        infoButton.setOnClickListener(this);
        descView = (TextView) rootView.findViewById(R.id.act_desc2);
        switchView = rootView.findViewById(R.id.act_switch);
        iconView = (ImageView) rootView.findViewById(R.id.roundedIcon);
        dividerLine = rootView.findViewById(R.id.divider_line);
        switchView.setOnClickListener(this);
        refreshStyle();
    }

    @Override
    public void onClick(View v) {
        // tips is split at its first newline into dialog title and body, e.g. "Rules\nUse points"
        // gives "Rules" and "Use points"; tips with no newline open no dialog. bind shows this
        // button only when tips is non-empty.
        if (R.id.act_info_btn == v.getId()) {
            String tips = pointsActivity.tips;
            if (!StringUtils2.isEmpty(tips) && tips.contains("\n")) {
                int index = tips.indexOf("\n");
                String title = tips.substring(0, index);
                String content = tips.substring(index + 1);
                VipDialogHelper.showAutoRenewDialog(getContext(), title, content);
            }
        } else if (R.id.act_switch == v.getId()) {
            // switchOn is not changed here; the switch is disabled until the query answers so
            // repeated taps cannot send duplicate requests.
            if (!switchOn) {
                switchView.setEnabled(false);
                getUserPointsInfo();
                PingbackReporter.sendPointsYesClick();
            } else {
                // Turning off is local only and sends no request; the query fields from the last
                // result keep their values.
                switchOn = false;
                switchStates.put(pointsActivity.pointsActCode, false);
                switchView.setBackgroundResource(switchOn ? CashierThemeConfig.ThemeStyle.checkIcon : R.drawable.p_points_uncheck);
                descView.setVisibility(switchOn ? VISIBLE : GONE);
                if (pointsActivity != null) {
                    // Puts back the plain promotion text, though descView stays hidden while the
                    // switch is off.
                    descView.setText(pointsActivity.firstHalfPromotion + pointsActivity.latterHalfPromotion);
                }
                if (callback != null) {
                    callback.onStateChanged();
                }

                PingbackReporter.sendPointsNoClick();
            }
        }
    }

    /**
     * Needs bind to have set productInfo and pointsActivity. Numbers become strings by
     * concatenation and upgradeAll becomes "true" or "false".
     */
    private void getUserPointsInfo() {
        if (callback != null) {
            callback.showLoading();
        }
        QueryUserPointsParam param = new QueryUserPointsParam();
        param.amount = productInfo.amount + "";
        param.pid = productInfo.pid;
        param.payAutoRenew = productInfo.payAutoRenew;
        param.activityType = pointsActivity.activityType + "";
        param.abTest = abTest;
        param.fc = fcCode;
        param.fv = fvCode;
        param.upgradeAll = productInfo.upgradeAll ? "true" : "false";
        VipPointsQueryRequestBuilder.queryUserPoints(param).sendRequest(new INetworkCallback<QueryUserPointsResult>() {

            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null) {
                    callback.dismissLoading();
                }
                switchView.setEnabled(true);
            }

            @Override
            public void onResponse(QueryUserPointsResult data) {
                if (callback != null) {
                    callback.dismissLoading();
                }
                applyQueryResult(data);
                PingbackReporter.sendPointsShowDone();
            }
        });
    }

    /**
     * The switch is re-enabled before the null check so an empty response cannot leave it locked.
     * The fee, promotion and sku fields are stored even when the user cannot attend.
     */
    private void applyQueryResult(QueryUserPointsResult data) {
        switchView.setEnabled(true);
        if (null == data) {
            return;
        }
        minusFee = data.minusFee;
        detailedPromotion = data.detailedPromotion;
        detailedName = data.detailedName;
        activitySkuCodes = data.skuCode;
        if (data.canAttend) {
            switchOn = true;
            switchView.setBackgroundResource(switchOn ? CashierThemeConfig.ThemeStyle.checkIcon : R.drawable.p_points_uncheck);
            descView.setVisibility(switchOn ? VISIBLE : GONE);
            // A positive fee is shown as a negative amount with a currency suffix (minusFee 150 is
            // formatted as -150); otherwise the server's detailedPromotion text is shown.
            if (data.minusFee > 0) {
                descView.setText(MoneyFormat.formatFenTwoDecimals((long) -data.minusFee) + "元");
            } else {
                descView.setText(data.detailedPromotion);
            }
        } else {
            switchOn = false;
            switchView.setBackgroundResource(switchOn ? CashierThemeConfig.ThemeStyle.checkIcon : R.drawable.p_points_uncheck);
            descView.setVisibility(switchOn ? VISIBLE : GONE);
            ToastUtil.showToastText(getContext(), data.limitReason);
        }
        // Recording the result lets the next bind for the same activity restore it, and also
        // triggers a fresh query there when it is on.
        switchStates.put(pointsActivity.pointsActCode, switchOn);
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    public boolean isChecked() {
        return switchOn;
    }

    public String getActivityTypes() {
        return activityTypes;
    }

    public String getActivityCodes() {
        return activityCodes;
    }

    public String getActivitySkuCodes() {
        return activitySkuCodes;
    }

    public int getMinusFee() {
        return minusFee;
    }

    public String getDetailedPromotion() {
        return detailedPromotion;
    }

    public String getDetailedName() {
        return detailedName;
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Applies the theme colours and the switch drawable for the current state; initViews calls it
     * once, and it can be called again after the theme changes.
     */
    public void refreshStyle() {
        titleView.setTextColor(CashierThemeConfig.colorTransparentDark);
        descView.setTextColor(CashierThemeConfig.colorOverlayGray);
        switchView.setBackgroundResource(switchOn ? CashierThemeConfig.ThemeStyle.checkIcon : R.drawable.p_points_uncheck);
    }

    /**
     * Returns early on null info, keeping the previous binding.
     */
    public void bind(CashierPayModel info, String abTest, String fc, String fv, boolean isLaucherPay) {

        if (info == null) {
            return;
        }
        this.abTest = abTest;
        fcCode = fc;
        fvCode = fv;
        productInfo = info;
        pointsActivity = null;
        minusFee = 0;
        // The loop breaks after the first element, so only the first activity is used; an empty or
        // null list leaves pointsActivity null and the row hidden.
        if (info.pointsActivities != null && info.pointsActivities.size() > 0) {
            for (PointsActivityModel pointsActivityModel : info.pointsActivities) {
                pointsActivity = pointsActivityModel;
                activityTypes = pointsActivity.activityType + "";
                activityCodes = pointsActivity.pointsActCode + "";
                break;
            }
        }
        // hidePointsActivity hides the row even when an activity exists.
        if (pointsActivity == null || info.hidePointsActivity) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(VISIBLE);
        // rootView is this view, because inflate attached the layout to it, so these margins
        // position the row inside its parent.
        LayoutParams layoutParams = (LayoutParams) rootView.getLayoutParams();
        //紧接上方模块时只保留下方圆角，显示分割线并去掉上边距
        if (isLaucherPay) {
            TextImageHelper.setCornerBackground(rootView, CashierThemeConfig.colorWhite, 0, 0, 6, 6);
            dividerLine.setVisibility(View.VISIBLE);
            layoutParams.topMargin = 0;
        } else {
            TextImageHelper.setRoundBackground(rootView, CashierThemeConfig.colorWhite, 6);
            dividerLine.setVisibility(View.GONE);
            // A standalone row gets fully rounded corners and a 10 dp gap above it.
            layoutParams.topMargin = StringUtils2.dipToPx(getContext(), 10);
        }
        rootView.setLayoutParams(layoutParams);

        titleView.setText(pointsActivity.title);
        iconView.setTag(pointsActivity.roundedIcon);
        ImageLoader2.loadImage(iconView);
        descView.setText(pointsActivity.firstHalfPromotion + pointsActivity.latterHalfPromotion);
        if (StringUtils2.isEmpty(pointsActivity.tips)) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
        }

        // A new user drops all remembered states. Once a null userKey has been stored, later binds
        // skip this clearing.
        if (lastUserKey != null && !lastUserKey.equals(info.userKey)) {
            switchStates.clear();
        }
        lastUserKey = info.userKey;

        // A remembered state takes precedence; otherwise buttonSwitchOpen == 1 sets the default,
        // which is then remembered.
        if (switchStates.containsKey(pointsActivity.pointsActCode)) {
            switchOn = switchStates.get(pointsActivity.pointsActCode);
        } else {
            switchOn = pointsActivity.buttonSwitchOpen == 1;
            switchStates.put(pointsActivity.pointsActCode, switchOn);
        }
        if (callback != null) {
            callback.onStateChanged();
        }

        // Each bind with the switch on queries again, so the fee reflects the current product, and
        // the answer may still turn the switch off.
        if (switchOn) {
            getUserPointsInfo();
        }

        // Shows the state chosen above right away; the query answer, if any, updates it again
        // later.
        switchView.setBackgroundResource(switchOn ? CashierThemeConfig.ThemeStyle.checkIcon : R.drawable.p_points_uncheck);
        descView.setVisibility(switchOn ? VISIBLE : GONE);
        PingbackReporter.sendPointsShow();
    }

    /**
     * showLoading and dismissLoading frame each points query; onStateChanged follows every bind
     * and every switch change.
     */
    public interface ViewCallback {
        void onStateChanged();

        void dismissLoading();

        void showLoading();
    }
}
