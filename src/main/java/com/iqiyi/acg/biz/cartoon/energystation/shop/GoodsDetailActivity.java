/*
 * Shows one shop product's picture, name, price, description and rules, and decides what its
 * single action button does. onCreate reads the product id from the intent and fetches details.
 * Each successful fetch stores goods and calls refreshConvertButton, which also runs whenever
 * onResume reloads the user's coin total. The button asks the user to log in, reports the product
 * as sold out, sends the user to the task center when coins fall short, or opens GoodBuyDialog. A
 * completed purchase reloads both coins and details, so stock and affordability are redrawn.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.PageNavigator;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.api.ShopApiService;
import com.iqiyi.acg.biz.cartoon.model.BatchSendResult;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.Goods;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.video.router.annotation.RouterMap;

import retrofit2.Call;
import retrofit2.Response;

@RouterMap("iqiyi://router/comic/good_detail")
public class GoodsDetailActivity extends AcgBaseCompatTitleBarActivity {
    SimpleDraweeView picIv;
    TextView titleTv;
    TextView priceTv;
    TextView summaryTv;
    TextView ruleTv;
    TextView convertBtn;
    /**
     * User's energy coin total; seeded from cached user info, then replaced by task-load results
     * and by the account value returned after a purchase.
     */
    private long userFuli;
    /**
     * Stays 0 when the intent carries no id, and 0 is then sent as the productId.
     */
    private int goodId;
    /**
     * Null until the first detail request succeeds; while it is null, refreshConvertButton starts
     * a load instead of drawing.
     */
    private Goods goods;

    /**
     * Called by UserGrowController after each task load; it updates the coin total only when the
     * response includes score info, but redraws the button either way.
     */
    public UserGrowController.UserTaskListener userPointCallback = new UserGrowController.UserTaskListener() {
        @Override
        public void onTaskLoaded(UserPointTask userPoint) {
            UserPointTask.DataBean userPointData = userPoint.getData();
            if (userPointData != null && userPointData.getScore_info() != null) {
                userFuli = userPointData.getScore_info().getFuli();
            }
            refreshConvertButton();
        }

        // On failure the previous coin total and button state are kept.
        @Override
        public void onLoadFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail_activity);
        picIv = findViewById(R.id.pic_iv);
        titleTv = findViewById(R.id.title_tv);
        priceTv = findViewById(R.id.price_tv);
        summaryTv = findViewById(R.id.summary_tv);
        ruleTv = findViewById(R.id.rule_tv);
        convertBtn = findViewById(R.id.convert_btn);
        setTitle("商品详情");
        // The id arrives as a string extra; Integer.valueOf throws NumberFormatException for
        // non-numeric text, which would stop onCreate.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("goodId"))) {
            goodId = Integer.valueOf(getIntent().getStringExtra("goodId"));
        }
        // Seeded from cached user info so the button can be drawn before the task load started in
        // onResume returns.
        userFuli = UserInfoModule.getUserInfo().fuli;
        loadGoodsDetail(goodId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from login or the task center, so the
        // coin total and button reflect changes made elsewhere.
        UserGrowController.getInstance().loadUserTasks(userPointCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        userPointCallback = null;
    }

    /**
     * Branches in order: not logged in, goods not yet loaded, out of stock, too few coins,
     * affordable; each branch that sets a click listener replaces the earlier one.
     */
    private void refreshConvertButton() {
        if (UserInfoModule.isLogin()) {
            if (goods != null) {
                if (goods.balance > 0) {
                    // Example: with score 100, userFuli 80 gets the earn-more label, while
                    // userFuli 100 is enough because the check is strictly less-than.
                    if (userFuli < goods.score) {
                        convertBtn.setText("能量币不足，去赚更多");
                        convertBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageNavigator.openTaskCenter(GoodsDetailActivity.this);
                                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, "goodsinfo",null,"collectfuli", null);
                            }
                        });
                    } else {
                        convertBtn.setText("立即兑换");
                        convertBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new dialog is built per click, and its success listener is set
                                // before show because the dialog keeps it only in a field.
                                GoodBuyDialog buyDialog = new GoodBuyDialog();
                                buyDialog.setSuccessListener(new GoodBuyDialog.SuccessListener() {
                                    @Override
                                    public void onSuccess(BatchSendResult result) {
                                        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, "goodsinfo",null,"exchangegoods", null);
                                        UserGrowController.getInstance().loadUserTasks(userPointCallback);
                                        // The returned account balance overwrites userFuli at
                                        // once, and the detail reload then redraws the button with
                                        // the new stock.
                                        userFuli=result.account;
                                        loadGoodsDetail(goodId);
                                    }
                                });
                                Bundle bundle = new Bundle();
                                // These keys match what GoodBuyDialog.onCreateView reads: product
                                // id, unit price and stock.
                                bundle.putString("key_batch_no", goods.productId);
                                bundle.putInt("key_money", goods.score);
                                bundle.putInt("key_total", goods.balance);
                                buyDialog.setArguments(bundle);
                                buyDialog.show(getSupportFragmentManager(), "dialog");
                            }
                        });

                    }
                } else {
                    // mutate() gives this button its own drawable, so graying it does not recolor
                    // other views sharing that background; the cast requires the background to be
                    // a GradientDrawable.
                    convertBtn.setEnabled(false);
                    convertBtn.setText("已兑完");
                    ((GradientDrawable) convertBtn.getBackground().mutate()).setColor(Color.LTGRAY);
                }
            } else {
                // Goods are not loaded yet, so fetch them; the successful response calls this
                // method again with goods set.
                loadGoodsDetail(goodId);
            }
        } else {
            convertBtn.setText("立即登录");
            convertBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.userLogin(GoodsDetailActivity.this);
                }
            });
        }
    }

    /**
     * Fetches product details by id; a successful response updates goods, the on-screen fields and
     * the button, while errors only show a toast.
     */
    private void loadGoodsDetail(int goodId) {
        final ShopApiService apiService = AcgApiFactory.createApi(ShopApiService.class, PlayerConfigHelper.getPlayerCoreId());
        Map<String, String> params = new HashMap<>();
        params.putAll(ComicUtil.getCommonRequestParam());
        params.put("productId", String.valueOf(goodId));
        apiService.getGoodsDetail(params).enqueue(new retrofit2.Callback<CartoonServerBean<Goods>>() {
            @Override
            public void onResponse(Call<CartoonServerBean<Goods>> call, Response<CartoonServerBean<Goods>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code) && response.body().data != null) {
                    goods = response.body().data;
                    // pics may be null, in which case showGoods sets no image.
                    showGoods(goods.pics != null ? goods.pics.largePic : null, goods.productName, String.valueOf(goods.score), goods.productDescription, goods.ruleDescription);
                    refreshConvertButton();
                } else {
                    // Only a server message is shown; a failed detail load leaves goods and the
                    // button as they were.
                    if (response.body() != null && response.body().msg != null)
                        ToastUtils.showToast(GoodsDetailActivity.this, response.body().msg, 1000);
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean<Goods>> call, Throwable t) {
                ToastUtils.showToast(GoodsDetailActivity.this, "网络未连接，请检查网络设置", 1000);
            }
        });
    }

    /**
     * The price arrives as text; the text fields are always set, the picture only when a URL
     * exists.
     */
    private void showGoods(String picUrl, String title, String price, String summary, String rule) {
        if (picUrl != null)
            picIv.setImageURI(Uri.parse(picUrl));
        titleTv.setText(title);
        priceTv.setText(price);
        summaryTv.setText(summary);
        ruleTv.setText(rule);
    }
}
