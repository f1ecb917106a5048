/*
 * Shows a side panel for one danmaku item: either an image fetched by URL or album details, plus a
 * collect or subscribe toggle that depends on the item's kind. bind stores the item and URL and
 * prepares the collect controls for isKind11 items. It then calls reload, which queries the
 * favorite state and starts the image or album-info load. Each load first shows a spinner and ends
 * in either the content view or a failed view; tapping the failed view runs reload again. The
 * isFavorite flag is shared between the state-query callbacks and the click handlers, and it
 * decides whether a tap adds or removes. Callbacks that may arrive off the UI thread post their
 * view changes to the main looper.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.sideview.floatpanel.TopImgKt;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.SystemDanmakuHelper;
import com.iqiyi.danmaku.systemdanmaku.VideoCollectionTools;
import com.iqiyi.danmaku.systemdanmaku.VideoSubscribeTools;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.RouterUtils;
import com.velreren.baselib.utils.StringParser;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;

import org.teldetix.video.constants.PlayTypeConstants;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Click handling for the info text, click area and failed view is routed through the single
 * onClick below; the collect and play buttons get their own anonymous listeners.
 */
public class ImageRightView extends FrameLayout implements View.OnClickListener {
    private QiyiDraweeView albumImageView;
    private QiyiDraweeView iconView;
    private TextView infoText;
    //收藏框
    private View collectContainer;
    private TextView collectText;
    //是否已收藏/订阅
    private boolean isFavorite = false;
    private View rootView;
    private View contentView;
    private View scrollTarget;
    private View failedView;
    private CircleLoadingView loadingView;
    private LinearLayout detailLayout;
    private TextView titleText;
    private TextView tagsText;
    private TextView actorsText;
    private TextView descText;
    /**
     * When non-empty, reload fetches this image and skips the album-info request.
     */
    private String imageUrl;
    private View clickAreaView;
    /**
     * Supplies the cid, album id and tv id sent with every pingback, the invoker used for prompts
     * and login, and a fallback width when the image view is not yet measured.
     */
    private BaseSideView host;
    private ExtendedDanmaku danmakuItem;

    /**
     * Views are inflated here, so every view field is set before bind can be called.
     */
    public ImageRightView(Context context, BaseSideView host) {
        super(context);
        this.host = host;
        initViews();
    }

    /**
     * An empty URL leaves the current header image untouched. View.post runs the load on the UI
     * thread, which matters because this is called from the album-info callback.
     */
    private void setAlbumHeadImg(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        albumImageView.post(new Runnable() {
            @Override
            public void run() {
                TopImgKt.loadTopImg(albumImageView, url);
            }
        });

    }

    protected int getLayoutRes() {
        return R.layout.player_danmaku_system_image_display;
    }

