/*
 * Landscape panel of recommended videos: a row of action buttons and a horizontal RecyclerView,
 * inflated from a layout. All host interaction goes through the Context. Button and item clicks go
 * to RecommendView, the title and series flag are read from VideoDetailView, and the comment count
 * comes from DownloadView. updateAttentionVisibility and onRecommendClick cast the Context without
 * checking it, so the host must implement VideoDetailView and RecommendView before setData is
 * called or an item is clicked. Scrolling drives exposure tracking, which stores timing on each
 * bean and sends one impression pingback per bean.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.RecommendVideoItemAdapter;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.RecommendClickListener;
import com.iqiyi.acg.videocomponent.iface.RecommendView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendVideoLandView extends LinearLayout implements View.OnClickListener, RecommendClickListener {

    private View attentionButton;
    private View backButton;
    private View replayButton;
    private View shareButton;
    private View commentButton;
    private TextView titleView;
    /**
     * Last list passed to setData; may be null.
     */
    private List<RecommendVideoBean> videoList;

    /**
     * Created in initViews; reportVisibleExposure uses it to map visible positions back to adapter
     * items.
     */
    private LinearLayoutManager layoutManager;
    private RecommendVideoItemAdapter adapter;

    public RecommendVideoLandView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendVideoLandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendVideoLandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's children its own, which is what lets initViews
        // find them by id.
        layoutInflater.inflate(R.layout.view_recommend_video_land, this, true);
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on empty areas of the panel from reaching views behind
        // it.
        return true;
    }

    private void initViews() {

        attentionButton = findViewById(R.id.attention);
        attentionButton.setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        replayButton = findViewById(R.id.replay);
        replayButton.setOnClickListener(this);
        commentButton = findViewById(R.id.comment);
        commentButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        TextView txtView = (TextView) findViewById(R.id.comment_txt);
        // The label shows a count only when it is positive: 12 gives "评论(12条)", while 0 or less
        // gives "评论".
        if (getContext() instanceof DownloadView) {
            long downloadSize = ((DownloadView) getContext()).getDownloadSize();
            txtView.setText("评论" + (downloadSize <= 0 ? "" : "(" + downloadSize + "条)"));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new RecommendVideoItemAdapter(this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 10.0F), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(getContext(), 10.0F), 0));
        // Exposure checks run only from this scroll callback, so items are timed only as the list
        // scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                reportVisibleExposure();
            }
        });
    }

    private void detachFromParent() {
        // The parent's removeAllViews clears every child of the container, not just this panel.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the Context implements RecommendView.
        if (!(getContext() instanceof RecommendView)) {
            return;
        }
        // Replay, comment and back remove the panel before notifying the host; share and attention
        // leave it in place.
        if (v == replayButton) {
            detachFromParent();
            ((RecommendView) getContext()).onRecommendMore();
        } else if (v == commentButton) {
            detachFromParent();
            ((RecommendView) getContext()).showRecommendLoading();
        } else if (v == shareButton) {
            ((RecommendView) getContext()).onRecommendRefresh();
        } else if (v == backButton) {
            detachFromParent();
            ((RecommendView) getContext()).showRecommendEmpty();
        } else if (v == attentionButton) {
            ((RecommendView) getContext()).showRecommendError();
        }
    }

    public void setData(List<RecommendVideoBean> videoLis) {
        this.videoList = videoLis;
        // Runs before the null check, so the attention button is refreshed even for a null list.
        updateAttentionVisibility();
        if (videoList == null) {
            return;
        }

        if (getContext() instanceof VideoDetailView) {
            titleView.setText(((VideoDetailView) getContext()).getVideoTitle());
        }
        if (adapter != null) {
            adapter.updateData(videoList);
        }
    }

    public void  updateAttentionVisibility() {
        if (attentionButton != null) {
            // Hidden for series videos and shown otherwise; the Context must be a VideoDetailView
            // here.
            if (((VideoDetailView) getContext()).isSeriesVideo()) {
                attentionButton.setVisibility(GONE);
            } else {
                attentionButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onRecommendClick(RecommendVideoBean videoBean, int position) {
        // The panel is removed only when the bean's ext marks it as not vertical; a null bean or
        // null ext skips removal but is still forwarded.
        if (videoBean != null && videoBean.getExt() != null && !videoBean.getExt().isVideoVertical()) {
            detachFromParent();
        }
        ((RecommendView) getContext()).showRecommend(videoBean, position);
    }

    private void reportVisibleExposure() {
        if (layoutManager == null || adapter == null) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Positions are -1 when nothing is laid out, so the loop is skipped.
        if (firstVisibleItem > -1 && lastVisibleItem > -1) {
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                View childView = layoutManager.findViewByPosition(i);
                if (childView == null) {
                    continue;
                }
                Rect rect = new Rect();
                //whether visible
                final boolean visible = childView.getGlobalVisibleRect(rect);
                if (visible) {
                    RecommendVideoBean bean = adapter.getItem(i);
                    if (bean == null || bean.getLandExposure() == null) {
                        continue;
                    }
                    //已经上报过曝光了
                    if (bean.getLandExposure().hasPingback == true) {
                        continue;
                    }
                    //第一次曝光 记录开始时间
                    if (bean.getLandExposure().startTime == 0) {
                        // A first visible sighting only stamps startTime; the decision waits for a
                        // later scroll.
                        bean.getLandExposure().startTime = System.currentTimeMillis();
                        continue;
                    }
                    bean.getLandExposure().endTime = System.currentTimeMillis();
                    // When checkCondition passes on the start and end times, the bean is reported;
                    // otherwise its exposure is reset so timing can begin again on a later scroll.
                    if (bean.getLandExposure().checkCondition()) {
                        // Set before the Context check, so the bean counts as reported even when
                        // no VideoDetailView receives the pingback.
                        bean.getLandExposure().hasPingback = true;

                        if (getContext() instanceof VideoDetailView) {
                            Map<String, String> pingback = new HashMap<>();
                            pingback.put("event_id", "player_rec_impression");
                            pingback.put("t", "22");
                            // cpack and upack go in as JSON strings; event_id and t are fixed for
                            // every impression.
                            pingback.put("cpack", JsonUtils.toJson(bean.getCpack()));
                            pingback.put("upack", JsonUtils.toJson(bean.getUpack()));
                            ((VideoDetailView) getContext()).onParamsReady(pingback);
                        }
                    } else {
                        bean.getLandExposure().reset();
                    }
                }
            }
        }
    }
}
