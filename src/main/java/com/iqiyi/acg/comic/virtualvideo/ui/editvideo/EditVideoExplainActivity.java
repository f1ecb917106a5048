/*
 * Shows a horizontally paged list of explainer items, each with a cover image and one shared,
 * muted, looping video player. The presenter loads items, and onNetSuccess or onNetFailed feeds
 * them into the adapter and the loading view. While attached, each item view sits in itemViewList
 * and tracks its horizontal centre as it scrolls. After a page is selected, showVideo picks the
 * attached item nearest the screen middle and moves the single VideoPlayerView into it. Lifecycle
 * callbacks forward to the player and send page pingbacks, and onCreate must build views and the
 * player before setUpListener uses them.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.editvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.VideoPlayerView;
import com.iqiyi.acg.basewidget.widget.loopbanner.AcgIndicatorView;
import com.iqiyi.acg.basewidget.widget.loopbanner.Banner;
import com.iqiyi.acg.basewidget.widget.loopbanner.ScaleInTransformer;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.comic.virtualvideo.ui.presenter.EditVideoExplainPresenter;
import com.iqiyi.acg.comic.virtualvideo.ui.presenter.EditVideoExplainView;
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualTitlebar;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.beans.task.VideoExplainBean;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditVideoExplainActivity extends AcgBaseCompatMvpActivity<EditVideoExplainPresenter> implements EditVideoExplainView {

    private VirtualTitlebar title;
    private TextView topText;
    private TextView topTextSub;

    private VideoPlayerView videoPlayerView;

    private Banner viewPager;
    private AcgIndicatorView indicatorView;
    private LoadingView loadingView;
    private ExplainAdapter adapter;

    /**
     * This is the bean of the currently selected page, assigned in onPageSelected. It stays null
     * until the first selection, which the start-button click handles.
     */
    private VideoExplainBean item;

    /**
     * Read from intent extras s2 and s3 in handleIntent. sourceTag is attached as the s2 param of
     * each pingback sent by this activity.
     */
    private String sourceTag;
    private String sourceExtra;

    /**
     * The same list instance is handed to the adapter and every holder. Attach listeners add item
     * views to it on attach and remove them on detach, so showVideo scans only views currently in
     * the window.
     */
    private ArrayList<View> itemViewList = new ArrayList<>();


    private void handleIntent() {
        sourceTag = getIntent().getStringExtra("s2");
        sourceExtra = getIntent().getStringExtra("s3");
    }

    /**
     * The result comes back through onNetSuccess or onNetFailed, which update the adapter and the
     * loading view.
     */
    private void initData() {
        getPresenter().requestNetData();
    }

    private void initView() {
        title = findViewById(R.id.edit_video_explain_title_layout);
        topText = findViewById(R.id.edit_video_explain_top_text);
        topTextSub = findViewById(R.id.edit_video_explain_top_text_sub);
        topTextSub = findViewById(R.id.edit_video_explain_top_text_sub);

        viewPager = findViewById(R.id.edit_video_explain_viewpager);
        indicatorView = findViewById(R.id.edit_video_explain_viewpager_indicator);

        // The loading view starts visible with load type 0. It is later hidden on a non-empty
        // response or switched to type 2 on failure or an empty result.
        loadingView = findViewById(R.id.edit_video_explain_loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        viewPager.setAutoPlay(false);

        viewPager.setPageMargin(DensityUtils.dip2px(this, 32), 0);
        viewPager.setPageTransformer(new ScaleInTransformer());

        adapter = new ExplainAdapter();
        // Passing itemViewList here lets holders created by this adapter register their views into
        // the activity's list.
        adapter.setViewList(itemViewList);
        viewPager.setAdapter(adapter);
    }

    /**
     * Moves the shared player into the holder and starts its video, then recomputes the container
     * height, which may read the player's video info.
     */
    private void refreshCenterViewHolder(ExplainViewHolder viewHolder) {
        playOrPausePlayer(viewHolder);
        viewHolder.adjustHeight();
    }

    private void setUpListener() {

        title.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the selected item's style to the route, or 0 before any page is selected.
                // The pingback below is skipped in that case.
                bundle.putInt("virtual_bottom_select_index", item == null ? 0 : item.style);
                March.create("acg_virtual_video", EditVideoExplainActivity.this, "start_choice_style")
                        .setParams(bundle)
                        .build().run();
                if (item == null) {
                    return;
                }
                PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
                builder.setContext(EditVideoExplainActivity.this);
                builder.setRpage("virtualvideo_show");
                builder.setBlock("vs_start");
                // The pingback seat is the style minus one, for example style 2 sends "1".
                builder.setRseat((item.style - 1) + "");
                builder.addParam("s2", sourceTag);
                builder.send("20");
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                item = adapter.getItemData(position);
                topText.setText(item.title);
                topTextSub.setText(item.subTitle);
                // showVideo compares centerX values that holders update on scroll callbacks, so it
                // runs 300 ms after the selection rather than immediately.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideo();
                    }
                }, 300);

                indicatorView.setCurrentItem(position);
            }
        });

        // videoPlayerView is non-null here only because onCreate calls initVideoPlayerView before
        // setUpListener.
        videoPlayerView.getQiyiVideoView().setPlayerListener(new VideoPlayerListener());

        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Used for both the error and the empty state. When offline it shows a toast and leaves
        // the state as is; otherwise it requests the data again.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.show(v.getContext(), "网络异常,请稍后重试");
                    return;
                }
                getPresenter().requestNetData();
            }
        };
        loadingView.setErrorListener(retryListener);
        loadingView.setEmptyListener(retryListener);
    }

    /**
     * Lazily creates the one player that all pages share. Later calls return the same instance,
     * which playOrPausePlayer moves between item containers.
     */
    public VideoPlayerView initVideoPlayerView() {
        if (videoPlayerView == null) {
            videoPlayerView = new VideoPlayerView(this);
            videoPlayerView.getQiyiVideoView();
        }
        return videoPlayerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_explain_layout);
        handleIntent();
        initView();
        initVideoPlayerView();
        setUpListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayerView != null) {
            videoPlayerView.onHostDestroy();
        }
    }

    /**
     * Creates the presenter on first access, with this activity as its view callback.
     */
    @Override
    public EditVideoExplainPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new EditVideoExplainPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void onNetFailed() {
        loadingView.setLoadType(2);
        // setData ignores null, so any items already loaded stay in the adapter after a failure.
        adapter.setData(null);
    }

    @Override
    public void onNetSuccess(List<VideoExplainBean> items) {
        // A null or empty list leaves the loading view visible in type 2, whose retry listener
        // requests again. A non-empty list hides the loading view.
        if (CollectionUtils.isEmpty((Collection) items)) {
            loadingView.setLoadType(2);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // setData appends to the items already held. The indicator count, however, comes from this
        // response's size alone, or 0 for null.
        adapter.setData(items);
        indicatorView.setItemCount(items == null ? 0 : items.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayerView != null) {
            videoPlayerView.onHostPause();
        }
        // Each pause sends a page pingback with type 30, paired with the type 22 sent in onResume,
        // both carrying sourceTag.
        PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage("virtualvideo_show");
        builder.addParam("s2", sourceTag);
        builder.send("30");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage("virtualvideo_show");
        builder.addParam("s2", sourceTag);
        builder.send("22");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoPlayerView != null) {
            videoPlayerView.onHostStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayerView != null) {
            videoPlayerView.onHostStop();
        }
    }

    public void playOrPausePlayer(ExplainViewHolder viewHolder) {
        VideoPlayerView view = initVideoPlayerView();
        // A View can have only one parent, so the player is detached from its previous container
        // first; otherwise addView would throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Index 0 places the player beneath the container's other children until onMovieStart
        // brings it to the front.
        viewHolder.getVideoContainer().addView(view, 0);
        view.play(viewHolder.getVideoId());
        view.setLoopplay();
        view.getQiyiVideoView().setMute(true);
    }

    /**
     * Picks the attached holder whose centerX is closest to half the screen width and plays its
     * video there. For example, with a 1080 px screen the target is 540; centres 540 and 1500 give
     * distances 0 and 960, so the first wins. Ties keep the earlier view, distances are truncated
     * to int, and nothing happens if no attached view carries a holder tag.
     */
    public void showVideo() {
        ExplainViewHolder temp = null;
        int space = DensityUtils.getScreenWidth(this) / 2;

        for (View view : itemViewList) {
            if (view.getTag() instanceof ExplainViewHolder) {
                if (temp == null) {
                    temp = (ExplainViewHolder) view.getTag();
                } else {
                    int originDistance = (int) Math.abs(temp.centerX - space);
                    int currentDistance = (int) Math.abs(((ExplainViewHolder) view.getTag()).centerX - space);;
                    if (currentDistance < originDistance) {
                        temp = (ExplainViewHolder) view.getTag();
                    }
                }
            }
        }

        if (temp != null) {
            refreshCenterViewHolder(temp);
        }
    }

    /**
     * Holds the bean list for the pager and the shared view list and click listener it hands to
     * each new holder.
     */
    public static class ExplainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<VideoExplainBean> items;
        private List<View> list;
        private View.OnClickListener listener;

        public ExplainAdapter() {
            items = new ArrayList<>();
        }

        public void setViewList(List<View> list) {
            this.list = list;
        }


        public void setClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Throws IndexOutOfBoundsException when position is outside the loaded items.
         */
        public VideoExplainBean getItemData(int position) {
            return items.get(position);
        }

        /**
         * Null is ignored. A non-null list is appended, not swapped in, and the whole adapter is
         * then rebound.
         */
        public void setData(List<VideoExplainBean> items) {
            if (items != null) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ExplainViewHolder) holder).bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_explain_item_layout, parent, false);

            ExplainViewHolder viewHolder = new ExplainViewHolder(view, list);
            viewHolder.setButtonListener(listener);
            return viewHolder;
        }
    }

    /**
     * Binds one page's cover and video container. It exposes centerX, the view's horizontal
     * centre, which showVideo uses to find the middle page.
     */
    static class ExplainViewHolder extends RecyclerView.ViewHolder {

        private final ViewGroup videoContainer;
        private SimpleDraweeView coverView;
        private VideoExplainBean item;
        private View buttonView;
        private EditVideoExplainActivity activity;
        public float centerX;


        ExplainViewHolder(@NonNull View itemView, List<View> list) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.video_explain_item_videoview);
            coverView = itemView.findViewById(R.id.video_explain_item_cover);
            buttonView = itemView.findViewById(R.id.video_explain_item_button);
            // The cast requires the container's context to be this activity; any other context
            // would throw ClassCastException.
            activity = (EditVideoExplainActivity) videoContainer.getContext();

            // The tag lets showVideo get from an entry in itemViewList back to its holder.
            itemView.setTag(this); // view holder link itemview

            itemView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {


                @Override
                public void onScrollChanged() {
                    // centerX is not tracked until an item is bound. After that it is x plus half
                    // the width, for example x 100 and width 800 give 500. The listener removes
                    // itself once the activity is finishing or destroyed.
                    if (item == null || activity == null) {
                        return;
                    }
                    centerX = itemView.getX() + itemView.getWidth() / 2.0f;
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        itemView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });

            // Keeps the shared view list equal to the set of attached item views. It stops
            // listening once the activity is finishing or destroyed.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (list != null) {
                        list.add(v); // put view to list
                    }

                    if (activity != null) {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            itemView.removeOnAttachStateChangeListener(this);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (list != null) {
                        list.remove(v);
                    }

                    if (activity != null) {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            itemView.removeOnAttachStateChangeListener(this);
                        }
                    }
                }
            });
        }

        public void setButtonListener(View.OnClickListener listener) {
            buttonView.setOnClickListener(listener);
        }

        /**
         * Stores the item before the null check, so a null item clears the binding, which stops
         * centerX updates and makes getVideoId return an empty string, while the old cover image
         * stays.
         */
        public void bind(VideoExplainBean item) {
            this.item = item;
            if (item == null) {
                return;
            }
            coverView.setImageURI(item.coverImage);
            adjustHeight();
        }

        /**
         * After 200 ms, sets the container height to keep the video's aspect ratio at the
         * container width. The item's size is used first; only when both item dimensions are 0
         * does it fall back to the shared player's current video info, which may belong to another
         * page. For example, a 900 px container and a 1280x720 video give 506.25, stored as 506.
         * With no usable size, the cover's height is used.
         */
        public void adjustHeight() {
            videoContainer.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (videoContainer.getLayoutParams() == null) {
                                return;
                            }
                            QYVideoInfo videoInfo = activity.initVideoPlayerView().getQiyiVideoView().getVideoInfo();

                            float width = 0;
                            float height = 0;

                            if (item != null) {
                                width = item.width;
                                height = item.height;
                            }
                            if (videoInfo != null) {
                                if (width == 0 && height == 0) {
                                    width = videoInfo.getWidth();
                                    height = videoInfo.getHeight();
                                }
                            }
                            float finalHeight = 0;
                            if (width > 0 && height > 0) {
                                finalHeight = (float) videoContainer.getWidth() / width * height;
                            }

                            if (finalHeight == 0) {
                                finalHeight = coverView.getHeight();
                            }
                            videoContainer.getLayoutParams().height = (int) finalHeight;

                            videoContainer.requestLayout();
                        }
                    }, 200);
        }

        public ViewGroup getVideoContainer() {
            return videoContainer;
        }

        /**
         * Returns an empty string before a bean is bound, otherwise the bean id as text.
         */
        public String getVideoId() {
            if (item == null) {
                return "";
            }
            return String.valueOf(item.id);
        }
    }

/**
 * Inner class listener on the shared player. It uses the outer activity's player field directly.
 */
private class VideoPlayerListener extends PlayerDefaultListener {

    @Override
    public void onProgressChanged(long arg0) {
        super.onProgressChanged(arg0);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Re-applies mute when a playback finishes, so the looping video stays silent.
        initVideoPlayerView().getQiyiVideoView().setMute(true);
    }

    @Override
    public void onMovieStart() {
        super.onMovieStart();
        // Raises the player above the cover image in its container once playback starts, reversing
        // the index 0 insertion.
        videoPlayerView.bringToFront();
    }
}
}
