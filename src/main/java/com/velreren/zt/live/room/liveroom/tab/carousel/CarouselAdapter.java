/*
 * Renders a carousel play list in one of three modes chosen by status: 0 lists every item under a
 * next title, 2 lists every item under a history title, and other values show the playing item
 * with live progress, then upcoming items or a no-more row. setPlayList and updateCurrent change
 * playItems and call refreshItems, which rebuilds displayItems from title strings, play items and
 * a null placeholder. getItemViewType maps each entry to a layout id used as the view type. In
 * playing mode a one-second interval advances the attached CurrentHolder, and an overrun past the
 * duration makes the adapter ask the presenter to reload.
 */
package com.velreren.zt.live.room.liveroom.tab.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayItem;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import com.velreren.baselib.utils.ui.DensityUtils;

class CarouselAdapter extends RecyclerView.Adapter {

    /**
     * Header row; its text is one of the play_list_title strings added by refreshItems.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ict_title);
            ViewUtils2.applyTitleTextColor(titleText);
        }

        void bindTitle(String title) {
            titleText.setText(title);
        }
    }

    /**
     * Row for the playing item; its shown time is the server's playingTime plus the seconds
     * counted by the adapter's timer.
     */
    static class CurrentHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView titleText;
        TextView curTimeText;
        TextView durationText;
        CarouselPlayItem currentItem;

        CurrentHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.icc_image);
            titleText = itemView.findViewById(R.id.icc_title);
            curTimeText = itemView.findViewById(R.id.icc_curtime);
            durationText = itemView.findViewById(R.id.icc_duration);
            TextView spitView = itemView.findViewById(R.id.icc_spit);
            ViewUtils2.applyTitleTextColor(titleText);
            ViewUtils2.applySubTextColor(spitView);
            ViewUtils2.applySubTextColor(curTimeText);
            ViewUtils2.applySubTextColor(durationText);
        }

        void bind(CarouselPlayItem item) {
            this.currentItem = item;
            cover.setImageURI(currentItem.coverUrl);
            titleText.setText(currentItem.videoTitle);
            curTimeText.setText(formatDuration(currentItem.playingTime));
            durationText.setText(formatDuration(currentItem.duration));
        }

        /**
         * Shows playingTime plus second and reports whether playback has run more than 15 seconds
         * past duration. Example: playingTime 100, duration 120: second 35 gives 120, not above
         * 120, so false; second 36 gives 121, so true. Returns false when nothing is bound.
         */
        boolean tickProgress(long second) {
            boolean result = false;
            if (currentItem != null) {
                curTimeText.setText(formatDuration(currentItem.playingTime + second));
                // 弹性空间
                if (currentItem.playingTime + second - 15 > currentItem.duration) {
                    result = true;
                }
            }
            return result;
        }
    }

    static class NoMoreHolder extends RecyclerView.ViewHolder {

        NoMoreHolder(View itemView) {
            super(itemView);
            View v1 = itemView.findViewById(R.id.no_more_line_1);
            View v2 = itemView.findViewById(R.id.no_more_line_2);
            TextView title = itemView.findViewById(R.id.no_more_title);
            ViewUtils2.applySubTextColor(title);
            ViewUtils2.applyLineColor(v1);
            ViewUtils2.applyLineColor(v2);
        }
    }


    /**
     * Upcoming-item row drawn as a timeline of a dot, a line and an extension line, all in the
     * theme line colour.
     */
    static class NextHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView titleText;
        View lineExtend;

        NextHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.icn_time);
            titleText = itemView.findViewById(R.id.icn_title);
            lineExtend = itemView.findViewById(R.id.icn_line_extend);
            View lineView = itemView.findViewById(R.id.icn_line);
            View circle = itemView.findViewById(R.id.icn_dot);
            ViewUtils2.applyTitleTextColor(titleText);
            ViewUtils2.applySubTextColor(timeText);
            AppTheme appTheme = LiveRoomDataManager.getInstance().getAppTheme();
            lineExtend.setBackgroundColor(appTheme.getLineColor());
            lineView.setBackgroundColor(appTheme.getLineColor());
            circle.setBackground(DrawableUtils.createRoundDrawable(appTheme.getLineColor(), DensityUtils.dp2px(6.0F)));
        }

        void bind(CarouselPlayItem item, int pos, int total) {
            timeText.setText(formatPlayTime(itemView.getContext(), item.startPlayTime, false));
            titleText.setText(item.videoTitle);
            // The last row hides the extension so the timeline stops at the final item.
            if (pos == total - 1) {
                lineExtend.setVisibility(View.GONE);
            } else {
                lineExtend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * History row on the same dot-and-bar timeline as NextHolder.
     */
    static class OfflineHolder extends RecyclerView.ViewHolder {
        View topBar;
        TextView title;
        View bottomBar;

        OfflineHolder(@NonNull View itemView) {
            super(itemView);
            topBar = itemView.findViewById(R.id.ico_top_bar);
            bottomBar = itemView.findViewById(R.id.ico_bottom_bar);
            title = itemView.findViewById(R.id.ico_title);
            View circle = itemView.findViewById(R.id.ico_dot);
            ViewUtils2.applyTitleTextColor(title);
            AppTheme appTheme = LiveRoomDataManager.getInstance().getAppTheme();
            topBar.setBackgroundColor(appTheme.getLineColor());
            bottomBar.setBackgroundColor(appTheme.getLineColor());
            circle.setBackground(DrawableUtils.createRoundDrawable(appTheme.getLineColor(), DensityUtils.dp2px(6.0F)));
        }

        void bind(CarouselPlayItem item, int pos, int total) {
            // Position 0 is the title row, so position 1 is the first item: it drops the top bar
            // and its 9dp top padding.
            if (pos == 1) {
                topBar.setVisibility(View.GONE);
                title.setPadding(0, 0, 0, 0);
            } else {
                topBar.setVisibility(View.VISIBLE);
                title.setPadding(0, DensityUtils.dp2px(9.0F), 0, 0);
            }
            if (pos == total - 1) {
                // INVISIBLE rather than GONE hides the bar on the last row but keeps its space.
                bottomBar.setVisibility(View.INVISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
            title.setText(item.videoTitle);

        }
    }

    /**
     * Formats seconds as HH:MM:SS with each part zero-padded to two digits; hours of 100 or more
     * print in full. Example: 3725 gives hour 1, minutes 62 % 60 = 2 and 5 seconds, so 01:02:05.
     */
    private static String formatDuration(long second) {
        long ms = second % 60;
        long min = (second / 60) % 60;
        long hour = second / 60 / 60;
        StringBuilder formatDuration = new StringBuilder();
        if (hour < 10) {
            formatDuration.append("0").append(hour);
        } else {
            formatDuration.append(hour);
        }
        formatDuration.append(":");
        if (min < 10) {
            formatDuration.append("0").append(min);
        } else {
            formatDuration.append(min);
        }
        formatDuration.append(":");
        if (ms < 10) {
            formatDuration.append("0").append(ms);
        } else {
            formatDuration.append(ms);
        }
        return formatDuration.toString();
    }

    /**
     * Formats a start time in milliseconds by comparing its day of year with today's within the
     * same year: today gives HH:mm, the next day prefixes the tomorrow string, other days of this
     * year use the month-day pattern from resources, and any other year uses the year-month-day
     * pattern. showSecond appends :ss. Example: 09:30 tomorrow becomes the tomorrow label followed
     * by 09:30.
     */
    private static String formatPlayTime(Context context, long timeMill, boolean showSecond) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(timeMill);
        int tDay = timeCalendar.get(Calendar.DAY_OF_YEAR);
        int tYear = timeCalendar.get(Calendar.YEAR);
        timeCalendar.setTimeInMillis(System.currentTimeMillis());
        int nowDay = timeCalendar.get(Calendar.DAY_OF_YEAR);
        int nowYear = timeCalendar.get(Calendar.YEAR);
        if (nowYear == tYear) {
            int distance = tDay - nowDay;
            if (distance <= 1 && distance >= 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm" + (showSecond ? ":ss" : ""), Locale.getDefault());
                String result = sdf.format(new Date(timeMill));
                if (distance == 1) {
                    result = context.getString(R.string.play_list_time_tomorrow) + result;
                } else if (distance == 2) {
                    result = context.getString(R.string.play_list_time_after_tomorrow) + result;
                }
                return result;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.play_list_format_md) + " HH:mm" + (showSecond ? ":ss" : ""), Locale.getDefault());
            return sdf.format(new Date(timeMill));
        }
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.play_list_format_ymd) + " HH:mm" + (showSecond ? ":ss" : ""), Locale.getDefault());
        return sdf.format(new Date(timeMill));
    }


    private Context context;
    /**
     * Source list; in playing mode index 0 is the current item and the rest are upcoming.
     */
    private final List<CarouselPlayItem> playItems;

    /**
     * What the RecyclerView shows: title strings, CarouselPlayItem entries and, in playing mode
     * with no upcoming item, a null that becomes the no-more row.
     */
    private final List<Object> displayItems;
    /**
     * 0 is next mode, 2 is offline mode and any other value is playing mode; see isNextMode and
     * isOfflineMode.
     */
    private int status;

    /**
     * Set and cleared by the attach and detach callbacks and read on each timer tick, so ticks
     * only touch the row while it is on screen.
     */
    private volatile CurrentHolder currentHolder;
    /**
     * Last tick count, kept so a CurrentHolder bound between ticks shows current progress at once.
     */
    private long elapsedSeconds = 0;

    private CarouselController presenter;

    private Disposable timerDisposable;

    CarouselAdapter(Context context, CarouselController presenter) {
        playItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * A null list clears the items but leaves status as it was; otherwise both items and status
     * are replaced.
     */
    void setPlayList(CarouselPlayList playList) {
        playItems.clear();
        if (playList != null) {
            playItems.addAll(playList.videoList);
            status = playList.status;
        }

        refreshItems();
    }

    /**
     * Applies an incremental update: switches to playing mode, drops the finished head and checks
     * by equals that the new head is currentItem. Example: items [A, B], current B, next C gives
     * [B, C]. On a mismatch it returns false before refreshItems runs, and the caller reloads the
     * whole list. With a null currentItem or an empty list nothing is removed and only nextItem is
     * appended.
     */
    boolean updateCurrent(CarouselPlayItem currentItem, @Nullable CarouselPlayItem nextItem) {
        setStatus(1);
        if (currentItem != null && playItems.size() > 0) {
            playItems.remove(0);
            if (playItems.size() > 0) {
                if (!currentItem.equals(playItems.get(0))) {
                    return false;
                }
            } else {
                // The list ran dry, so currentItem becomes the only entry.
                playItems.add(currentItem);
            }
        }
        if (nextItem != null) {
            playItems.add(nextItem);
        }
        refreshItems();
        return true;
    }


    private void setStatus(int status) {
        this.status = status;
    }

    private boolean isNextMode() {
        return status == 0;
    }

    private boolean isOfflineMode() {
        return status == 2;
    }

    /**
     * With no items the display list stays empty. Next and offline modes stop the timer; playing
     * mode restarts it from zero on every rebuild.
     */
    private void refreshItems() {
        displayItems.clear();
        if (playItems.size() > 0) {
            if (isOfflineMode()) {
                stopTimer();
                displayItems.add(context.getString(R.string.play_list_title_hist));
                displayItems.addAll(playItems);
            } else if (isNextMode()) {
                stopTimer();
                displayItems.add(context.getString(R.string.play_list_title_next));
                displayItems.addAll(playItems);
            } else {
                displayItems.add(context.getString(R.string.play_list_title_ing));
                displayItems.add(playItems.get(0));
                if (playItems.size() > 1) {
                    displayItems.add(context.getString(R.string.play_list_title_next));
                    displayItems.addAll(playItems.subList(1, playItems.size()));
                } else {
                    // The null entry falls through getItemViewType to the no-more layout.
                    displayItems.add(null);
                }
                // The previous interval is disposed first so only one timer ticks and
                // elapsedSeconds restarts at 0.
                if (timerDisposable != null && !timerDisposable.isDisposed()) {
                    timerDisposable.dispose();
                    timerDisposable = null;
                }
                elapsedSeconds = 0;
                // The interval emits tick 0 at once and then one per second, delivered on the main
                // thread where the views and handler live.
                timerDisposable = io.reactivex.Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                elapsedSeconds = aLong;
                                if (currentHolder != null) {
                                    // Each overrun tick cancels the pending reload and posts it
                                    // again with a new delay of 0 to 4999 ms, so the reload runs
                                    // only once a drawn delay ends before the next tick replaces
                                    // it.
                                    int time = new Random().nextInt(5000);
                                    if (currentHolder.tickProgress(aLong)) {
                                        if (presenter != null) {
                                            handler.removeCallbacks(hideRunnable);
                                            handler.postDelayed(hideRunnable, time);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
        notifyDataSetChanged();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reloads through the presenter and stops the interval; refreshItems starts a new one when a
     * playing-mode list arrives.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.loadPlayList();
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
        }
    };

    /**
     * Cancels a pending reload as well as the interval; the fragment calls this in onDestroy.
     */
    public void stopTimer() {
        handler.removeCallbacks(hideRunnable);
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }


    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids serve as view types, so onCreateViewHolder can inflate the id it receives.
        Object item = displayItems.get(position);
        if (item instanceof String) {
            return R.layout.zt_item_carousel_title;
        }
        if (item instanceof CarouselPlayItem) {
            if (isOfflineMode()) {
                return R.layout.zt_item_carousel_offline;
            }
            if (isNextMode()) {
                return R.layout.zt_item_carousel_next;
            }
            // In playing mode position 0 is the title, so position 1 is the current item and later
            // items use the next layout.
            if (position == 1) {
                return R.layout.zt_item_carousel_cur;
            } else {
                return R.layout.zt_item_carousel_next;
            }
        }
        // Reached only by the null placeholder.
        return R.layout.zt_item_carousel_nomore;
    }

    boolean isEmpty() {
        return playItems.size() == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // NoMoreHolder carries no data, so it matches none of these branches.
        if (holder instanceof TitleHolder) {
            TitleHolder h = (TitleHolder) holder;
            String title = (String) displayItems.get(position);
            h.bindTitle(title);
        } else if (holder instanceof CurrentHolder) {
            CurrentHolder h = (CurrentHolder) holder;
            CarouselPlayItem item = (CarouselPlayItem) displayItems.get(position);
            h.bind(item);
            // Applies elapsedSeconds at once instead of waiting for the next tick.
            h.tickProgress(elapsedSeconds);
        } else if (holder instanceof NextHolder) {
            NextHolder h = (NextHolder) holder;
            CarouselPlayItem item = (CarouselPlayItem) displayItems.get(position);
            h.bind(item, position, displayItems.size());
        } else if (holder instanceof OfflineHolder) {
            OfflineHolder h = (OfflineHolder) holder;
            CarouselPlayItem item = (CarouselPlayItem) displayItems.get(position);
            h.bind(item, position, displayItems.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.zt_item_carousel_title) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_carousel_title, parent, false);
            return new TitleHolder(v);
        } else if (viewType == R.layout.zt_item_carousel_cur) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_carousel_cur, parent, false);
            return new CurrentHolder(v);
        } else if (viewType == R.layout.zt_item_carousel_next) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_carousel_next, parent, false);
            return new NextHolder(v);
        } else if (viewType == R.layout.zt_item_carousel_offline) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_carousel_offline, parent, false);
            return new OfflineHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_carousel_nomore, parent, false);
        return new NoMoreHolder(v);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only the current row is tracked; clearing it on detach stops ticks from updating a view
        // that may be recycled, and the overrun check is skipped while it is off screen.
        if (holder instanceof CurrentHolder) {
            currentHolder = (CurrentHolder) holder;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof CurrentHolder) {
            currentHolder = null;
        }
    }
}
