/*
 * Shows a bottom-anchored purchase sheet where the user picks a quantity and exchanges energy
 * coins for one product. onCreateView reads price, product id and stock from the arguments bundle,
 * so callers must set arguments before showing it. initViews wires the plus, minus, close and
 * confirm controls, and every quantity change goes through refreshState to redraw the total and
 * the button states. Confirming sends productId and amount to the shop service. On success the
 * registered SuccessListener is told, a SendBatchSuccessDialog opens with the result and this
 * sheet closes; on failure the confirm button is restored so the user can retry.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.api.ShopApiService;
import com.iqiyi.acg.biz.cartoon.model.BatchSendResult;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodBuyDialog extends AcgBaseDialogFragment {
    /**
     * Selected quantity; starts at 1 and moves only through the plus and minus listeners, which
     * refreshState disables at its bounds.
     */
    private int count = 1;
    /**
     * Unit price in energy coins from the arguments; refreshState multiplies it by count for the
     * shown total.
     */
    private int price = 0;
    /**
     * User's coin total, read once in initViews; a balance change while the sheet is open is not
     * picked up.
     */
    private long totalFuli;
    private String productId;
    /**
     * Upper bound on count that refreshState checks against.
     */
    private int balance;
    TextView moneyTv;
    TextView countTv;
    TextView balanceTv;
    Button convertBtn;
    LongClickButton addBtn;
    LongClickButton subBtn;
    View closeIv;
    /**
     * Optional callback held only in this field, so it must be set before the confirm click, and a
     * dialog recreated by the fragment manager has none.
     */
    private SuccessListener successListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is styled in code: transparent background, full width, content height, pinned
        // to the bottom with a slide animation.
        Window window = getDialog().getWindow();
        ViewGroup viewGroup = window.findViewById(android.R.id.content);
        // Inflating against the content view with attachToRoot false lets the layout's root params
        // resolve while the fragment attaches the view itself.
        View view = inflater.inflate(R.layout.buy_goods, viewGroup, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.slide_in_dialog);
        // getArguments() must be non-null; a missing int key yields 0, so an absent price shows a
        // total of 0.
        price = getArguments().getInt("key_money");
        productId = getArguments().getString("key_batch_no");
        balance = getArguments().getInt("key_total");
        // overrides the stock limit, so at most one item can be selected
        balance = 1;
        // initViews runs last because refreshState reads the price and balance set above.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        addBtn = view.findViewById(R.id.add_btn);
        subBtn = view.findViewById(R.id.sub_btn);
        countTv = view.findViewById(R.id.count_tv);
        moneyTv = view.findViewById(R.id.money_tv);
        balanceTv = view.findViewById(R.id.balance_tv);
        closeIv = view.findViewById(R.id.close_iv);
        convertBtn = view.findViewById(R.id.convert_btn);
        // Coin total taken from cached user info at open time; it feeds both the label and the
        // affordability check in refreshState.
        totalFuli = UserInfoModule.getUserInfo().fuli;
        balanceTv.setText("余额：" + totalFuli + "能量币");
        // Sets the initial state before any listener exists; with count at 1 the minus button
        // starts disabled.
        refreshState();
        // One listener serves both a single tap and the repeating long press, so either path
        // increments by one per call and re-checks the limits.
        LongClickButton.OnClickListener upListener = new LongClickButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                refreshState();
            }
        };
        addBtn.setLongClickRepeatListener(upListener, 100);
        addBtn.setOnClickListener(upListener);

        // Mirrors the increment listener; refreshState disables minus at 1, so the button cannot
        // take count below 1.
        LongClickButton.OnClickListener downListener = new LongClickButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                count--;
                refreshState();
            }
        };
        subBtn.setLongClickRepeatListener(downListener, 100);
        subBtn.setOnClickListener(downListener);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBuyDialog.this.dismiss();
            }
        });
        convertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button and making the dialog non-cancelable while the request is
                // in flight blocks a second submission and stops the user from dismissing the
                // sheet before the outcome is handled.
                convertBtn.setText("能量转换中...");
                GoodBuyDialog.this.setCancelable(false);
                convertBtn.setEnabled(false);
                final ShopApiService apiService = AcgApiFactory.createApi(ShopApiService.class, PlayerConfigHelper.getPlayerCoreId());
                // The request carries the shared common parameters plus the product id and the
                // chosen quantity.
                Map<String, String> params = new HashMap<>();
                params.putAll(ComicUtil.getCommonRequestParam());
                params.put("productId", String.valueOf(productId));
                params.put("amount", String.valueOf(count));
                apiService.exchangeGoods(params).enqueue(new Callback<CartoonServerBean<BatchSendResult>>() {
                    @Override
                    public void onResponse(Call<CartoonServerBean<BatchSendResult>> call, Response<CartoonServerBean<BatchSendResult>> response) {
                        // Success needs an HTTP success, a body, the server code A00000 and
                        // non-null data; anything else falls to the error branch.
                        if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code) && response.body().data != null) {
                            // The callback can arrive after the host is gone; returning early
                            // avoids touching a finishing activity's fragment manager.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            BatchSendResult batchSendResult = response.body().data;
                            // The listener is told before the success dialog opens;
                            // GoodsDetailActivity uses it to refresh the user's coins and the
                            // product's stock.
                            if (successListener != null)
                                successListener.onSuccess(batchSendResult);
                            // Only for productType 2 is the current time stored under
                            // time_use_free_volume in shared preferences; other types write
                            // nothing.
                            if (batchSendResult.productType == 2) {
                                SharedPreferencesHelper.getInstance(getContext()).putStringValue("time_use_free_volume", DateUtils.getCurrentTime());
                            }
                            SendBatchSuccessDialog successDialog = new SendBatchSuccessDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_coupon", batchSendResult);
                            successDialog.setArguments(bundle);
                            // The state-loss-tolerant show and dismiss are used because the
                            // response may arrive after the activity has saved its state, where a
                            // plain commit would throw.
                            successDialog.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "success");
                            GoodBuyDialog.this.dismissAllowingStateLoss();
                        } else {
                            // A server message is shown only when one is present, but the button
                            // is reset in every failed case so the user can try again.
                            if (response != null && response.body() != null && response.body().msg != null)
                                ToastUtils.showToast(getContext(), response.body().msg, 1000);
                            resetConvertButton();
                        }
                    }

                    @Override
                    public void onFailure(Call<CartoonServerBean<BatchSendResult>> call, Throwable t) {
                        // Transport failures show a fixed network-error toast instead of a server
                        // message.
                        ToastUtils.showToast(getContext(), "网络出错", 1000);
                        resetConvertButton();
                    }

                    // Undoes the in-flight state set by the click: cancelable again, original
                    // label, enabled.
                    private void resetConvertButton() {
                        GoodBuyDialog.this.setCancelable(true);
                        convertBtn.setText("确定");
                        convertBtn.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Worked example: price 50, coins 120, count 2 gives (2+1)*50 = 150 > 120, so plus is disabled
     * and minus stays enabled because count is above 1.
     */
    private void refreshState() {
        countTv.setText(String.valueOf(count));
        moneyTv.setText((count * price) + "能量币");
        // Plus is disabled at a hard cap of 10, at the stock limit, or when one more item would
        // cost more than the user's coins; since balance is forced to 1, plus is disabled from the
        // first call.
        if (count == 10 || count == balance || (count + 1) * price > totalFuli) {
            setAddEnabled(false);
            // In both branches minus is enabled exactly when count is above 1.
            if (count == 1) {
                setSubEnabled(false);
            } else {
                setSubEnabled(true);
            }
        } else {
            setAddEnabled(true);
            if (count == 1) {
                setSubEnabled(false);
            } else {
                setSubEnabled(true);
            }
        }
    }

    /**
     * Enabled state and icon change together, so a disabled button also looks gray.
     */
    private void setAddEnabled(boolean enabled) {
        addBtn.setEnabled(enabled);
        addBtn.setImageResource(enabled ? R.drawable.icon_goods_add_normal : R.drawable.icon_goods_add_gray);
    }

    private void setSubEnabled(boolean enabled) {
        subBtn.setEnabled(enabled);
        subBtn.setImageResource(enabled ? R.drawable.icon_goods_sub_normal : R.drawable.icon_goods_sub_gray);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface SuccessListener {
        void onSuccess(BatchSendResult result);
    }

    public void setSuccessListener(SuccessListener listener) {
        successListener = listener;
    }
}
