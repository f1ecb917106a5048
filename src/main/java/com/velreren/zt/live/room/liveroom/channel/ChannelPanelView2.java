/*
 * Shows a horizontal strip of channel cards. loadChannels requests the channel list for an id,
 * fills the adapter and smooth-scrolls the current channel toward the middle of the strip. Tapping
 * a card that is not current records it through ChannelHelper, redraws every card, tells the
 * listener, sends an analytics pingback and starts a five-second auto-hide timer. Any touch on the
 * list cancels that timer. Detaching from the window cancels the pending request, empties the
 * list, drops the listener and removes the timer.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.velreren.zt.live.base.util.CutoutUtil;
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
import com.velreren.baselib.utils.ui.DensityUtils;

public class ChannelPanelView2 extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper by scheduleAutoHide. It checks the listener because
     * onDetachedFromWindow sets it to null, and the task does nothing after that.
     */
    private final Runnable autoHideTask = new Runnable() {
        @Override public void run() {
            if (listener != null) {
                listener.onAutoHide();
            }
        }
    };
    /**
     * Decides whether cards are stretched to share the screen width in onCreateViewHolder, and
     * which screen mode the click pingback reports.
     */
    private boolean halfScreen;
    private ApiService channelApi;
    /**
     * Set in onSubscribe, so a later loadChannels call or a detach can cancel the request still in
     * flight.
     */
    private Disposable requestDisposable;
    private ChannelSelectListener listener;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CenterSmoothScroller centerScroller;
    /**
     * Read at bind time, so a selected card picks up a new brand color only after refreshTheme
     * rebinds the rows.
     */
    private AppTheme theme;

    public ChannelPanelView2(Context context) {
        this(context, false);
    }

    /**
     * The request is disposed before the list is cleared, so a late response cannot refill the
     * list. After reattaching, loadChannels must be called again to restore both the data and the
     * listener.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeRequest();
        adapter.setData(Collections.<ChannelInfo>emptyList());
        adapter.notifyDataSetChanged();
        listener = null;
        handler.removeCallbacks(autoHideTask);
    }

    public ChannelPanelView2(Context context, boolean halfScreen) {
        super(context);
        this.halfScreen = halfScreen;
        initView(context);
    }

    /**
     * Can be called repeatedly, because it skips disposables that are already disposed and always
     * clears the field.
     */
    private void disposeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = null;
    }

    /**
     * Rebinding every row is what applies the new brand color to the selected card's border and
     * title.
     */
    public void refreshTheme() {
        if (adapter != null) {
            theme = LiveRoomDataManager.getInstance().getAppTheme();
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(Context context) {
        theme = LiveRoomDataManager.getInstance().getAppTheme();
        channelApi = HttpManager.getApiService(ApiService.class);
        LayoutInflater.from(context).inflate(R.layout.zt_layout_channel_panel_2, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.channel_list);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        centerScroller = new CenterSmoothScroller(context);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter(context);
        recyclerView.setAdapter(adapter);

        // Returns false so scrolling and card clicks still work. Any touch only cancels the
        // pending auto-hide, so the panel stays open until scheduleAutoHide is called again.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                handler.removeCallbacks(autoHideTask);
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handler.removeCallbacks(autoHideTask);
                return false;
            }

            @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * The listener is replaced before the request starts, and any earlier request is cancelled, so
     * only the latest response fills the list.
     */
    public void loadChannels(long avId, ChannelSelectListener listener) {
        this.listener = listener;
        if (channelApi == null) {
            channelApi = HttpManager.getApiService(ApiService.class);
        }
        disposeRequest();
        channelApi.getChannelList(String.valueOf(avId)).compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<List<ChannelInfo>>() {
                    @Override public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        requestDisposable = d;
                    }

                    // Data is set before the null check, so a null response still shows an empty
                    // list, because getItemCount treats null as zero. The scroll goes to the first
                    // matching current channel; for example, a match at index 3 scrolls to
                    // position 3.
                    @Override public void onNext(List<ChannelInfo> channelInfos) {
                        adapter.setData(channelInfos);
                        adapter.notifyDataSetChanged();
                        if (channelInfos == null) {
                            return;
                        }
                        for (ChannelInfo info : channelInfos) {
                            if (ChannelHelper.isCurrentChannel(info)) {
                                scrollToPosition(channelInfos.indexOf(info));
                                break;
                            }
                        }
                    }

                    // On failure the strip is emptied, not left showing the previous channel's
                    // list.
                    @Override public void onAPIError(APIException e) {
                        adapter.setData(Collections.<ChannelInfo>emptyList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Removing the task before posting it means repeated calls restart the 5000 ms window instead
     * of stacking several hides.
     */
    public void scheduleAutoHide() {
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, 5000);
    }

    private void scrollToPosition(final int position) {
        if (recyclerView == null || layoutManager == null || adapter == null) {
            return;
        }
        // Guards against an index of -1 or an index past a list that changed before the post runs.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        // Posted so the smooth scroll starts after the layout pass triggered by
        // notifyDataSetChanged, when the target can be found. A fresh scroller is made for every
        // call, since a scroller is single-use.
        recyclerView.post(new Runnable() {
            @Override public void run() {
                centerScroller = new CenterSmoothScroller(getContext());
                centerScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(centerScroller);
            }
        });
    }

    /**
     * Binds ChannelInfo rows to cards. It reads the enclosing view's theme, listener and
     * halfScreen flag.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {

        private List<ChannelInfo> data;
        private Context context;
        private int screenWidth;
        private int itemMinimumWidth;
        private int itemMargin;

        ChannelAdapter(Context context) {
            this.context = context;
            // The usable width is the screen width minus 15dp. At 3x density on a 1080px screen,
            // that is 1080 - 45 = 1035px.
            screenWidth = CutoutUtil.getScreenWidth(context) - DensityUtils.dp2px(15);
            itemMinimumWidth = DensityUtils.dp2px(90);
            itemMargin = DensityUtils.dp2px(5);
        }

        @Override public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Stores the list reference only; callers must call notifyDataSetChanged themselves.
         */
        public void setData(List<ChannelInfo> data) {
            this.data = data;
        }

        @Override public void onBindViewHolder(@NonNull ChannelHolder holder, final int position) {
            final ChannelInfo info = data.get(position);
            final boolean isSelected = ChannelHelper.isCurrentChannel(info);

            holder.coverView.setImageURI(info.getCoverUrl());
            holder.titleView.setText(info.getDisplayName());

            // Passing the old controller lets Fresco reuse it when a holder is recycled. An empty
            // corner URL gives a null URI, which clears the corner badge instead of leaving the
            // last card's badge.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(context)
                    .setUri(TextUtils.isEmpty(info.getCornerUrl()) ? null : Uri.parse(info.getCornerUrl()))
                    .setOldController(holder.cornerView.getController())
                    .setControllerListener(holder.imageListener).build();
            holder.cornerView.setController(controller);

            // The current channel gets an 80% black overlay with a 1dp brand-colored stroke and a
            // brand-colored title. Other cards get a plain 40% black overlay and white text.
            if (isSelected) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(context.getResources().getColor(R.color.color_black_80));
                gradientDrawable.setStroke(DensityUtils.dp2px(1), theme.getBrandColor());
                gradientDrawable.setCornerRadius(DensityUtils.dp2px(2));
                holder.coverView.getHierarchy().setOverlayImage(gradientDrawable);
                holder.titleView.setTextColor(theme.getBrandColor());
            } else {
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(context.getResources().getColor(R.color.color_black_40));
                holder.coverView.getHierarchy().setOverlayImage(colorDrawable);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            }

            // A new listener is made on every bind, so lastTime starts at zero again after each
            // rebind. lastTime also updates on an ignored tap. With taps at 1000 and 1200 ms, the
            // second is dropped (200 <= 300), and a run of fast taps keeps being dropped. Taps on
            // the current channel return before lastTime is touched.
            holder.itemView.setOnClickListener(new OnClickListener() {
                private long lastTime;

                @Override public void onClick(View v) {
                    if (ChannelHelper.isCurrentChannel(info)) {
                        return;
                    }
                    long curTime = SystemClock.elapsedRealtime();
                    if (curTime - lastTime > 300 && listener != null) {
                        ChannelHelper.setCurrentChannel(info.getStudioId(), info.getLiveTrackId());
                        // Rebinds every row so the previous card loses its highlight and the new
                        // one gains it.
                        notifyDataSetChanged();
                        listener.onChannelSelected(info);
                        scheduleAutoHide();

                        final Analytics.PingbackBuilder2 pingback = new Analytics.PingbackBuilder2("multi_camera");
                        pingback.setScreenMode(halfScreen ? "half_screen" : "full_screen");
                        // The position is the adapter position captured when the card was bound.
                        pingback.setPosition(String.valueOf(position));
                        pingback.setStudioId(String.valueOf(info.getStudioId()));
                        Analytics.send(pingback.build());
                    }
                    lastTime = SystemClock.elapsedRealtime();
                }
            });
        }

        @NonNull
        @Override public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_channel_info_2, parent, false);
            // Cards are widened only in half screen, and only when an equal share of the width is
            // more than 90dp. Example at 3x density: 1035 / 3 = 345 > 270, so each card is 345 -
            // 15 = 330px wide. The result uses integer division.
            if (halfScreen && screenWidth / getItemCount() > itemMinimumWidth) {
                view.getLayoutParams().width = screenWidth / getItemCount() - itemMargin;
            }

            return new ChannelHolder(view);
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        TextView titleView;
        SimpleDraweeView cornerView;

        /**
         * Resizes the corner badge to the image's aspect ratio at a 16dp height; only the width is
         * changed. A 64x32 image at 3x density gives a width of 64 * 48 / 32 = 96px.
         */
        final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
            @Override public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null) {
                    final int height = DensityUtils.dp2px(16);
                    ViewGroup.LayoutParams params = cornerView.getLayoutParams();
                    params.width = imageInfo.getWidth() * height / imageInfo.getHeight();
                    cornerView.setLayoutParams(params);
                }
            }
        };

        ChannelHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.channel_cover);
            titleView = (TextView) itemView.findViewById(R.id.channel_title);
            cornerView = (SimpleDraweeView) itemView.findViewById(R.id.channel_corner);
        }
    }

    /**
     * A smooth scroller that stops with the target card's center on the center of the list.
     * Because a scroller can run only once, scrollToPosition makes a new one for each scroll.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the target center minus the visible center, so a positive value scrolls forward.
         * Example: padding start 0, total space 1000, target start 700, width 200, gives 800 - 500
         * = 300. Without clip-to-padding, half of the end edge is used as the center.
         */
        private int getOffsetForCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
                    - (layoutManager.getClipToPadding() ? (helper.getStartAfterPadding() + helper.getTotalSpace() / 2)
                    : (helper.getEnd() / 2));
        }

        /**
         * When no helper can be made, dx stays 0 and the distance is passed as 0. The action is
         * updated only when the deceleration time is positive, and dx goes to the axis that the
         * layout manager scrolls on.
         */
        @Override protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            OrientationHelper helper = layoutManager == null ? null : getOrientationHelper(layoutManager);
            int dx = 0;
            if (helper != null) {
                dx = getOffsetForCenter(layoutManager, targetView, helper);
            }
            final int time = calculateTimeForDeceleration(dx);
            if (time > 0) {
                if (getLayoutManager().canScrollVertically()) {
                    action.update(0, dx, time, mDecelerateInterpolator);
                } else {
                    action.update(dx, 0, time, mDecelerateInterpolator);
                }
            }
        }

        /**
         * Returns null when the layout manager scrolls on neither axis, which leaves the centering
         * offset at zero.
         */
        private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollVertically()) {
                return OrientationHelper.createVerticalHelper(layoutManager);
            }
            if (layoutManager.canScrollHorizontally()) {
                return OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return null;
        }
    }

    /**
     * onChannelSelected is called after ChannelHelper has already recorded the new channel.
     * onAutoHide comes from the five-second timer, unless a touch on the list cancelled it.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(ChannelInfo channelInfo);

        void onAutoHide();
    }
}
