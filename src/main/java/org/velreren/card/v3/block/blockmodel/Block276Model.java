/*
 * Shows a countdown to an end time held in the block's second meta, timed against server time
 * rather than the device clock. On bind, loadCountDownData fetches a server timestamp and stores
 * its offset from SystemClock.elapsedRealtime in the static sInterval. It then starts the static
 * sTimer, which writes the remaining time into meta2 each second. Because sInterval and sTimer are
 * static, all instances share one offset, and starting a timer cancels the one before. ViewHolder
 * listens on the card event bus to cancel the timer, or to restart it from sInterval without
 * another request.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.card.v3.eventBus.Block276MessageEvent;
import org.velreren.video.card.R;

public class Block276Model extends BlockModel<Block276Model.ViewHolder> {
    /**
     * Server time minus elapsedRealtime at the moment a response arrived; adding elapsedRealtime
     * later gives the current server time. Zero means no response has set it yet, which the start
     * event checks.
     */
    private static long sInterval;
    private static final String URL = "http://iface2.example/aggregate/3.0/time_stamp";
    /**
     * One timer shared by the whole class; each path that starts a new one cancels this first.
     */
    private static VipCountDownTimer sTimer;
    /**
     * Text shown once the end time has passed or the timer finishes.
     */
    private static final String TIME0 = "00:00:00";

    public Block276Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        // ViewHolder looks this id up as the countdown layout, and it is also the tag key linking
        // that layout to its bound model.
        rl.setId(R.id.block_276_root_layout);
        // applyLayoutSkin recolours this background only if it is a GradientDrawable; any other
        // drawable keeps its colour.
        rl.setBackgroundResource(R.drawable.count_down_bg_276);
        rl.setGravity(Gravity.CENTER_VERTICAL);

        MetaView meta1 = new MetaView(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta1.setId(R.id.meta1);
        // meta1 sits on the left and meta2, the countdown text, on the right.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        meta1.setLayoutParams(lp1);
        rl.addView(meta1);

        MetaView meta2 = new MetaView(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta2.setId(R.id.meta2);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        meta2.setLayoutParams(lp2);
        rl.addView(meta2);

        rl.setLayoutParams(getParams(parent, this.getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rl;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);

        // Starts hidden on every bind, since holders are reused; it is shown only by a successful
        // server response or by a non-empty begin time.
        viewHolder.mCountDownLayout.setVisibility(View.GONE);
        // Re-setting the background gives the layout a fresh drawable before applyLayoutSkin tints
        // it for this page.
        viewHolder.mCountDownLayout.setBackgroundResource(R.drawable.count_down_bg_276);
        // Marks which model the holder is bound to, so a late server-time response can tell.
        viewHolder.mCountDownLayout.setTag(R.id.block_276_root_layout, this);

        // metaItemList index 1 holds the end time and index 0 the begin time. With an end time the
        // layout stays hidden until the server time arrives; without one, a non-empty begin time
        // shows it at once with no countdown.
        if (CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 2)) {
            String endTime = mBlock.metaItemList.get(1).text;
            if (!TextUtils.isEmpty(endTime)) {
                loadCountDownData(endTime, viewHolder.metaView2, viewHolder.mCountDownLayout);
            } else {
                String beginTime = mBlock.metaItemList.get(0).text;
                if (!TextUtils.isEmpty(beginTime)) {
                    viewHolder.mCountDownLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (CollectionUtils.equalOrMoreThanSize(mBlock.metaItemList, 1)) {
            String beginTime = mBlock.metaItemList.get(0).text;
            if (!TextUtils.isEmpty(beginTime)) {
                viewHolder.mCountDownLayout.setVisibility(View.VISIBLE);
            }
        }

        // color1 tints the background and color2 the meta text. Either stays null if any link from
        // block to page key-value pairs is missing, and a null or empty colour leaves that view
        // unchanged.
        String color1 = null;
        String color2 = null;
        if (mBlock != null && mBlock.card != null
                && mBlock.card.page != null && mBlock.card.page.kvPair != null) {
            color1 = mBlock.card.page.kvPair.activity_bg_color;
            color2 = mBlock.card.page.kvPair.activity_text_color;
        }

        applyMetaSkin(viewHolder.metaView1, color2);
        applyMetaSkin(viewHolder.metaView2, color2);
        applyLayoutSkin(viewHolder.mCountDownLayout, color1);
    }

    private void applyMetaSkin(MetaView metaView, String color) {
        if (!TextUtils.isEmpty(color)) {
            TextView textView = metaView.getTextView();
            // Adds a missing leading #, so a bare hex value such as ff6600 is parsed as #ff6600.
            color = checkColorValue(color);
            textView.setTextColor(ColorUtil.parseColor(color));
        }
    }

    private void applyLayoutSkin(View view, String color) {
        if (!TextUtils.isEmpty(color)) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof GradientDrawable) {
                color = checkColorValue(color);
                // mutate keeps the new colour from reaching other views that share this drawable's
                // state.
                drawable = drawable.mutate();
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setColor(ColorUtil.parseColor(color));
            }
        }
    }

    private String checkColorValue(@NonNull String color) {
        if (!color.startsWith("#")) {
            return "#" + color;
        }
        return color;
    }

    private void loadCountDownData(final String endTime, final MetaView metaView, final View mView) {
        // Asks the server for its current time; the countdown is measured from that time rather
        // than the device clock.
        CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), URL, String.class, new IQueryCallBack<String>() {
            @Override
            public void onResult(Exception e, String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // Only code "0" counts as success; any other or missing code leaves the
                        // layout hidden and the timer untouched.
                        if (TextUtils.isEmpty(code) || !code.equals("0")) {
                            return;
                        }
                        long serverTime = jsonObject.optLong("time_stamp");
                        // The offset is updated before the tag check, so even a response for a
                        // holder that has since been rebound refreshes sInterval.
                        sInterval = serverTime - SystemClock.elapsedRealtime();
                        // The holder may have been rebound to another model while the request was
                        // in flight; in that case this response must not touch its views.
                        if (mView.getTag(R.id.block_276_root_layout) != Block276Model.this) {
                            return;
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        TimeZone zone = TimeZone.getTimeZone("GMT+08");
                        simpleDateFormat.setTimeZone(zone);
                        // The end time is read in GMT+08 and measured from server time. Example:
                        // server time 1,000,000 ms and an end time that parses to 1,090,000 ms
                        // give endLong 90,000, a 90-second countdown ticking every 1000 ms.
                        long endLong = simpleDateFormat.parse(endTime).getTime() - serverTime;

                        mView.setVisibility(View.VISIBLE);
                        if (endLong > 0L) {
                            // Cancelling first keeps a single timer running for the class.
                            if (sTimer != null) {
                                sTimer.cancel();
                                sTimer = null;
                            }
                            sTimer = new VipCountDownTimer(metaView, endLong, 1000L);
                            sTimer.start();
                        } else {
                            // The end time has already been reached or passed.
                            metaView.setText(TIME0);
                        }
                    } catch (Exception e2) {
                        // Covers bad JSON and an end time not in yyyy-MM-dd HH:mm:ss; the views
                        // keep whatever state was set before the failure.
                        ExceptionUtils.printStackTrace(e2);
                    }
                }
            }

        }, 49);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View mainView) {
        return new ViewHolder(mainView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private MetaView metaView1;
        private MetaView metaView2;

        /**
         * The root view, found by its own id; onBindViewData sets its visibility, tag and
         * background.
         */
        private View mCountDownLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mCountDownLayout = findViewById(R.id.block_276_root_layout);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // meta1 goes in at index 0 and meta2, the countdown, at index 1, the same order as
            // metaItemList positions 0 and 1 used in onBindViewData.
            metaViewList = new ArrayList<>(1);
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Runs on the main thread, since it touches views and the shared timer.
         * "cancelCountDownTimer" stops and clears sTimer; "startCountDownTimer" rebuilds it from
         * the stored offset with no new request; other actions are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCountDownTimerMessageEvent(Block276MessageEvent event) {
            if (event != null) {
                if ("cancelCountDownTimer".equals(event.getAction())) {
                    if (sTimer != null) {
                        sTimer.cancel();
                        sTimer = null;
                    }
                } else if ("startCountDownTimer".equals(event.getAction())) {
                    Block block = blockModel.getBlock();
                    if (block != null && CollectionUtils.equalOrMoreThanSize(block.metaItemList, 2)) {
                        String endTime = block.metaItemList.get(1).text;
                        // An sInterval of 0 means no server time has been received, so nothing
                        // starts.
                        if (!TextUtils.isEmpty(endTime) && sInterval != 0L) {
                            // Current server time, estimated from the monotonic clock plus the
                            // stored offset. Example: sInterval 900,000 and elapsedRealtime
                            // 100,000 give 1,000,000.
                            long currentTime = SystemClock.elapsedRealtime() + sInterval;
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                TimeZone zone = TimeZone.getTimeZone("GMT+08");
                                simpleDateFormat.setTimeZone(zone);
                                long endLong = simpleDateFormat.parse(endTime).getTime();
                                long deltaTime = endLong - currentTime;

                                if (deltaTime > 0L) {
                                    // sTimer is not set to null here because the next line
                                    // replaces it. If several holders handle the same start event,
                                    // each cancels the one before, and only the last timer keeps
                                    // running.
                                    if (sTimer != null) {
                                        sTimer.cancel();
                                    }
                                    sTimer = new VipCountDownTimer(metaView2, deltaTime, 1000L);
                                    sTimer.start();
                                } else {
                                    metaView2.setText(TIME0);
                                }
                            } catch (ParseException e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes the remaining time into one MetaView every countDownInterval ms, and TIME0 when time
     * runs out.
     */
    public static class VipCountDownTimer extends CountDownTimer {
        private MetaView mMetaView;


        public VipCountDownTimer(MetaView metaView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mMetaView = metaView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 0) {
                // Integer division drops the part-second, so 59,999 ms shows as 59 seconds.
                String time = TimeUtils.convertSecondsToDuration2(millisUntilFinished / 1000);
                setNumData(time);
            }
        }

        @Override
        public void onFinish() {
            mMetaView.setText(TIME0);
        }

        private void setNumData(String time) {
            mMetaView.setText(time);
        }
    }
}
