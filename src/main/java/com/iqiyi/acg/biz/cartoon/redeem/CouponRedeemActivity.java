/*
 * Lets the user type a coupon code, redeem it through RedeemPresenter, and turn the success
 * response into one or two RedeemSuccessDialog popups. The editor's TextWatcher keeps couponCode
 * current, and the redeem button checks the network and the code before calling presenter.redeem.
 * As RedeemPresenter.RedeemView the activity receives onSuccess, onFail or onRedeemError.
 * onSuccess runs parseProducts first to fill funArgs and couponArgs, which the dialog listeners
 * read later, so the parse must come before any dialog is built. onDestroy hands teardown to the
 * presenter.
 */
package com.iqiyi.acg.biz.cartoon.redeem;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.dialog.RedeemSuccessDialog;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;

public class CouponRedeemActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        RedeemPresenter.RedeemView {
    private static final String TAG = CouponRedeemActivity.class.getSimpleName();

    private EditText codeEditor;

    /**
     * Latest editor text, updated on every edit. It stays null until the first change, which
     * TextUtils.isEmpty in redeemCoupon treats the same as an empty code.
     */
    private String couponCode;
    /**
     * Dialog arguments built by parseProducts and reset to null at the start of each parse; null
     * means no dialog of that kind is shown.
     */
    private Bundle funArgs;
    private Bundle couponArgs;

    private RedeemPresenter presenter;
    /**
     * Both listeners are rebuilt on every onSuccess; doubleDialogListener hands
     * singleDialogListener to the follow-up coupon dialog.
     */
    private RedeemSuccessDialog.RedeemActionListener singleDialogListener;
    private RedeemSuccessDialog.RedeemActionListener doubleDialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        initView();
        createPresenter();

