/*
 * Shows a studio's channels in a vertical list, marks the one ChannelHelper reports as current,
 * and scrolls that one to the middle of the list. loadChannels cancels any earlier request,
 * fetches the list and hands the result to the adapter, which binds each row through
 * ChannelHolder. Clicking a channel that is not current makes it current, rebinds all rows,
 * notifies the listener, starts a 5-second hide timer and sends an analytics pingback. Touches on
 * the list cancel that timer. Detaching cancels the request, clears the rows, drops the listener
 * and removes the timer. In half-screen mode colors come from the AppTheme, otherwise from color
 * resources.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Clicks change nothing until loadChannels has supplied a listener, and onDetachedFromWindow sets
 * it back to null.
 */
public class ChannelPanelView extends FrameLayout {
    private ApiService   channelApi;
    private ChannelAdapter         adapter;
    private LinearLayoutManager    layoutManager;
    private CenterSmoothScroller   scroller;
    private RecyclerView           channelList   ;
    private ChannelSelectionListener listener;
    /**
     * Holds the in-flight channel list request, set in onSubscribe, so that a later loadChannels
     * or a detach can cancel it.
     */
    private Disposable pendingRequest;
    /**
     * Set on each loadChannels call and passed to every bind, where it only affects the title
     * color.
     */
    private boolean highlightEnabled = false;
    /**
     * Fixed at construction; it picks theme colors over resource colors, enables icon tinting and
     * sets the pingback screen mode.
     */
    private boolean halfScreen = false;
    /**
     * Read in initView and again in refreshTheme; only the half-screen color branches use it.
     */
    private AppTheme theme = null;
    /**
     * Bound to the main looper, so hideTask always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing once the listener has been cleared on detach, so a late timeout is harmless.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onHideTimeout();
            }
        }
    };

    public ChannelPanelView(Context context) {
        this(context, false);
    }

    public ChannelPanelView(Context context, boolean halfScreen) {
        super(context);
        this.halfScreen = halfScreen;
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The request is disposed before the rows are cleared, so a response still in flight
        // cannot fill the adapter again after detach.
        disposePendingRequest();
        adapter.setData(Collections.<ChannelInfo>emptyList());
        this.listener = null;
        handler.removeCallbacks(hideTask);
    }

    /**
     * Can be called any number of times, and it always leaves pendingRequest null.
     */
    private void disposePendingRequest() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        pendingRequest = null;
    }

    private void restartHideTimer() {
        // Removing first keeps at most one hideTask queued, so onHideTimeout fires 5000 ms after
        // the latest call unless a touch removes it.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 5000);
    }

    private void initView(Context context) {
        theme = LiveRoomDataManager.getInstance().getAppTheme();
        channelApi = HttpManager.createService(ApiService.class);
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and findViewById
        // below can find the list.
        LayoutInflater.from(context).inflate(R.layout.zt_layout_channel_panel, this, true);
        channelList = findViewById(R.id.channel_list);
        layoutManager = new LinearLayoutManager(context);
        scroller = new CenterSmoothScroller(context);
        channelList.setLayoutManager(layoutManager);
        // Every row gets 14dp below it, and only position 0 also gets 14dp above, so all gaps are
        // 14dp and the list has 14dp at both ends.
        channelList.addItemDecoration(new RecyclerView.ItemDecoration() {

            final int spacing = DensityUtils.dpToPx(14.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, 0, spacing);
            }
        });
        // Created here from the constructor, so adapter is never null once construction finishes.
        channelList.setAdapter(adapter = new ChannelAdapter(context));
        // Any touch on the list cancels the pending auto-hide.
        channelList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still scroll and deliver clicks.
                handler.removeCallbacks(hideTask);
                return false;
            }
        });
        // Also cancels the timer at interception time, which covers touches that land on rows;
        // returning false never takes over the event.
        channelList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handler.removeCallbacks(hideTask);
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Re-reads the theme and rebinds every visible row so the new colors take effect.
     */
    public void refreshTheme() {
        if (adapter != null) {
            theme = LiveRoomDataManager.getInstance().getAppTheme();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the listener and the highlight flag on every call. It does not start the hide
     * timer; only a channel click does.
     */
    void loadChannels(long studioId, boolean highlight, ChannelSelectionListener listener) {
        this.highlightEnabled = highlight;
        this.listener = listener;
        if (this.channelApi == null) {
            this.channelApi = HttpManager.createService(ApiService.class);
        }
        // Cancelling the older request stops a slow earlier response from overwriting the newer
        // list.
        disposePendingRequest();
        channelApi.getChannelList(String.valueOf(studioId))
                .compose(new HttpManager.BackgroundTransformer<List<ChannelInfo>>())
                .subscribe(new APISubscriber<List<ChannelInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so that disposePendingRequest can cancel this subscription later.
                        pendingRequest = d;
                    }

                    @Override
                    public void onNext(List<ChannelInfo> channelInfos) {
                        // setData turns null into an empty list, so the null check below only
                        // guards the loop.
                        adapter.setData(channelInfos);
                        if (channelInfos != null) {
                            // Scroll to the first channel that is currently playing.
                            for (ChannelInfo info : channelInfos) {
                                if (ChannelHelper.isCurrentChannel(info)) {
                                    // indexOf returns the first equal element. scrollToPosition
                                    // ignores index 0, so a current first channel leaves the list
                                    // where it is.
                                    scrollToPosition(channelInfos.indexOf(info));
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onAPIError(APIException e) {
                        // On failure the rows are cleared instead of keeping an older list.
                        adapter.setData(Collections.<ChannelInfo>emptyList());
                    }
                });
    }

    private void scrollToPosition(final int position) {
        // Returns without scrolling for position 0, negatives and indexes past the end, for
        // example 5 in a list of 5.
        if (channelList == null || layoutManager == null || adapter == null) {
            return;
        }
        if (position <= 0 || position >= adapter.getItemCount()) {
            return;
        }
        // Posting waits for the layout pass that follows setData's notifyDataSetChanged, so the
        // scroller starts against the new rows.
        channelList.post(new Runnable() {
            @Override
            public void run() {
                // A fresh scroller is made for each run, because each smooth scroll takes its own
                // target position.
                scroller = new CenterSmoothScroller(getContext());
                scroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(scroller);
            }
        });
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {

        /**
         * Never null: setData replaces null with an empty list, so getItemCount and get stay
         * valid.
         */
        private List<ChannelInfo> data = Collections.emptyList();
        private LayoutInflater inflater;

        ChannelAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        void setData(List<ChannelInfo> data) {
            // The caller's list is kept as given, so the rows read from that same list.
            this.data = data == null ? Collections.<ChannelInfo>emptyList() : data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        @NonNull
        public ChannelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ChannelHolder(inflater.inflate(R.layout.zt_item_channel_info, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelHolder channelHolder, final int position) {
            final ChannelInfo channel = data.get(position);
            // The current flag is read from ChannelHelper at bind time, so calling
            // notifyDataSetChanged after setCurrentChannel moves the marker to the new row.
            channelHolder.bind(channel, highlightEnabled, ChannelHelper.isCurrentChannel(channel));
            // The adapter position at bind time, as a string, is sent as the pingback position.
            final String index = String.valueOf(position);
            channelHolder.itemView.setOnClickListener(new OnClickListener() {

                // Each bind creates a new click listener, so rebinding a row resets this to 0.
                private long lastClickTime;

                @Override
                public void onClick(View v) {
                    // Clicking the channel that is already current does nothing, and it does not
                    // update lastClickTime either.
                    if (ChannelHelper.isCurrentChannel(channel)) {
                        return;
                    }
                    // Ignore clicks that follow the previous one within 300 ms.
                    if (SystemClock.elapsedRealtime() - lastClickTime > 300) {
                        // Without a listener the click still updates lastClickTime but selects
                        // nothing.
                        if (listener != null) {
                            // The current channel is updated before the rebind and the callback,
                            // so both the rows and the listener see the new selection.
                            ChannelHelper.setCurrentChannel(channel.getStudioId(), channel.getLiveTrackId());
                            notifyDataSetChanged();
                            listener.onChannelSelected(channel);
                            // This is the only place the auto-hide timer is started.
                            restartHideTimer();
                            Analytics.PingbackBuilder2 pb = new Analytics.PingbackBuilder2("multi_camera");
                            pb.setScreenMode(halfScreen ? "half_screen" : "full_screen");
                            pb.setPosition(index);
                            pb.setStudioId(String.valueOf(channel.getStudioId()));
                            Analytics.send(pb.build());
                        }
                    }
                    // Updated even for ignored clicks, so taps at 1000, 1200 and 1400 ms pass only
                    // the first: each later tap is 200 ms after the one before it.
                    lastClickTime = SystemClock.elapsedRealtime();
                }
            });
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView coverView;
        private SimpleDraweeView cornerView;
        private TextView titleView;
        private TextView programNameView;
        private View currentMarker;
        private QiyiDraweeView currentIcon;

        ChannelHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(R.id.channel_cover);
            this.cornerView = itemView.findViewById(R.id.channel_corner);
            this.currentMarker = itemView.findViewById(R.id.channel_current_subscript);
            this.currentIcon = itemView.findViewById(R.id.channel_current_icon);
            this.titleView = itemView.findViewById(R.id.channel_title);
            this.programNameView = itemView.findViewById(R.id.channel_program_name);
        }

        // Resizes the corner badge to keep the image's aspect ratio at a fixed 22dp height.
        private final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo == null) {
                    return;
                }
                ViewGroup.LayoutParams params = cornerView.getLayoutParams();
                // Multiplying before dividing keeps integer precision. Example: a 90×30 px image
                // at density 3 (22dp = 66 px) gives 90*66/30 = 198 px wide.
                params.width = (imageInfo.getWidth() * DensityUtils.dpToPx(22.0F) / imageInfo.getHeight());
                cornerView.setLayoutParams(params);
            }
        };

        /**
         * setOldController lets a recycled row reuse its drawee controllers instead of building
         * them from scratch.
         */
        void bind(ChannelInfo channel, boolean highlight, boolean current) {
            coverView.setImageURI(channel.getCoverUrl());
            bindCorner(channel);
            titleView.setText(channel.getDisplayName());
            bindStatus(channel.getStatus(), channel.getCurProgramName());
            titleView.setTextColor(resolveTitleColor(highlight, current));
            currentMarker.setVisibility(current ? View.VISIBLE : View.GONE);
            // A current row plays the asset GIF automatically. Other rows get a null URI, which
            // clears any animation left from a recycled row.
            Uri uri = current ? new Uri.Builder().scheme("asset").path("zt_ic_channel_current_playing.gif").build() : null;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(itemView.getContext())
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(currentIcon.getController())
                    .build();
            currentIcon.setController(controller);
        }

        /**
         * An empty corner URL becomes a null URI, which clears the badge. imageListener resizes
         * the badge only when an image actually arrives.
         */
        private void bindCorner(ChannelInfo channel) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(itemView.getContext())
                    .setUri(TextUtils.isEmpty(channel.getCornerUrl()) ? null : Uri.parse(channel.getCornerUrl()))
                    .setOldController(cornerView.getController())
                    .setControllerListener(imageListener)
                    .build();
            cornerView.setController(controller);
        }

        /**
         * In half-screen mode without highlight, theme colors are used: brand for the current row,
         * txt1 for the rest. Otherwise the current row uses color_theme, and the rest use white
         * when highlighted or title_1 when not.
         */
        private int resolveTitleColor(boolean highlight, boolean current) {
            if (halfScreen && !highlight) {
                if (current) {
                    return theme.getBrandColor();
                } else {
                    return theme.getTxtColor1();
                }
            } else {
                if (current) {
                    return ContextCompat.getColor(itemView.getContext(), R.color.color_theme);
                } else {
                    return ContextCompat.getColor(itemView.getContext(), highlight ? R.color.color_white : R.color.zt_color_title_1);
                }
            }
        }

        /**
         * Status 0 shows the upcoming text and icon in a muted title color. Status 3 shows the
         * program name, or empty text, with the playing icon in the accent color. Any other status
         * shows no text and no icon.
         */
        private void bindStatus(int status, String name) {
            int color;
            if (halfScreen) {
                color = theme.getBrandColor();
            } else {
                color = ContextCompat.getColor(itemView.getContext(), R.color.color_theme);
            }
            String text = "";
            Drawable icon = null;
            if (status == 0) {
                text = itemView.getContext().getString(R.string.zt_multi_channels_channel_upcoming);
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.zt_ic_channel_upcoming);
                color = halfScreen ? theme.getTxtColor3() : ContextCompat.getColor(itemView.getContext(), R.color.zt_color_title_3);
            } else if (status == 3) {
                text = TextUtils.isEmpty(name) ? "" : name;
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.zt_ic_channel_playing);
            }
            // Icons are tinted to the chosen color only in half-screen mode; full-screen mode
            // keeps the drawable's own colors.
            if (halfScreen && icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            programNameView.setText(text);
            programNameView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            programNameView.setTextColor(color);
        }
    }

    /**
     * onChannelSelected comes after the selection is stored in ChannelHelper. onHideTimeout comes
     * 5 s after a selection unless a touch on the list cancels it first.
     */
    public interface ChannelSelectionListener {
        void onChannelSelected(ChannelInfo channel);

        void onHideTimeout();
    }

    // Smooth scroller that brings the target item to the center of the list.
    private static class CenterSmoothScroller extends  LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * With clipToPadding, padding start 0 and 1000 px of space, the container center is 500. A
         * 200 px child starting at 700 has its center at 800, so the result is 300 and the list
         * scrolls 300 px forward.
         */
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
            int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            // Replaces LinearSmoothScroller's default edge alignment with centering. The duration
            // comes from calculateTimeForDeceleration, and a zero time, for example when dt is 0,
            // leaves the action unchanged.
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            OrientationHelper helper = layoutManager != null ? createOrientationHelper(layoutManager) : null;
            int dt = helper != null ? distanceToCenter(layoutManager, targetView, helper) : 0;
            int time = calculateTimeForDeceleration(dt);
            if (time > 0) {
                if (getLayoutManager().canScrollVertically()) {
                    action.update(0, dt, time, mDecelerateInterpolator);
                } else {
                    action.update(dt, 0, time, mDecelerateInterpolator);
                }
            }
        }

        /**
         * Returns null for a layout manager that scrolls in neither direction; onTargetFound then
         * uses a distance of 0.
         */
        private OrientationHelper createOrientationHelper(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            } else if (layoutManager.canScrollHorizontally()) {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return null;
        }
    }
}
