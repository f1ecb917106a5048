/*
 * Shows the account screen with five rows: balance, energy coins, cards, purchased comics and
 * purchased light novels. Each row has an icon, a title, a value text and a badge child. On every
 * resume, a logged-in user triggers two requests. An account-info result arrives as an EventBus
 * event on the main thread and fills the balance row, and a point-task listener fills the coin
 * row. Taps send a click pingback, then open the matching screen, sending signed-out users to
 * login for balance and purchases. EventBus registration in onCreate is paired with unregistering
 * in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.controller.CartoonController;
import com.iqiyi.acg.biz.cartoon.energystation.myrecord.MyRecordListActivity;
import com.iqiyi.acg.biz.cartoon.energystation.shop.GoodsListActivity;
import com.iqiyi.acg.biz.cartoon.model.AccountInfoData;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.StatusBarHelper;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.acg.task.model.UserPointTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    /**
     * Row containers in the fixed order balance, energy coin, card, purchased comics, purchased
     * novels; setBalanceText and setCoinText reach rows 0 and 1 by index, so reordering breaks
     * them.
     */
    ViewGroup[] itemViews;
    /**
     * Parallel to itemViews: entry i is the title of row i.
     */
    String[] itemTitles;
    /**
     * Drawable ids parallel to itemViews, one per row.
     */
    int[] itemIcons;

    /**
     * Badge flags read once in initItemViews; six entries exist for five rows, so only the first
     * five are used, and all start false, so every badge is hidden.
     */
    boolean[] itemBadgeVisible = new boolean[]{
            false, false, false, false,false,false
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       StatusBarHelper.setStatusBarStyle(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        ((TextView)findViewById(R.id.actionBar_tv_title)).setText("我的账户");
        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
        findViewById(R.id.actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Rows are built before registering for events, so the setters find itemViews already
        // filled.
        initItemViews((ViewGroup)findViewById(R.id.root));
        // Lets onAccountInfoRecived receive AccountInfoData events; must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_SHOW,PingbackConstants.MY_ACCOUNT_RPAGE,"400201",null,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so both values refresh each time the screen comes back; signed-out
        // users keep the layout's default texts.
        if(UserUtils.isLogin()) {
            CartoonController.getInstance().requestAccountInfo();
            TaskController.getInstance().requestUserPointTask(pointTaskListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event reaches this activity during or after teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Clears the field so the activity no longer references the anonymous listener.
        pointTaskListener = null;
    }

    private void initItemViews(ViewGroup rootView) {
        itemViews = new ViewGroup[] {
                (ViewGroup)rootView.findViewById(R.id.at_my_balance_container),
                (ViewGroup)rootView.findViewById(R.id.at_my_energy_coin_container),
                (ViewGroup)rootView.findViewById(R.id.at_my_energy_card_container),
                (ViewGroup)rootView.findViewById(R.id.at_my_payed_container),
                (ViewGroup)rootView.findViewById(R.id.at_my_lightnovel_payed_container)
        };

        itemTitles = new String[] {"余额","能量币","我的卡券", "已购漫画","已购轻小说"};
        itemIcons = new int[] {
                R.drawable.icon_my_account_balance, R.drawable.icon_my_account_energy_coin,
                R.drawable.icon_my_account_card, R.drawable.icon_my_account_payed, R.drawable.icon_my_account_lightnovel_payed
        };

        // The bound of 5 matches the lengths of itemViews, itemTitles and itemIcons.
        for (int i = 0; i < 5; i++)
        {
            // Each container's children must be icon at 0, title at 1, value text at 2 and badge
            // at 3; the casts here and in the setters depend on that order.
            ViewGroup container = itemViews[i];
            ((ImageView)container.getChildAt(0)).setImageResource(itemIcons[i]);
            ((TextView)container.getChildAt(1)).setText(itemTitles[i]);
            container.getChildAt(3).setVisibility(itemBadgeVisible[i] ? View.VISIBLE : View.GONE);

            // All rows share this activity's onClick, which dispatches on the container id.
            container.setOnClickListener(this);
        }
    }

    private void setBalanceText(String balanceStr){
        // Skips the update if called before initItemViews has filled itemViews.
        if (itemViews != null)
        {
            // Child 2 of the balance row is its value text.
            TextView valueView = (TextView)itemViews[0].getChildAt(2);
            valueView.setText(balanceStr);
        }
    }

    private void setCoinText(String coinStr){
        if (itemViews != null)
        {
            TextView valueView = (TextView)itemViews[1].getChildAt(2);
            valueView.setText(coinStr);
        }
    }

    /**
     * Callback for requestUserPointTask, passed on each resume while logged in.
     */
    public TaskController.PointTaskListener pointTaskListener = new TaskController.PointTaskListener() {
        @Override
        public void onSuccess(UserPointTask task) {
            // A null task or null data leaves the coin text unchanged.
            if(task!=null){
                 UserPointTask.DataBean data = task.getData();
                 if(data!=null){
                     UserPointTask.DataBean.ScoreInfoBean scoreInfoBean = data.getScore_info();
                     // Missing score info counts as 0; the shown value is fuli minus
                     // GoodsListActivity.usedCoins, so 120 with 20 used shows "100".
                     long fuli = scoreInfoBean!=null?scoreInfoBean.getFuli():0L;
                     setCoinText(String.valueOf(fuli-GoodsListActivity.usedCoins));
                 }

            }
        }

        @Override
        public void onFailed() {

        }
    };

    @Override
    public void onClick(View v) {
        // Every case sends a click pingback on the same page with a row-specific tag before
        // navigating.
        switch (v.getId())
        {
            case R.id.at_my_balance_container:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,PingbackConstants.MY_ACCOUNT_RPAGE,"400201","mybalance",null);
                openBalance();
                break;

            // The coin and card rows open their screens directly, with no login check.
            case R.id.at_my_energy_coin_container:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,PingbackConstants.MY_ACCOUNT_RPAGE,"400201","mycoin",null);
                startActivity(new Intent(this, GoodsListActivity.class));
                break;

            case R.id.at_my_energy_card_container:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,PingbackConstants.MY_ACCOUNT_RPAGE,"400201","mycard",null);
                startActivity(new Intent(this, MyRecordListActivity.class));
                break;

            case R.id.at_my_payed_container:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,PingbackConstants.MY_ACCOUNT_RPAGE,"400201","mypurchase",null);
                openPurchasedComics();
                break;
            case R.id.at_my_lightnovel_payed_container:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,PingbackConstants.MY_ACCOUNT_RPAGE,"400201","mypurchase_ln",null);
                openPurchasedNovels();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the balance screen when logged in, otherwise starts login; the purchase openers below
     * follow the same pattern.
     */
    private void openBalance() {

        if (UserUtils.isLogin()) {
            UserUtils.toMyBalance(this);
        } else {
            UserUtils.userLogin(this);
        }
    }

    private void openPurchasedComics() {

        if (UserUtils.isLogin()) {
            CartoonUiUtils.toPurchasedComics(this);
        } else {
            UserUtils.userLogin(this);
        }
    }

    private void openPurchasedNovels() {

        if (UserUtils.isLogin()) {
            CartoonUiUtils.toPurchasedNovels(this);
        } else {
            UserUtils.userLogin(this);
        }
    }

    /**
     * Delivered on the main thread, so the TextView can be set directly; only the first account
     * entry's remain is shown, followed by the currency string resource.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoRecived(AccountInfoData accountInfoData) {
        // A null at any level or an empty account list leaves the balance text unchanged.
        if (accountInfoData != null && accountInfoData.getData() != null && accountInfoData.getData().getAccount() != null
                && accountInfoData.getData().getAccount().size() > 0) {
            setBalanceText(formatNumber(accountInfoData.getData().getAccount().get(0).getRemain())  + getResources().getString(R.string.read_pay_qidou));
        }
    }

    /**
     * Drops the fraction only for whole values: 15.0 gives "15" and 15.5 stays "15.5". A value
     * beyond int range, such as 3e9, fails the equality after the cast clamps it, and it prints as
     * "3.0E9".
     */
    private String formatNumber(double number){
        int intValue = (int)number;
        if (intValue == number)
        {
            return String.valueOf((int)number);
        }
        else
        {
            return String.valueOf(number);
        }
    }
}