    @Override
    public void onClick(View v) {
        // The click area and the info text share one action; only the failed view triggers a
        // retry.
        if (v.getId() == R.id.layout_click_area || v.getId() == R.id.txt_info) {
            if (danmakuItem != null) {
                DanmakuPingbackHelper.sendFullPingback("full_ply", "danmu_recommend_detail2", "608241_zcdm_introduction", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId(), "", danmakuItem.getBackgroundUrl());
                // isKind12 items toggle a subscription; every other item is forwarded to
                // SystemDanmakuHelper.handleClick, which performs its jump.
                if (SystemDanmakuHelper.isKind12(danmakuItem)) {
                    // A user who is not logged in is sent to the login page and the toggle is not
                    // attempted. The last argument is true only when the invoker exists and
                    // reports ctype 3.
                    if (!PassportUtils.isAutoLogin()) {
                        boolean isCtype3 = host.getInvoker() != null && host.getInvoker().getCtype() == 3;
                        PassportUtils.toLoginActivity(getContext(), PlayTypeConstants.playType, "block-tucaou", "608241_syspic_book", isCtype3);
                        return;
                    }
                    // The current flag picks the direction. isFavorite and the label change only
                    // in success, so a failed request leaves both unchanged.
                    if (isFavorite) {
                        DanmakuPingbackHelper.sendDmsysPingback("608241_syspic_cancelbook", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId());
                        VideoSubscribeTools.unsubscribe(danmakuItem.timeOffset2, new VideoSubscribeTools.SubscribeCallback() {
                            @Override
                            public void onFail() {
                                PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_unsubscribe_failed);
                            }

                            @Override
                            public void success() {
                                isFavorite = false;
                                updateSubscribeState(false);
                                PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_has_unsubscribe_toast);
                            }
                        });
                    }else {
                        DanmakuPingbackHelper.sendDmsysPingback("608241_syspic_book", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId());
                        VideoSubscribeTools.subscribe(danmakuItem.timeOffset2, new VideoSubscribeTools.SubscribeCallback() {
                            @Override
                            public void onFail() {
                                PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_subscribe_failed);
                            }

                            @Override
                            public void success() {
                                isFavorite = true;
                                updateSubscribeState(true);
                                PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_has_subscribe_toast);
                            }
                        });
                    }
                } else {
                    DanmakuPingbackHelper.sendDmsysPingback("608241_syspicclick", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId());
                    SystemDanmakuHelper.handleClick(danmakuItem, getContext(), host.getInvoker());
                }
            }
        }else if (v.getId() == R.id.layout_failed) {
            reload();
        }

    }

    /**
     * Posted to the main looper because callers include the image-pipeline callback, which runs on
     * the fetching thread. Everything except the failed view is hidden, and a tap on the failed
     * view calls reload.
     */
    private void showLoadFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
                failedView.setVisibility(View.VISIBLE);
                albumImageView.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                if (collectContainer != null) {
                    collectContainer.setVisibility(View.GONE);
                }
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                    clickAreaView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Content fades in from alpha 0 to 1 over 292 ms while the spinner shows. detailLayout is made
     * INVISIBLE rather than GONE, so it keeps its space until showDetail reveals it.
     */
    private void showLoading() {
        contentView.setAlpha(0);
        ViewCompat.animate(contentView)
            .alpha(1)
            .translationX(0)
            .setListener(new ViewPropertyAnimatorListenerAdapter())
            .setDuration(292)
            .setInterpolator(new AccelerateDecelerateInterpolator());
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStaticPlay(true);
        loadingView.setAutoAnimation(true);
        // The spinner's visible height of 35dp is applied on a later turn of the UI message queue
        // rather than during this call.
        post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibleHeight(DensityUtils.dip2px(35.0F));
            }
        });
        failedView.setVisibility(View.GONE);
        albumImageView.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);

        if (collectContainer != null) {
            collectContainer.setVisibility(View.GONE);
        }
        if (clickAreaView != null) {
            iconView.setVisibility(View.GONE);
            clickAreaView.setVisibility(View.GONE);
        }
        if (detailLayout != null) {
            detailLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only reached from the album-info success path. isKind11 items show the collect/play row when
     * it exists; all other items show the info text instead.
     */
    private void showDetail() {
        albumImageView.setVisibility(View.VISIBLE);


        if (collectContainer != null && SystemDanmakuHelper.isKind11(danmakuItem)) {
            collectContainer.setVisibility(VISIBLE);
        } else {
            infoText.setVisibility(VISIBLE);
        }
        detailLayout.setVisibility(VISIBLE);
        detailLayout.setAlpha(0);
        // setX changes translationX, so adding 10dp here moves the layout 10dp right. The
        // animation to translationX 0 then slides it 10dp left while it fades in.
        detailLayout.setX(detailLayout.getX() + DensityUtils.dip2px(10.0F));
        ViewCompat.animate(detailLayout)
            .alpha(1)
            .translationX(0)
            .setListener(new ViewPropertyAnimatorListenerAdapter())
            .setDuration(292)
            .setInterpolator(new AccelerateDecelerateInterpolator());

        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        failedView.setVisibility(View.GONE);
        if (scrollTarget != null) {
            scrollTarget.scrollBy(0, 0);
        }
    }

    /**
     * The first call finds the container and registers the listeners. Later binds only re-show the
     * existing container, so listeners are never attached twice.
     */
    private void initCollectView() {
        infoText.setVisibility(GONE);
        if (collectContainer != null) {
            collectContainer.setVisibility(VISIBLE);
            return;
        }
        collectContainer = rootView.findViewById(R.id.collect_container);
        // Looked up on this view rather than rootView; both search the same tree, because the
        // layout was inflated into this frame.
        View collectLayout = findViewById(R.id.collect_ll);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danmakuItem == null) {
                    return;
                }
                // Removal of a collection sends a cancel pingback. Adding one sends a full
                // pingback that also carries the background URL.
                if (isFavorite) {
                    DanmakuPingbackHelper.sendDmsysPingback("608241_syspic_cancelsave",
                            danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId());
                    VideoCollectionTools.cancelCollect(danmakuItem.timeOffset2, new VideoCollectionTools.CollectionCallback() {
                        @Override
                        public void onFail() {
                            PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_uncollect_failed);
                        }

                        @Override
                        public void success() {
                            isFavorite = false;
                            updateCollectState(false);
                            PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_uncollect_toast);
                        }
                    });
                } else {
                    DanmakuPingbackHelper.sendFullPingback("full_ply", "danmu_recommend_detail2", "608241_zcdm_save",
                            danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId(), "", danmakuItem.getBackgroundUrl());
                    VideoCollectionTools.addCollect(danmakuItem.timeOffset2, new VideoCollectionTools.CollectionCallback() {
                        @Override
                        public void onFail() {
                            PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_collect_failed);
                        }

                        @Override
                        public void success() {
                            isFavorite = true;
                            updateCollectState(true);
                            PromptUtils.showResourcePrompt(host.getInvoker(), R.string.system_video_has_collected_toast);
                        }
                    });
                }

            }
        });
        // collectText must be assigned here before updateCollectState runs, because that method
        // dereferences it without a null check.
        collectText = (TextView) rootView.findViewById(R.id.collect_text);

        // 立即播放的逻辑
        View playLayout = rootView.findViewById(R.id.play_ll);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danmakuItem == null) {
                    return;
                }
                DanmakuPingbackHelper.sendFullPingback("full_ply","danmu_recommend_detail2",
                        "608241_zcdm_click", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId(), "", danmakuItem.getBackgroundUrl());
                // Opens the half-screen player, passing the item's timeOffset2 as the id string
                // with an empty second argument and 0L.
                RouterUtils.startHalfScreenPlayer(getContext(), danmakuItem.timeOffset2 + "", "", 0L);
            }
        });

    }

    /**
     * Inflating with this as the parent attaches the layout directly to the frame, so the returned
     * rootView is this view itself. clickAreaView is null-checked because the layout may not
     * contain it.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        contentView = rootView;
        albumImageView = (QiyiDraweeView) rootView.findViewById(R.id.qdv_img);
        infoText = (TextView) rootView.findViewById(R.id.txt_info);
        infoText.setOnClickListener(this);
        failedView = rootView.findViewById(R.id.layout_failed);
        failedView.setOnClickListener(this);
        loadingView = (CircleLoadingView) rootView.findViewById(R.id.clv_loading);
        clickAreaView = rootView.findViewById(R.id.layout_click_area);
        if (clickAreaView != null) {
            clickAreaView.setOnClickListener(this);
        }
        iconView = (QiyiDraweeView) rootView.findViewById(R.id.icon_click);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail);
        titleText = (TextView) rootView.findViewById(R.id.txt_album_title);
        tagsText = (TextView) rootView.findViewById(R.id.txt_album_tags);
        actorsText = (TextView) rootView.findViewById(R.id.txt_album_actors);
        descText = (TextView) rootView.findViewById(R.id.txt_album_des);
    }

    /**
     * The favorite-state query runs on every load, including retries from the failed view. A
     * non-empty imageUrl takes priority over album info. When there is neither a URL nor an item,
     * nothing loads and the current views stay as they are.
     */
    private void reload() {
        //查询订阅/收藏状态
        queryFavoriteState();
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        } else if (danmakuItem != null) {
            // The album is requested by the item's timeOffset2 value, converted to a string.
            loadAlbumInfo(danmakuItem.timeOffset2 + "");
            DanmakuPingbackHelper.sendPlayFullPingbackExt("full_ply", "danmu_recommend_detail2", "", danmakuItem.getLabel(), host.getCid() + "", host.getAlbumId(), host.getTvId(), danmakuItem.getBackgroundUrl());
        }
    }

    /**
     * Both fields must be stored before reload, because reload and all the later callbacks read
     * them. A collect container created by an earlier isKind11 bind is hidden for items of other
     * kinds.
     */
    public void bind(String imageUrl, final ExtendedDanmaku danmakuItem, int type) {
        this.danmakuItem = danmakuItem;
        this.imageUrl = imageUrl;
        if (SystemDanmakuHelper.isKind11(danmakuItem)) {
            initCollectView();
        } else {
            if (collectContainer != null) {
                collectContainer.setVisibility(GONE);
            }
        }
        reload();
    }

    /**
     * Reuses the info text as the subscribe toggle. Its selected state changes together with the
     * label, so a selector background or colour list can reflect the current state.
     */
    private void updateSubscribeState(boolean isFavorite) {
        infoText.setVisibility(VISIBLE);
        if (collectContainer != null) {
            collectContainer.setVisibility(GONE);
        }
        if (isFavorite) {
            infoText.setText(R.string.system_video_has_subscribe);
            infoText.setSelected(true);
        } else {
            infoText.setText(R.string.system_video_subscribe);
            infoText.setSelected(false);
        }
    }

    /**
     * A failure of either check is treated as not favorite. The isKind12 branch also puts the
     * subscribe icon on the info text before the check returns.
     */
    private void queryFavoriteState() {
        if (danmakuItem != null && SystemDanmakuHelper.isKind11(danmakuItem)) {
            VideoCollectionTools.checkCollected(danmakuItem.timeOffset2, new VideoCollectionTools.CollectionCallback() {
                @Override
                public void success() {
                    onFavoriteStateChanged(true);
                }

                @Override
                public void onFail() {
                    onFavoriteStateChanged(false);
                }
            });

        }


        if (danmakuItem != null && SystemDanmakuHelper.isKind12(danmakuItem)) {
            infoText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_drawable_album_subscribe), null, null, null);
            VideoSubscribeTools.checkSubscribed(danmakuItem.timeOffset2, new VideoSubscribeTools.SubscribeCallback() {
                @Override
                public void success() {
                    onFavoriteStateChanged(true);
                }

                @Override
                public void onFail() {
                    onFavoriteStateChanged(false);
                }
            });
        }

    }

    /**
     * The flag is set right away on the calling thread, while the UI update is posted to the main
     * looper. isKind11 items refresh the collect label; every other kind refreshes the subscribe
     * label.
     */
    private void onFavoriteStateChanged(final boolean isFav) {
        this.isFavorite = isFav;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(SystemDanmakuHelper.isKind11(danmakuItem)){
                    updateCollectState(isFav);
                }else {
                    updateSubscribeState(isFav);
                }
            }
        });
    }

    /**
     * Progressive rendering is turned off, so only the final decode is delivered.
     * CallerThreadExecutor runs the subscriber on the thread that produces the result, which is
     * why showBitmap and showLoadFailed post to the main looper.
     */
    private void loadImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        showLoading();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(false).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
            imagePipeline.fetchDecodedImage(imageRequest, getContext());
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are ignored; only a finished data source is handled.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableImage> result = dataSource.getResult();
                // A finished source with a null result returns without calling showLoadFailed, so
                // the spinner stays visible.
                if (result == null) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    if (result.get() instanceof CloseableBitmap) {
                        bitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        showLoadFailed();
                    } else {
                        // The pixels are copied into a new mutable bitmap because the finally
                        // block closes the pipeline reference that owns the original.
                        Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
                        showBitmap(bitmapCopy);
                    }
                } finally {
                    // Closing both releases the pipeline's hold on the decoded image on every path
                    // through the try, including the failure branch.
                    result.close();
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                dataSource.close();
                showLoadFailed();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Shows the collect row in place of the info text. collectText must already be set, which
     * initCollectView ensures for isKind11 items.
     */
    private void updateCollectState(boolean isFavorite) {
        infoText.setVisibility(GONE);
        if (collectContainer != null) {
            collectContainer.setVisibility(VISIBLE);
        }

        if (isFavorite) {
            collectText.setText(R.string.system_video_has_collected);
            collectText.setSelected(true);
        } else {
            collectText.setText(R.string.album_detail_collect);
            collectText.setSelected(false);
        }
    }

    /**
     * The parameter receives the item's timeOffset2 as a string, as passed in by reload.
     */
    private void loadAlbumInfo(String albumId) {
        showLoading();
        VideoCollectionTools.requestVideoInfo(albumId, new VideoCollectionTools.AlbumInfoCallback() {
            @Override
            public void onSuccess(VideoAlbumInfo albumInfo) {
                setAlbumHeadImg(albumInfo.getImg());
                titleText.setText(albumInfo.getTitle());
                // The hot icon appears only for a positive parsed score. For example, "15" shows
                // the icon, while "0", an empty string or a non-numeric value parses to 0 or less
                // and clears the drawables.
                if (StringParser.toInt(albumInfo.getHotScore(), 0) <= 0) {
                    tagsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    tagsText.setCompoundDrawablesWithIntrinsicBounds(tagsText.getResources().getDrawable(R.drawable.ic_album_tag_hot), null, null, null);
                }
                // formatTag and formatActor are each called twice; a row is hidden when its
                // formatted text is empty.
                if (!TextUtils.isEmpty(albumInfo.formatTag())) {
                    tagsText.setVisibility(View.VISIBLE);
                    tagsText.setText(albumInfo.formatTag());
                } else {
                    tagsText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(albumInfo.formatActor())) {
                    actorsText.setVisibility(View.VISIBLE);
                    actorsText.setText(albumInfo.formatActor());
                } else {
                    actorsText.setVisibility(View.GONE);
                }
                // isKind11 items get four trailing newlines after the description text; other
                // items get the description alone.
                if (SystemDanmakuHelper.isKind11(danmakuItem)) {
                    descText.setText(String.format("简介：%s\n\n\n\n", albumInfo.getDes()));
                } else {
                    descText.setText(String.format("简介：%s", albumInfo.getDes()));
                }

                showDetail();
            }

            @Override
            public void onFail() {
                showLoadFailed();
            }
        });
    }

    /**
     * Posted to the main looper because the caller runs on the image pipeline's thread. Only items
     * that have a jump link and are neither isKind11 nor isKind12 get the link row: the item's
     * source text, or a default label when source is empty.
     */
    private void showBitmap(final Bitmap bitmap) {
        DanmakuLog.debug("loadImage", "loadImage -> onSuccessLoaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
                failedView.setVisibility(View.GONE);
                albumImageView.setVisibility(View.VISIBLE);
                if (danmakuItem != null && danmakuItem.hasJumpLink() && !SystemDanmakuHelper.isKind12(danmakuItem) && !SystemDanmakuHelper.isKind11(danmakuItem)) {
                    //过滤掉新增系统弹幕的UI
                    infoText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(danmakuItem.source)) {
                        infoText.setText(danmakuItem.source);
                    } else {
                        infoText.setText(R.string.system_video_link_check);
                    }
                    infoText.setTextColor(getResources().getColorStateList(R.color.text_color_systemdanmku_collect));
                    clickAreaView.setVisibility(View.VISIBLE);
                    clickAreaView.setBackgroundResource(R.drawable.system_danmaku_img_view_unchecked);
                    iconView.setVisibility(GONE);
                } else {
                    infoText.setVisibility(View.GONE);
                    clickAreaView.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                }
                albumImageView.setImageBitmap(bitmap);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                ViewGroup.LayoutParams params = albumImageView.getLayoutParams();
                int albumImageViewWidth = albumImageView.getMeasuredWidth();
                // Before the first layout pass the image view's measured width is 0, so the host
                // view's width is used instead.
                if (albumImageViewWidth == 0) {
                    albumImageViewWidth = host.getView().getMeasuredWidth();
                }
                // Keeps the bitmap's aspect ratio at the view's width. For example, a 400x300
                // bitmap in a 600-pixel-wide view gives 600 * 300 / 400 = 450 pixels of height.
                // Integer division rounds down.
                int needHeight = albumImageViewWidth * bitmapHeight / bitmapWidth;
                params.height = needHeight;
                albumImageView.requestLayout();
            }
        });

    }
}
