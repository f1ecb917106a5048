/*
 * Shows a countdown to a target time, taken from the block's second meta item, when the card's kv
 * pair has_counter is "1". Binding hides the countdown layout, tags it with this model and
 * requests the server timestamp. A successful reply stores the gap between server time and
 * elapsedRealtime in a static field, works out the remaining time in GMT+08 and starts the static
 * VipCountDownTimer, which writes digits into the holder's six text views. The view holder listens
 * on the card event bus to cancel that timer, or to restart it from the stored gap without another
 * request. Because the timer field is static, every instance shares one countdown.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.card.v3.eventBus.Block232MessageEvent;
import org.velreren.video.card.R;

/**
 * 倒计时模板
 */
public class Block232Model extends BlockModel<Block232Model.ViewHolder> {
    /**
     * Worked example: if the server returns 1,000,000 while elapsedRealtime is 200,000, the value
     * is 800,000; at a later elapsedRealtime of 260,000, the estimated server time is 1,060,000.
     * It is shared by all instances and may be negative.
     */
    private static long timeInterVal;  //标准时间和本地时间之间的差值

    /**
     * True once timeInterVal has been set from a successful server response.
     */
    private static boolean hasServerTime;

    public Block232Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_232;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Requests the server time only when has_counter is "1", metaItemList has at least two items
     * and the second item's text is non-empty; otherwise the countdown layout stays hidden.
     */
    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder holder, final ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Hidden on every bind, so a recycled holder shows no stale countdown; only a successful
        // server reply makes it visible again.
        holder.mCountDownLayout.setVisibility(View.GONE);
        // Marks which model the holder is bound to, so a late server-time response can tell.
        holder.mCountDownLayout.setTag(R.id.block_232_count_down_layout, this);
        TextView[] textViews = holder.mTextViews;
        for (TextView tv : textViews) {
            // All six digit views get the "impact" typeface from CardFontFamily.
            tv.setTypeface(CardFontFamily.getTypeFace(CardContext.getContext(), "impact"));
        }
        if (mBlock.card != null && mBlock.card.kvPair != null) {
            /*
             * has_counter取值为1时表示有倒计时。
             *
             * timestamp为服务器的时间，countTime为倒数计时时间，
             * 若需要显示倒计时则需要拿countTime和timestamp做个比较，判断是否显示倒计时。
             */
            String hasCountdown = mBlock.card.kvPair.get("has_counter");
            if (!TextUtils.isEmpty(hasCountdown) && hasCountdown.equals("1")) {
                // Item 0 holds the title shown in the hint, and item 1 holds the target time, so
                // both must exist.
                if(CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 2)) {
                    String countTime = mBlock.metaItemList.get(1).text;
                    if (!TextUtils.isEmpty(countTime)) {
                        loadCountDownData(countTime, holder.mTextViews, holder.mCountDownHint, holder.mCountDownLayout);
                    }
                }
            }
        }

    }

    /**
     * 获取服务器时间，跟cmtime进行比较，大于0的时候开始倒计时，否则各位数字显示为0
     * 返回的JSON数据中的 "time_stamp" 就是服务器时间戳
     * <p>
     * cmtime:倒计时时间, 格式为 yyyy-MM-dd HH:mm:ss, 通过metaItemList的第二个item返回,
     * metaItemList的第一个item返回的是title.<br/>
     * <p>
     * card的kv_pair中has_counter值为1时表示有倒计时.<br/>
     */
    private void loadCountDownData(final String cmTime, final TextView[] timerViews, final TextView countDown, final View layout) {
        // A new request is sent on each bind; the result arrives in the callback below, which
        // updates the views captured here.
        CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(),
                "http://api.example/aggregate/3.0/time_stamp", String.class,
                new IQueryCallBack<String>() {
                    @Override
                    public void onResult(Exception e, String data) {
                        // Empty or null data does nothing, so the layout stays hidden; the
                        // exception argument is not inspected.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject != null) {
                                    String code = jsonObject.optString("code");
                                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                        /*
                                         * 标准时间戳跟客户端的时间SystemClock.elapsedRealtime()求差值（可能是负值），
                                         * 之后用该差值加上elapsedRealtime推算出当前的标准时间
                                         */
                                        long timeStamp = jsonObject.optLong("time_stamp");
                                        // Saved before the tag check, so the event handler can
                                        // restart timers even when this holder has since been
                                        // rebound.
                                        timeInterVal = timeStamp - SystemClock.elapsedRealtime();
                                        hasServerTime = true;
                                        // The holder was rebound to another model while the
                                        // request was in flight, so its views must not be touched.
                                        if (layout.getTag(R.id.block_232_count_down_layout) != Block232Model.this) {
                                            return;
                                        }
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                        // Both values are epoch milliseconds; for example, a
                                        // target 90,000 ms after timeStamp gives 90,000, that is a
                                        // 90-second countdown. A parse failure jumps to the catch
                                        // before the layout is made visible.
                                        long time = dateFormat.parse(cmTime).getTime() - timeStamp;//剩余时间
                                        layout.setVisibility(View.VISIBLE);
                                        countDown.setText(mBlock.metaItemList.get(0).text);
                                        if (time > 0) {
                                            // The timer is static, so this stops any countdown
                                            // running for any block before starting the new one.
                                            if (timer != null) {
                                                timer.cancel();
                                                timer = null;
                                            }
                                            timer = new VipCountDownTimer(timerViews, time, 1000);
                                            timer.start();
                                        } else {
                                            // The target time has passed, so every digit shows 0
                                            // and no timer starts.
                                            for (TextView tv : timerViews) {
                                                tv.setText("0");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e2) {
                                // Both JSON and date-parse failures are only logged, leaving the
                                // layout as it was.
                                ThrowableExtension.printStackTrace(e2);
                            } catch (ParseException e2) {
                                ThrowableExtension.printStackTrace(e2);
                            }
                        }

                    }
                }, 49);
    }

    /**
     * Holds the six digit views, the title hint and the countdown layout; it also receives timer
     * events from the card event bus.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Three groups of two digits, filled by layout index: group i uses slots 2*i and 2*i+1.
         */
        private TextView[] mTextViews = new TextView[6];
        private TextView mCountDownHint;
        private View mCountDownLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mCountDownHint = (TextView) findViewById(R.id.meta);
            mCountDownLayout = (View) findViewById(R.id.block_232_count_down_layout);

            View layout;
            for (int i = 0; i < 3; i++) {
                // Looks up the views named layout1 to layout3; for example, layout2 supplies slots
                // 2 and 3 from its text1 and text2.
                layout = (View) findViewByIdString("layout" + (i + 1));
                mTextViews[2 * i] = (TextView) layout.findViewById(R.id.text1);
                mTextViews[2 * i + 1] = (TextView) layout.findViewById(R.id.text2);
            }
        }

        /**
         * Returning true registers this holder on the card event bus; without it, the subscriber
         * below would never be called.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * "cancelCountDownTimer" stops the shared timer. "startCountDownTimer" recomputes the
         * remaining time from the cached offset, and is ignored until a server reply has set
         * hasServerTime. It repeats the same has_counter and meta-item checks as the bind path.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCountDownTimerMessageEvent(Block232MessageEvent event) {
            if (event == null) {
                return;
            }
            if ("cancelCountDownTimer".equals(event.getAction())) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else if ("startCountDownTimer".equals(event.getAction()) && hasServerTime) {
                // blockModel is the model this holder is currently bound to, so the target time
                // comes from the current block.
                Block block = blockModel.getBlock();
                if (block.card != null && block.card.kvPair != null) {
                    String hasCountdown = block.card.kvPair.get("has_counter");
                    if (!TextUtils.isEmpty(hasCountdown) && hasCountdown.equals("1")) {
                        if(CollectionUtils.equalOrMoreThanSize(block.metaItemList, 2)) {
                            String countTime = block.metaItemList.get(1).text;
                            if (!TextUtils.isEmpty(countTime)) {
                                // Estimates server time from the cached offset, which is
                                // only used after a successful response has set it.
                                long timeStamp = timeInterVal + SystemClock.elapsedRealtime();
                                try {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                    // Same calculation as the server path, but with the estimated
                                    // rather than the fetched server time.
                                    long time = dateFormat.parse(countTime).getTime() - timeStamp;
                                    if (time > 0) {
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        timer = new VipCountDownTimer(mTextViews, time, 1000);
                                        timer.start();
                                    } else {
                                        for (TextView tv : mTextViews) {
                                            tv.setText("0");
                                        }
                                    }
                                } catch (ParseException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void initImages() {
            // One image view, looked up by R.id.img.
            imageViewList = new ArrayList<ImageView>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }

    /**
     * One timer for the whole class: starting it from any instance or holder replaces the
     * countdown that was running.
     */
    private static VipCountDownTimer timer;

    /**
     * Counts down the remaining milliseconds in steps of countDownInterval, and writes each tick's
     * digits into the six given text views.
     */
    public static class VipCountDownTimer extends CountDownTimer {
        /**
         * The groups from the most recent setNumData call.
         */
        protected String[] numbers;
        private TextView[] mTexts;

        public VipCountDownTimer(TextView[] texts, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTexts = texts;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 0) {
                // Milliseconds are truncated to whole seconds, for example 90,500 to 90, before
                // TimeUtils formats them.
                setNumData(TimeUtils.convertSecondsToDuration2(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            // At the end, every digit is reset to 0, matching the expired case at bind time.
            for (TextView tv : mTexts) {
                tv.setText("0");
            }
        }

        /**
         * Splits the colon-separated string, and writes character j of group i to slot 2*i+j; for
         * example, "12:34:56" puts '3' in slot 2 and '4' in slot 3.
         */
        public void setNumData(String data) {
            numbers = data.split(":");
            if (!StringUtils.isEmpty(numbers)) {
                for (int i = 0; i < numbers.length; i++) {
                    for (int j = 0; j < numbers[i].toCharArray().length; j++) {
                        mTexts[2 * i + j].setText(String.valueOf(numbers[i].toCharArray()[j]));
                    }
                }
            }
        }
    }
}