        // 发送PingBack
        PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_PAGE_SHOW, "getcouponspage", null, null, null);
    }

    private void initView() {
        // Pushes the action bar down by the status bar height and makes it transparent. The cast
        // assumes the bar's parent is a RelativeLayout and fails with ClassCastException
        // otherwise.
        int height = ScreenUtils.getStatusBarHeight(this);
        View view = findViewById(R.id.redeem_coupon_actionbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = height;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.TRANSPARENT);

        TextView titleTxt = (TextView) findViewById(R.id.actionBar_tv_title);
        titleTxt.setText(getResources().getString(R.string.redeem_coupon_page_title));

        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
        findViewById(R.id.actionBar_back).setOnClickListener(this);

        codeEditor = (EditText) findViewById(R.id.redeem_coupon_editor);
        codeEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is stored as an empty string, so redeemCoupon rejects it as an
                // empty code.
                couponCode = s == null ? "" : s.toString();
            }
        });
        findViewById(R.id.redeem_coupon_redeem_btn).setOnClickListener(this);
        findViewById(R.id.redeem_coupon_view_coupon_txt).setOnClickListener(this);
    }

    private void createPresenter() {
        presenter = new RedeemPresenter(this, this);
    }

    private void openMineCoupons() {
        AcgRouter.route(this, "TARGET_RN_MINE_COUPON", null);
    }

    private void redeemCoupon() {
        // The network is checked before the code, so with no network and an empty code only the
        // network toast appears.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_network_unavailable));
            return;
        }
        if (TextUtils.isEmpty(couponCode)) {
            ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_empty));
            return;
        }
        LogUtils.d(TAG, "goRedeem: " + couponCode);
        presenter.redeem(couponCode);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.actionBar_back:
                onBackPressed();
                break;
            case R.id.redeem_coupon_redeem_btn:
                // 发送PingBack
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_CLICK, "getcouponspage",
                        "3900101", "exchangebu", "");

                redeemCoupon();
                break;
            case R.id.redeem_coupon_view_coupon_txt:
                // 发送PingBack
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_CLICK, "getcouponspage",
                        "3900101", "cou_cgains", "");

                openMineCoupons();
                break;
        }
    }

    /**
     * 解析兑换到的商品，生成会员弹窗和优惠券弹窗的参数
     * @param json
     */
    private void parseProducts(String json) {
        // Clearing both bundles first keeps a previous redeem's dialogs from reappearing. With
        // empty JSON both stay null, and onSuccess then shows nothing.
        funArgs = null;
        couponArgs = null;

        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONArray array;
        JSONObject root;
        try {
            root = new JSONObject(json);
            // Expected shape is
            // {"products":[{"count":n,"productInfo":{"productDescription":...,"productName":...}}]}.
            // "productName" and "count" are read only for chapter and voucher products.
            array = root.getJSONArray("products");
            for (int i = 0; i < array.length(); i++) {
                JSONObject token = (JSONObject) array.get(i);
                JSONObject info = token.getJSONObject("productInfo");
                String desc = info.getString("productDescription");
                COUPON_TYPE type = getCouponType(desc);
                switch (type) {
                    case FUN:
                        // Each FUN product replaces funArgs with a new bundle, so only the last
                        // one counts. Its title is null when buildFunTitle cannot read a day
                        // count.
                        funArgs = new Bundle();
                        funArgs.putInt("REDEEM_COUPON_DIALOG_TYPE", 0);
                        String title = buildFunTitle(desc);
                        funArgs.putString("REDEEM_COUPON_TITLE", title);
                        break;
                    case CHAPTER:
                    case QIDOU:
                        // Chapter and voucher entries share one bundle under different keys, so
                        // both can appear in one dialog. A second product of the same type
                        // overwrites its name and count instead of adding to them.
                        if (couponArgs == null) {
                            couponArgs = new Bundle();
                        }
                        couponArgs.putInt("REDEEM_COUPON_DIALOG_TYPE", 1);
                        String desc2 = info.getString("productName");
                        couponArgs.putString(type == COUPON_TYPE.CHAPTER ? "REDEEM_COUPON_COUPON_CHAPTER_TITLE"
                                : "REDEEM_COUPON_COUPON_QIDOU_TITLE", desc2);

                        int count = token.getInt("count");
                        couponArgs.putInt(type == COUPON_TYPE.CHAPTER ? "REDEEM_COUPON_COUPON_CHAPTER_NUM"
                                : "REDEEM_COUPON_COUPON_QIDOU_NUM", count);
                        break;
                    case DEFAULT:
                        break;
                    default:
                        break;
                }
            }

            // The jump flag is set to false only when a coupon dialog will follow the FUN dialog.
            if (funArgs != null && couponArgs != null) {
                funArgs.putBoolean("REDEEM_COUPON_FUN_ENABLE_JUMP", false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    private enum COUPON_TYPE {
        DEFAULT,
        CHAPTER,
        QIDOU,
        FUN,
    }

    /**
     * "chapterFree" and "voucher" match in any letter case, but the "fun_" prefix is
     * case-sensitive. For example, "FUN_30" gives DEFAULT, as do null, empty or unknown
     * descriptions.
     */
    private COUPON_TYPE getCouponType(String desc) {
        COUPON_TYPE type = COUPON_TYPE.DEFAULT;

        if (!TextUtils.isEmpty(desc)) {
            if ("chapterFree".equalsIgnoreCase(desc)) {
                type = COUPON_TYPE.CHAPTER;
            } else if ("voucher".equalsIgnoreCase(desc)) {
                type = COUPON_TYPE.QIDOU;
            } else if (desc.startsWith("fun_")) {
                type = COUPON_TYPE.FUN;
            }
        }

        return type;
    }

    /**
     * 从 "fun_" 开头的描述中取出最后一个 "_" 之后的天数，生成会员弹窗标题
     * @param desc
     * @return 标题，无法解析时为 null
     */
    private String buildFunTitle(final String desc) {
        // Re-checking the type means only "fun_" descriptions can produce a title.
        COUPON_TYPE type = getCouponType(desc);
        String title = null;
        if (!TextUtils.isEmpty(desc)) {
            switch (type) {
                case FUN:
                    // The day count is the text after the last underscore. For example,
                    // "fun_vip_30" gives lastIndex 7, index 8 and sub "30", so the title names 30
                    // days. "fun_" gives index 4, which equals the length, so the title stays
                    // null. The title is also null when StringUtils.isNumber rejects sub.
                    int lastIndex = desc.lastIndexOf("_");
                    int index = lastIndex + "_".length();
                    if (lastIndex >= 0 && index < desc.length()) {
                        String sub = desc.substring(index);
                        if (StringUtils.isNumber(sub)) {
                            title = "恭喜您获得" + sub + "天FUN会员！";
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return title;
    }

    @Override
    public void onSuccess(final String json) {
        LogUtils.d(TAG, "redeem success: " + json);
        // This dialog is used only for the first popup. The follow-up coupon popup creates its own
        // in doubleDialogListener.
        RedeemSuccessDialog dlg = new RedeemSuccessDialog();
        parseProducts(json);
        // 只有会员时只显示会员弹窗，只有优惠券时只显示优惠券弹窗，
        // 两者都有时先显示会员弹窗，关闭后再显示优惠券弹窗

        singleDialogListener = new RedeemSuccessDialog.RedeemActionListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onJump() {
                openMineCoupons();
                // 发送PingBack
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_CLICK, "getcouponspage",
                        "3900201", "cgains", "");
            }
        };

        // Attached to the FUN dialog. On dismiss it reads the couponArgs field at that moment and
        // shows the coupon dialog when it is set. The follow-up dialog uses singleDialogListener
        // and the tag "redeemPopDouble".
        doubleDialogListener = new RedeemSuccessDialog.RedeemActionListener() {
            @Override
            public void onDismiss() {
                if (couponArgs != null) {
                    RedeemSuccessDialog dlg = new RedeemSuccessDialog();
                    dlg.setArguments(couponArgs);
                    dlg.setListener(singleDialogListener);
                    // 发送PingBack
                    PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_BLOCK_SHOW, "getcouponspage",
                            "3900201", null, null);
                    dlg.show(getSupportFragmentManager(), "redeemPopDouble");
                }
            }

            @Override
            public void onJump() {
                AcgRouter.route(CouponRedeemActivity.this, "comicvip_buy", null);
                // 发送PingBack
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_CLICK, "getcouponspage",
                        "3900202", "checkvip", "");
            }
        };

        // The FUN dialog takes priority. Its block pingback id depends on whether a coupon dialog
        // will follow. With neither bundle set, the method returns without showing anything.
        if (funArgs != null) {
            dlg.setArguments(funArgs);
            dlg.setListener(doubleDialogListener);
            // 发送PingBack
            PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_BLOCK_SHOW, "getcouponspage",
                    couponArgs == null ? "3900202" : "3900203",
                    null, null);
        } else if (couponArgs != null) {
            dlg.setArguments(couponArgs);
            dlg.setListener(singleDialogListener);
            // 发送PingBack
            PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_BLOCK_SHOW, "getcouponspage",
                    "3900201",
                    null, null);
        } else {
            return;
        }

        // The first popup always uses the tag "redeemPopOnce", whichever bundle it shows.
        dlg.show(getSupportFragmentManager(), "redeemPopOnce");
    }

    @Override
    public void onFail(Throwable error) {
        LogUtils.d(TAG, "redeem failed: " + error.getMessage());
        ThrowableExtension.printStackTrace(error);

        ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_common));
    }

    @Override
    public void onRedeemError(String code, String msg) {
        LogUtils.d(TAG, "redeem failed: code: " + code + ", msg: " + msg);
        // An empty or null code falls back to the common error toast.
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_common));
        } else {
            switch (code) {
                case "R00001":
                case "R00002":
                    ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_used));
                    break;
                case "R00003":
                    // For this code, msg is parsed as JSON and its "size" is shown as the
                    // per-person limit. If parsing fails, the error is only logged and no toast
                    // appears.
                    try {
                        JSONObject root = new JSONObject(msg);
                        int maxNum = root.getInt("size");

                        ToastUtils2.defaultToast(this, "每人最多可兑换" + maxNum + "个");
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    break;
                case "R00004":
                    ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_incorrect_code));
                    break;
                case "R00005":
                    ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_products_sold_out));
                    break;
                // These two codes and any unlisted code show the common error message.
                case "R00006":
                case "E00001":
                default:
                    ToastUtils2.defaultToast(this, getResources().getString(R.string.redeem_coupon_error_common));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Passes the activity's destruction on to the presenter, then finishes with the normal
        // teardown.
        if (presenter != null) {
            presenter.onDestroy();
        }

        super.onDestroy();
    }
}
