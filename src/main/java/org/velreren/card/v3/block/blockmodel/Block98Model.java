/*
 * Shows a block with one image and four metas, where the fourth meta counts down once per second
 * to a start time read from the block's other map and posts that meta's click event on the card
 * event bus when the count reaches zero. The constructor stamps current_time. onBindViewData works
 * out the remaining seconds from start_time, server_time and the seconds elapsed since that stamp,
 * then starts a MyCountDownTask kept on the view holder. On each tick the task writes start_time
 * and current_time back to the map, so a later bind resumes from the right value, and formats the
 * text with convertSecondsToDurationWithDays and changeSpan.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.video.card.R;

public class Block98Model extends BlockModel<Block98Model.ViewHolder> {
    public static final String FONT_FAMILY = "lantingtehei";
    public static final String TAG = "Block98Model";
    /**
     * Loaded in onCreateViewHolder and read by the static task when it styles the day count; one
     * value is shared by every instance and stays null until a view holder has been created.
     */
    private static Typeface font;

    public Block98Model(AbsRowModel cardModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(cardModel, cardRow, block, params);
        Map<String, String> customParams = block.other;
        // Records creation time in epoch seconds so that onBindViewData can subtract the seconds
        // that have passed before the view is bound.
        if (customParams != null) {
            CardLog.e(TAG, "set current time");
            customParams.put("current_time",
                    String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        font = CardFontFamily.getTypeFace(CardContext.getContext(), FONT_FAMILY);
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_98;
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        CardLog.i(TAG, "onBindViewData");
        // With no other map, every key reads as missing, so both times parse to 0 and the
        // countdown starts at zero.
        Map<String, String> customParams = getBlock().other != null ? getBlock().other : new HashMap<String, String>();
        long startTime = StringUtils.toLong(customParams.get("start_time"), 0L);
        long serverTime = StringUtils.toLong(customParams.get("server_time"), 0L);
        long timeRemaining = startTime - serverTime;
        String currentTime = customParams.get("current_time");
        if (!TextUtils.isEmpty(currentTime)) {
            // Example: start_time 1000 and server_time 400 give 600; if current_time was stamped
            // 50 seconds ago, 550 seconds remain.
            long time = (System.currentTimeMillis() / 1000) - StringUtils.toLong(currentTime, 0L);
            CardLog.i(TAG, "elapse time = ", time);
            timeRemaining -= time;
        }
        // Clamped so a start time already passed yields zero and goes straight to the event branch
        // below.
        timeRemaining = timeRemaining < 0 ? 0 : timeRemaining;
        String timeText = TimeUtils.convertSecondsToDuration(timeRemaining);

        CardLog.d(TAG, "time remainning = ", timeText);
        // Assumes the block has at least four metas; index 3 pairs with meta4, the fourth view
        // added in initMetas.
        final Meta countDownMeta = getBlock().metaItemList.get(3);
        countDownMeta.text = timeText;
        final MetaView metaView = viewHolder.metaViewList.get(3);
        bindMeta(viewHolder, countDownMeta, metaView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper);
        // Clears any listener that bindMeta set, so tapping the countdown text does nothing.
        metaView.setOnClickListener(null);
        metaView.setClickable(false);
        // A recycled holder may still own a task from its previous binding; without cancelling it,
        // two tasks would write to the same view.
        if (viewHolder.mMyCountDownTask != null) {
            viewHolder.mMyCountDownTask.cancel(true);
            viewHolder.mMyCountDownTask = null;
        }
        if (timeRemaining <= 0) {
            // Deferred to the view's message queue, so the event is posted after this bind returns
            // rather than during it.
            metaView.post(new Runnable() {
                @Override
                public void run() {
                    Event event = countDownMeta.getClickEvent();
                    CardEventBusManager.getInstance().post(new CardRowModelMessageEvent().setCardAdapter(rowViewHolder.getAdapter()).setAction(event.data.msg_key).setMsgData(event.data.msg_data));
                }
            });
        } else {
            // serverTime is passed so each tick can rebuild start_time as serverTime plus the
            // remaining seconds.
            viewHolder.mMyCountDownTask = new MyCountDownTask(rowViewHolder, viewHolder, this, serverTime);
            viewHolder.mMyCountDownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, timeRemaining);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * At most one running countdown per holder; replaced on every bind.
         */
        private MyCountDownTask mMyCountDownTask;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView iv = (ImageView) findViewById(R.id.img1);
            imageViewList.add(iv);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }

        @Override
        protected void initButtons() {
        }
    }

    private static class MyCountDownTask extends AsyncTask<Long, Long, Void> {

        /**
         * Held weakly so a running task does not keep a recycled row, holder or model in memory;
         * any cleared reference stops the task on its next tick.
         */
        private WeakReference<RowViewHolder> mRowViewHolderWeakReference;
        private WeakReference<ViewHolder> mViewHolderWeakReference;
        private WeakReference<Block98Model> mBlock98ModelWeakReference;
        private long mServerTime;

        MyCountDownTask(RowViewHolder rowViewHolder, ViewHolder holder, Block98Model model, long serverTime) {
            mRowViewHolderWeakReference = new WeakReference<>(rowViewHolder);
            mViewHolderWeakReference = new WeakReference<>(holder);
            mBlock98ModelWeakReference = new WeakReference<>(model);
            mServerTime = serverTime;
        }

        @Override
        protected Void doInBackground(Long... params) {
            // Decrements before publishing, so a start value of 600 first shows 599. The loop ends
            // only through cancel, which onProgressUpdate calls at zero or once the views are
            // gone.
            while (!isCancelled()) {
                params[0] = params[0] - 1;
                publishProgress(params[0]);
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            CardLog.e(TAG, "onCancelled");
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            ViewHolder viewHolder = mViewHolderWeakReference.get();
            RowViewHolder rowViewHolder = mRowViewHolderWeakReference.get();
            Block98Model model = mBlock98ModelWeakReference.get();
            if (viewHolder == null || rowViewHolder == null || model == null) {
                CardLog.e(TAG, "this has been recycled");
                cancel(true);
                return;
            }
            Map<String, String> customParams = model.getBlock().other;
            // Example: with server time 400 and 550 seconds left, start_time becomes 950 and
            // current_time becomes now, so a rebind computes 950 - 400 minus the seconds since
            // then.
            customParams.put("start_time",
                    String.valueOf(mServerTime + values[0]));
            customParams.put("current_time",
                    String.valueOf(System.currentTimeMillis() / 1000));
            // A root view without a parent has been removed from the list, so the views are not
            // updated.
            if (rowViewHolder.mRootView.getParent() != null) {
                final MetaView metaView = viewHolder.metaViewList.get(3);
                final Meta countDownMeta = model.getBlock().metaItemList.get(3);
                String convertTime = convertSecondsToDurationWithDays(values[0]);
                // In the day format, such as "3天 ", the last two characters (the day mark and the
                // trailing space) get the block font at 95% size.
                if (convertTime.contains("天")) {
                    int spanLength = convertTime.length();
                    SpannableString ss = changeSpan(convertTime, FONT_FAMILY, font, spanLength - 2, spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, 0.95f);
                    metaView.getTextView().setText(ss);
                } else {
                    metaView.getTextView().setText(convertTime);
                }
                CardLog.d(TAG, "count time = ", convertTime);
                // Zero is reached on the main thread, which fires the meta's click event once and
                // stops the task.
                if (values[0] == 0) {
                    CardLog.i(TAG, "send message event");
                    Event event = countDownMeta.getClickEvent();
                    CardEventBusManager.getInstance().post(new CardRowModelMessageEvent().setCardAdapter(rowViewHolder.getAdapter()).setAction(event.data.msg_key).setMsgData(event.data.msg_data));
                    cancel(true);
                }
            } else {
                CardLog.e(TAG, "this has been removed");
                cancel(true);
                // Marks the row model as changed, so its data is bound again when the row is next
                // shown.
                rowViewHolder.getCurrentModel().setModelDataChanged(true);
            }
        }
    }

    public static SpannableString changeSpan(String originString, final String fontFamily,
                                             final Typeface typeface, int start, int end, int flag, float proportion) {
        SpannableString spannableString = new SpannableString(originString);
        // Typeface span that uses the given Typeface when one is supplied, and otherwise a
        // Typeface created from fontFamily in the paint's current style.
        spannableString.setSpan(new TypefaceSpan(FONT_FAMILY) {
            @Override
            public void updateDrawState(TextPaint ds) {
                apply(ds, fontFamily);
            }

            @Override
            public void updateMeasureState(TextPaint paint) {
                apply(paint, fontFamily);
            }

            private void apply(Paint paint, String family) {
                int oldStyle;
                Typeface old = paint.getTypeface();
                if (old == null) {
                    oldStyle = 0;
                } else {
                    oldStyle = old.getStyle();
                }

                Typeface created = Typeface.create(family, oldStyle);
                // Style bits the paint asked for but the created face lacks; those are simulated
                // with fake bold or a skew.
                int fake = oldStyle & ~created.getStyle();

                if ((fake & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fake & Typeface.ITALIC) != 0) {
                    paint.setTextSkewX(-0.25f);
                }

                // The supplied typeface wins over the family lookup, but the fake bold or skew
                // chosen above still applies.
                if (typeface != null) {
                    paint.setTypeface(typeface);
                } else {
                    paint.setTypeface(created);
                }
            }
        }, start, end, flag);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. Example: 3725 gives "01:02:05". 90000
     * gives one day with 3600 seconds left over, so it returns "2天 ". Below one day, hours are at
     * most 23 and so always fit two digits.
     */
    public static String convertSecondsToDurationWithDays(long time) {
        long days, hours, minutes, seconds;
        long oDays = 60 * 60 * 24;
        long oHours = 60 * 60;
        long oMinutes = 60;

        days = time / oDays;
        hours = (time - days * oDays) / oHours;
        minutes = (time - days * oDays - oHours * hours) / oMinutes;
        seconds = (time - days * oDays - oHours * hours - oMinutes * minutes);
        StringBuffer sb = new StringBuffer();

        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(":");

        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");

        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        // with at least one day left only the (rounded up) day count is shown
        return (days > 0) ?
                ("" + (((time - days * oDays) > 0) ? (days + 1) : days) + "天 ") : "" + sb.toString();
    }

}
