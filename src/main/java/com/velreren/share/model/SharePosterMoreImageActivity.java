/*
 * Hosts a horizontally paged carousel of share posters, either official posters or, in mode 1,
 * GIF-capable highlight posters. It also keeps a hidden full-size poster layout in step with the
 * current page for capture and sharing. Each page change updates the page transformer offset, the
 * selection in the adapter, the page index and the hidden layout, and sends a swipe pingback. For
 * GIF posters, sharing and saving build a GIF file from the on-screen animated image plus a
 * capture of the bottom info bar. Those files are cached by URL hash for reuse and deleted in
 * onDestroy. Adapter refreshes are posted to the main looper as RecyclerView payloads, so only
 * alpha or user info is rebound instead of the whole item.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.passportsdk.utils.Logger;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.privacy.permission.PermissionRequest;
import com.velreren.baselib.privacy.permission.PermissionSceneUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.PlatformIconResolver;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.ThreadUtils2;
import com.velreren.baselib.utils.image.BitmapUtils;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.velreren.share.helper.ShareCacheHelper;
import com.velreren.share.view.SelectHighEnergyDialog;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.video.module.icommunication.Callback;

/**
 * gapPx is computed once, when the class is initialised, from the application context. Later
 * density or configuration changes do not update it.
 */
public class SharePosterMoreImageActivity extends AbstractPosterActivity implements View.OnClickListener {
    // 海报间距基准值（px）
    private static final int gapPx = DensityUtils.dpToPx(QyContext.getAppContext(), 12);
    private ViewPager2 viewPager;
    private ScrollImageAdapter adapter;
    private ScalePageTransformer pageTransformer;
    private TextView indexText;        // 页码
    private int posterWidth;             // 海报宽度（单位 px）
    /**
     * Updated in onPageSelected. It decides which poster startShare, savePoster, the highlight
     * dialog and onAnonymousChanged act on.
     */
    private int currentPosition = 0;   // 当前选中位置
    /**
     * -1 means no page has been selected yet, so trackPageSwipe sends no pingback for the first
     * selection.
     */
    private int lastPosition = -1;     // 上一个滑动对象的位置
    public boolean isPortrait = true;   // 是否是竖屏
    private QiyiDraweeView horizontalImageView; // 海报横版图片
    private QiyiDraweeView verticalImageView;   // 海报竖版图片
    private ImageView blurImageView; // 海报模糊背景图
    /**
     * True only while PlatformIconResolver.generateGif is running; onBackPressed reads it to clear
     * the share cache.
     */
    private boolean saving = false;
    /**
     * Maps buildCacheKey(poster URL) to a generated GIF path. Entries are added but never removed,
     * and onDestroy deletes every file they point to.
     */
    private final ConcurrentHashMap<String, String> cachedFiles = new ConcurrentHashMap<>();

    // 选择高能片段后滚动到对应页
    private final SelectHighEnergyDialog.OnHighlightSelectListener selectListener = new SelectHighEnergyDialog.OnHighlightSelectListener() {
        @Override
        public void onHighlightSelected(int position) {
            // The dialog reports an adapter position, and the pager animates to it; onPageSelected
            // then does the usual rebinding.
            viewPager.setCurrentItem(position, true);
        }
    };

    /**
     * 计算文本需要占据的宽度（px），测量结果+1
     */
    public static int measureText(int pxSize, String text) {
        // The size argument goes through dpToPx before becoming the paint's text size. The float
        // width is truncated and then 1 is added, so a measured 47.6 gives 48.
        Paint measuringTextPaint = new Paint();
        measuringTextPaint.setTextSize(DensityUtils.dpToPx(QyContext.getAppContext(), pxSize));
        int result = (int) measuringTextPaint.measureText(text) + 1;
        return result;
    }

    /**
     * Loading is shown here but not dismissed on either path; each caller's callback decides when
     * to dismiss it. saving is reset before the caller's callback runs on both success and
     * failure.
     */
    private void createGifFile(@NonNull CloseableAnimatedImage closeableAnimatedImage, String url, Callback<String> callback) {
        showLoading();
        saving = true;
        // The bottom info bar of the hidden full-size layout is drawn into a bitmap that
        // generateGif combines with the animation frames. If the view is missing, null is passed.
        Bitmap bottomIcon = captureBitmap(findViewById(R.id.share_poster_real_bottom_info_layout));
        Logger.  log("SharePosterMoreImageActivity--->", "createGifFile start time is " + System.currentTimeMillis());
        PlatformIconResolver.generateGif(getHostActivity(), closeableAnimatedImage, bottomIcon, new Callback<String>() {
            @Override
            public void onFail(Object error) {
                super.onFail(error);
                saving = false;
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String data) {
                Logger.  log("SharePosterMoreImageActivity--->", "createGifFile end time is " + System.currentTimeMillis());
                saving = false;
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Relies on ViewPager2's first child being its internal RecyclerView. If the current page has
     * no bound holder, or its drawee does not hold a CloseableAnimatedImage, no callback is called
     * and loading is never shown.
     */
    private void createGifForPoster(String poster, Callback<String> callback) {
        if (StringUtils.isEmpty(poster)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView)viewPager.getChildAt(0);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (holder instanceof ScrollImageAdapter.PosterViewHolder) {
            ScrollImageAdapter.PosterViewHolder viewHolder = (ScrollImageAdapter.PosterViewHolder)holder;
            ImageInfo imageInfo = viewHolder.posterImage.getImageInfo();
            if (imageInfo instanceof CloseableAnimatedImage) {
                CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage)imageInfo;
                createGifFile(closeableAnimatedImage, poster, callback);
            }
        }
    }

    /**
     * The bitmap takes its size from the view's current laid-out width and height, not from the
     * layout params. The params width is halved before drawing and doubled back afterwards, which
     * leaves an even width unchanged.
     */
    private Bitmap captureBitmap(View poster) {
        if (poster == null) {
            return null;
        }
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width /= 2;
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        poster.draw(canvas);
        params.width *= 2; // 将尺寸还原
        return bitmap;
    }

    /**
     * Equal URLs always give the same key. A null or empty URL gives "-1", and any other URL gives
     * the decimal String.hashCode, for example a hash of 12345 gives "12345".
     */
    private String buildCacheKey(String url) {
        if (StringUtils.isEmpty(url)) {
            return "-1";
        }
        return "" + url.hashCode();
    }

    /**
     * posterWidth is the shorter screen side, so a 1080x2340 screen gives 1080 in either
     * orientation. It must be set before setupViewPager, because view holders and
     * getHorizontalPadding read posterWidth and isPortrait.
     */
    private void applyPosterSizes() {
        int windowWidth = DensityUtils.getScreenWidth(this);
        int windowHeight = DensityUtils.getScreenHeight(this);
        posterWidth = Math.min(windowWidth, windowHeight);
        isPortrait = !PlatformIconResolver.isHorizontal(windowWidth, windowHeight);

        ViewGroup bottomInfoLayout = findViewById(R.id.share_poster_real_bottom_info_layout);
        ViewGroup.LayoutParams bottomParams = bottomInfoLayout.getLayoutParams();
        bottomParams.width = posterWidth;

        ScrollView scrollView = findViewById(R.id.share_poster_real_layout);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.width = posterWidth;
        int uesSpaceDp = 131;
        // 用户名以外已占用的宽度
        int usedSpacePx = DensityUtils.dpToPx(SharePosterMoreImageActivity.this, uesSpaceDp) + measureText(12, "为你推荐");
        // The username keeps whatever remains after 131dp and the measured width of the
        // recommendation label, which sit beside it on the same row of the full-size layout.
        int usernameMaxWidthPx = params.width - usedSpacePx;
        // 用于限制用户名显示的宽度（使用像素）
        TextView username = findViewById(R.id.share_poster_real_username);
        username.setMaxWidth(usernameMaxWidthPx);


        verticalImageView = findViewById(R.id.share_poster_real_imageView_v);
        applyViewSize(verticalImageView, true);
        horizontalImageView = findViewById(R.id.share_poster_real_imageView_h);
        applyViewSize(horizontalImageView, false);
    }

    /**
     * Selection 0 is set without a refresh because nothing is attached yet. Keeping three pages on
     * each side bound lets the transformer show the scaled neighbours.
     */
    private void setupViewPager() {
        // Adapter
        adapter = new ScrollImageAdapter(this);
        pageTransformer = new ScalePageTransformer();
        adapter.setSelectedPosition(0, false);

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(pageTransformer);
        viewPager.setOffscreenPageLimit(3); // 左右各预加载 3 页

        // Page变化监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The offset is recomputed for the newly selected poster before the transformer
                // runs again for this position.
                pageTransformer.setOffset(adapter.getHorizontalPadding(position));
                Logger.log("SharePosterMoreImageActivity--->", "onPageSelected position is " + position);
                trackPageSwipe(position);
                adapter.setSelectedPosition(position, true);
                int size = adapter.getItemCount();
                updatePageIndex(position + 1, size);
                currentPosition = position;
                // Mode 3 refreshes only the top background and the static poster image of the
                // hidden layout; QR and user info are left as they are.
                bindPoster(adapter.getPoster(position), 3);
            }
        });
        viewPager.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    // 滚动到指定页
    private void scrollToPage(final int target) {
        // Called from onDataLoaded after a 100 ms post, so the adapter has items by the time the
        // pager scrolls.
        viewPager.setCurrentItem(target, true);
    }

    // 分享Gif类型海报
    private void shareCachedPoster(ShareBean shareBean, String url) {
        // The cached path is looked up again here. Because this runs on a background thread,
        // sendShare is called off the main thread.
        sendShare(getHostActivity(), shareBean, null, true, cachedFiles.get(url));
    }

    // gif图片存入相册结果回调
    private void onGifSaveResult(boolean result, Uri uri, String filePath) {
        // uri and filePath are not used here; only the boolean result picks the toast.
        if (result) {
            ShareUtils.showToast(getHostActivity(), "保存相册成功");
        } else {
            ShareUtils.showToast(getHostActivity(), "保存相册失败");
        }
    }

    // 调整海报尺寸
    private void applyViewSize(QiyiDraweeView img, boolean isV) {
        // Heights are whole pixels. With posterWidth 1080, vertical gives 1440 (1080*4/3) and
        // horizontal gives 607 (1080*9/16 = 607.5, truncated).
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // 竖图高为宽的4/3，横图高为宽的9/16
        int height = isV ? posterWidth * 4 / 3 : posterWidth * 9 / 16;
        params.width = posterWidth;
        params.height = height;
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    // 保存Gif到相册
    private void saveGifToAlbum(String filePath) {
        // The file name is the current time in milliseconds plus ".gif", so each save writes a new
        // album entry even for the same cached file.
        PermissionRequest.Builder builder = new PermissionRequest.Builder(getHostActivity());
        PermissionRequest savePermission = builder.setMimeType("image/*")
            .setSceneType(2)
            .setFilePath(filePath)
            .setFileName(System.currentTimeMillis() + ".gif")
            .setCallback((result, uri, Name) -> onGifSaveResult(result, uri, Name))
            .build();
        PermissionSceneUtils.request(savePermission);
    }

    // 滑动统计Log
    private void trackPageSwipe(int position) {
        // The bean's position is updated on every selection, including the first one, which sends
        // no pingback. Direction is decided against the last selection: 2 then 3 gives swipe_next,
        // 3 then 1 gives swipe_front, and a repeat of the same position also counts as
        // swipe_front.
        shareBean.setPosition(position);
        if (lastPosition == -1) {
            lastPosition = position;
            return;
        }
        String block = position > lastPosition ? "swipe_next" : "swipe_front";
        lastPosition = position;
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean), getStatKey(), block, "20", "", shareBean);
    }

    /**
     * In mode 1 the visibility set in initViews (GONE) is left alone. Otherwise, for example,
     * index 3 with total 10 shows "3/10", and a total of 0 hides the view.
     */
    private void updatePageIndex(int index, int total) {
        if (mode == 1) { // 如果是名场面不显示
            return;
        }
        if (total > 0) {
            indexText.setVisibility(View.VISIBLE);
            indexText.setText(index + "/" + total);
        } else {
            indexText.setVisibility(View.GONE);
        }
    }

    /**
     * 配置状态栏：设置高度 + 切换亮/暗模式
     */
    private void setupStatusBar() {
        // Any exception from the height lookup or ImmersionBar is swallowed, so a failure leaves
        // the default status bar without stopping initViews. A height of 0 or less keeps the
        // layout's own height.
        try {
            int height = DensityUtils.getStatusBarHeight(SharePosterMoreImageActivity.this);
            if (height > 0) {
                View statusBar = findViewById(R.id.share_poster_new_status_bar);
                statusBar.getLayoutParams().height = height;
            }
            boolean isLightTheme = !ThemeUtils.isAppNightMode(SharePosterMoreImageActivity.this);
            ImmersionBar.with(this)
                .toggleStatusBar(isLightTheme);
        } catch (Exception ignored) {}
    }

    /**
     * The dialog receives the adapter's own posters list and the current position; choices come
     * back through selectListener.
     */
    private void showHighEnergyDialog() {
        SelectHighEnergyDialog dialog = new SelectHighEnergyDialog(SharePosterMoreImageActivity.this,
                                            currentPosition, adapter.posters, selectListener, ShareManager.getRpage(shareBean));
        dialog.show();
    }

    /**
     * isRefresh selects the parts of the hidden full-size layout to rebind: 1 rebinds everything,
     * 2 only the QR code and user info, and 3 the top background and poster image. A null poster
     * changes nothing.
     */
    private void bindPoster(ShareModuleData.Poster poster, int isRefresh) {
        if (poster == null) {
            return;
        }
        if (isRefresh == 1 || isRefresh == 3) {
            // In highlight mode the share platform list is switched to selectedItems for GIF
            // posters and to shareItems otherwise.
            if (mode == 1) {
                boolean isGif = isGifPoster(poster);
                shareAdapter.updateItems(isGif, isGif ? selectedItems : shareItems);
            }
            View topBg = findViewById(R.id.share_real_top_bg_share);
            // The poster tone is combined with the "#D9" alpha prefix; 0xCC5C5F66 is passed to
            // parseColor as the second argument.
            PlatformIconResolver.setTopBgColor(topBg, View.VISIBLE, ColorUtil.parseColor(PlatformIconResolver.withAlpha(poster.getTone(), "#D9"), 0xCC5C5F66), true);
        }
        // GIF posters are skipped here, so the hidden layout keeps whatever static image it showed
        // before.
        if (!isGifPoster(poster) && (isRefresh == 1 || isRefresh == 3)) {
            // 加载海报图像, Gif类型进入这里会导致图片展示不出动图的效果
            ShareImageLoader.loadImage(this, poster.getPosterImage(), new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap data) {
                    // 这里有两个尺寸的view，根据海报布局类型选择其中一个
                    QiyiDraweeView posterImage;
                    // Visibility is switched before the null check, so a null bitmap still hides
                    // the other view but leaves the chosen one without a new image.
                    if (poster.getPicLayout() == 0) {
                        verticalImageView.setVisibility(View.VISIBLE);
                        horizontalImageView.setVisibility(View.GONE);
                        posterImage = verticalImageView;
                    } else {
                        verticalImageView.setVisibility(View.GONE);
                        horizontalImageView.setVisibility(View.VISIBLE);
                        posterImage = horizontalImageView;
                    }
                    if (data == null) {
                        return;
                    }
                    int originalWidth = data.getWidth();
                    int originalHeight = data.getHeight();
                    if (originalWidth <= 0 || originalHeight <= 0) {
                        posterImage.setImageBitmap(data);
                        return;
                    }
                    // 获取已缩放的View尺寸（注意：此时imageView的宽度已经是缩放后的宽度）
                    int scaledViewWidth = posterImage.getLayoutParams().width;
                    // 计算缩放后的高度（用缩放后的宽度和图片原始宽高比计算）
                    int scaledHeight = scaledViewWidth * originalHeight / originalWidth;
                    // 动态更新高度（宽度已自动缩放）
                    ViewGroup.LayoutParams params = posterImage.getLayoutParams();
                    // The height follows the bitmap's aspect ratio at the fixed width; for
                    // example, width 1080 with a 600x900 bitmap gives 1080*900/600 = 1620.
                    params.height = scaledHeight;
                    posterImage.setLayoutParams(params);
                    posterImage.setImageBitmap(data);
                }

                @Override
                public void onFailed(String errorMessage) {
                }
            });
        }
        if (isRefresh == 1 || isRefresh == 2) {
            // The anonymous switch, not the adapter's hideUser, decides here, which keeps the
            // hidden layout in step with the switch.
            boolean noUser = anonymousSwitch.isSelected();
            ImageView qrCode = findViewById(R.id.share_poster_real_qr_code_iv);
            String defaultQRCodeUrl = poster.getQrCode150();
            boolean isLogged = ShareManager.isLogin();
            // The personal QR code is used only when the user is logged in, not anonymous, and the
            // poster has one; otherwise the default QR code is decoded. Both are decoded from
            // base64 rather than fetched.
            String qrCodeUrl = isLogged && !noUser && !StringUtils.isEmpty(poster.getQrCodeReal150())
                    ? poster.getQrCodeReal150() : defaultQRCodeUrl;
            Bitmap qrBitmap = ShareUtils.decodeBase64Bitmap(qrCodeUrl);
            qrCode.setImageBitmap(qrBitmap);

            View bottomUserLayout = findViewById(R.id.share_poster_real_bottom_user_layout);
            TextView videoName = findViewById(R.id.share_poster_real_video_name);
            if (noUser || !isLogged) {
                bottomUserLayout.setVisibility(View.GONE);
                videoName.setMaxLines(2);
                videoName.setText("为你推荐《" + poster.getVideoName() + "》");
            } else {
                bottomUserLayout.setVisibility(View.VISIBLE);
                videoName.setMaxLines(1);
                videoName.setText("《" + poster.getVideoName() + "》");
                ImageView avatar = findViewById(R.id.share_poster_real_user_icon);
                ImageView vipLevel = findViewById(R.id.share_poster_real_user_vip_level);
                TextView username = findViewById(R.id.share_poster_real_username);

                String userIconUrl = ShareManager.getUserIcon();
                if (!StringUtils.isEmpty(userIconUrl)) {
                    ShareImageLoader.loadImage(this, userIconUrl, new BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap data) {
                            // The loaded avatar is cropped to a circle before display; nothing is
                            // shown on failure.
                            Bitmap blurBitmap = BitmapUtils.toCircleBitmap(data);
                            avatar.setImageBitmap(blurBitmap);
                        }
                        @Override
                        public void onFailed(String errorMessage) {

                        }
                    });
                }

                String vipIcon = PassportSpHelper.getVipLevelIconUrl();
                if (!StringUtils.isEmpty(vipIcon)) {
                    vipLevel.setVisibility(View.VISIBLE);
                    // The URL is stored as the view's tag before ImageLoader.loadImage(vipLevel)
                    // is called with only the view.
                    vipLevel.setTag(vipIcon);
                    ImageLoader.loadImage(vipLevel);
                } else {
                    vipLevel.setVisibility(View.GONE);
                }
                username.setText(AbstractPosterActivity.getDefaultUserName());
            }
        }
    }

    /**
     * The pager only ever grows. A requested height of 1500 against a measured 1400 sets 1500,
     * while 1300 is ignored, so the tallest poster seen so far sets the height.
     */
    public void adjustPagerHeight(int height) {
        if (viewPager != null && viewPager.getMeasuredHeight() < height) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    protected void startShare(ShareBean shareBean) {
        // The GIF path uses the same test as isGifPoster. Every other poster, including a null
        // one, goes to the base class share.
        ShareModuleData.Poster poster = adapter.getPoster(currentPosition);
        if (poster != null && mode == 1 && poster.getImageType() == 1) {
            String url = buildCacheKey(poster.getPosterImage());
            if (cachedFiles.containsKey(url)) {
                // A cached GIF is shared without rebuilding it, and the loading state is not
                // touched on this path.
                ThreadUtils2.runInBackground(()-> shareCachedPoster(shareBean, url));
                return;
            }
            String posterUrl = poster.getPosterImage();
            if (StringUtils.isEmpty(posterUrl)) {
                return;
            }
            // Gif类型海报分享
            createGifForPoster(posterUrl, new Callback<String>() {
                private void shareGif(ShareBean bean, String data) {
                    sendShare(getHostActivity(), bean, null, true, data);
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                    dismissLoading();
                    ShareUtils.showToast(getHostActivity(), "分享失败");
                }

                @Override
                public void onSuccess(String data) {
                    // An empty path counts as a failure, and nothing is cached for it.
                    if (StringUtils.isEmpty(data)) {
                        dismissLoading();
                        ShareUtils.showToast(getHostActivity(), "分享失败");
                        return;
                    }
                    // The key is built from posterUrl again rather than reusing url; both come
                    // from the same poster image URL.
                    cachedFiles.put(buildCacheKey(posterUrl), data);
                    ThreadUtils2.runInBackground(() -> shareGif(shareBean, data));
                }
            });
            return;
        }
        super.startShare(shareBean);
    }

    @Override
    public void savePoster() {
        // Mirrors startShare: a cached GIF goes straight to the permission-backed album save,
        // otherwise a GIF is generated first, and non-GIF posters use the base class save.
        ShareModuleData.Poster poster = adapter.getPoster(currentPosition);
        if (poster != null && mode == 1 && poster.getImageType() == 1) {
            String url = buildCacheKey(poster.getPosterImage());
            if (cachedFiles.containsKey(url)) {
                saveGifToAlbum(cachedFiles.get(url));
                return;
            }
            String posterUrl = poster.getPosterImage();
            if (StringUtils.isEmpty(posterUrl)) {
                return;
            }
            // Gif类型海报保存相册
            createGifForPoster(posterUrl, new Callback<String>() {
                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                    dismissLoading();
                    ShareUtils.showToast(getHostActivity(), "保存相册失败");
                }

                @Override
                public void onSuccess(String data) {
                    // Loading is dismissed before the empty check, so it closes on every success
                    // result.
                    dismissLoading();
                    if (StringUtils.isEmpty(data)) {
                        ShareUtils.showToast(getHostActivity(), "保存相册失败");
                        return;
                    }
                    cachedFiles.put(buildCacheKey(posterUrl), data);
                    saveGifToAlbum(data);
                }
            });
            return;
        }
        super.savePoster();
    }

    @Override
    public void onAnonymousChanged(boolean isChecked) {
        // The adapter posts an anonymous payload refresh to all items when the value changes.
        // bindPoster with 2 then rebuilds the hidden layout's QR code and user info, which read
        // the switch directly.
        adapter.setHideUser(isChecked);
        bindPoster(adapter.getPoster(currentPosition), 2);
    }

    /**
     * ------------------------------------------------------------------------
     *                        Impl AbstractPosterActivity
     * ------------------------------------------------------------------------
     */
    protected ArrayList<ShareModuleData.Poster> getPosterList() {
        // Returns null when there is no module data. Mode 1 uses the highlight poster list, every
        // other mode the regular poster list.
        ShareModuleData shareData = ShareSessionState.getInstance().getModuleData();
        ArrayList<ShareModuleData.Poster> result = null;
        if (shareData != null) {
            result = mode == 1 ? shareData.getHighEnergyPosters() : shareData.getPosterList();
        }
        return result;
    }

    @Override
    protected String getStatKey() {
        // Highlight mode uses its own statistics key for all pingbacks sent with getStatKey,
        // including swipe and select events.
        return mode == 1 ? "lyric_share" : super.getStatKey();
    }

    @Override
    protected boolean isNewStyle() {
        return false;
    }

    /**
     * Needs mode 1, a non-null poster and image type 1. Every GIF branch in this class and in the
     * adapter goes through this test or the same condition.
     */
    public boolean isGifPoster(ShareModuleData.Poster poster) {
        return mode == 1 && poster != null && poster.getImageType() == 1;
    }

    /**
     * ------------------------------------------------------------------------
     *                      Override AbstractPosterActivity
     * ------------------------------------------------------------------------
     */

    @Override
    public void onBackPressed() {
        // The base class runs first. If GIF generation is still running, the flag is reset and the
        // share cache is cleared.
        super.onBackPressed();
        if (saving) {
            saving = false;
            ShareCacheHelper.getInstance().clearCache();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button and the highlight selector register this activity as their click
        // listener.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onCancel();
        } else if (id == R.id.share_poster_high_energy_select_layout) {
            showHighEnergyDialog();
            ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean), getStatKey(), "select_highlight", "20", "", shareBean);
        }
    }

    @Override
    protected void onDestroy() {
        // Each cached GIF path is deleted if it exists, and errors per file are ignored. The map
        // itself is not cleared.
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // 删除生成的Gif文件
        if (!cachedFiles.isEmpty()) {
            for (String key : ((AbstractMap<String, String>) cachedFiles).keySet()) {
                String filePath = cachedFiles.get(key);
                if (!StringUtils.isEmpty(filePath)) {
                    try {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    @Override
    protected Activity getHostActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_poster_more_image_activity;
    }

    @Override
    @NonNull
    public ScrollView getScrollView() {
        return findViewById(R.id.share_poster_real_layout);
    }

    @Override
    protected boolean isDataReady() {
        // Data counts as ready only when module data exists and the list chosen by the current
        // mode is non-empty.
        ShareModuleData shareData = ShareSessionState.getInstance().getModuleData();
        boolean hasPosterData = shareData != null && !CollectionUtils.isEmpty(getPosterList());
        Logger.log("SharePosterMoreImageActivity--->", "hasPosterData is " + hasPosterData);
        return hasPosterData;
    }

    @Override
    public void onDataLoaded() {
        // The status is sent before the adapter check, so it goes out even when setup cannot
        // continue.
        ShareDeliver3.deliverShareStatus(shareBean, 1, "poster", "");
        ShareModuleData shareData = ShareSessionState.getInstance().getModuleData();
        if (adapter == null || shareData == null) {
            return;
        }
        // hideUser is set before setPosters so that the first full bind already uses the switch
        // state.
        adapter.setHideUser(anonymousSwitch.isSelected());
        List<ShareModuleData.Poster> data = getPosterList();
        adapter.setPosters(data);

        int size = CollectionUtils.isEmpty(data) ? 0 : data.size();
        updatePageIndex(1, size);
        Logger.log("SharePosterMoreImageActivity--->", "initData size  is " + size);
        // 默认展示第一页
        if (size > 0) {
            // The hidden layout is filled from the first poster with mode 1 (everything), because
            // onPageSelected may not have run yet.
            bindPoster(adapter.getPoster(0), 1);
        }

        // 定位到当前海报页
        if (mode == 1 && !CollectionUtils.isEmpty(data)) {
            ShareModuleData curShareData = ShareSessionState.getInstance().getModuleData();
            // The poster to open is the first whose tvid equals the module data id. With no match,
            // or a match at index 0, the pager stays on page 0.
            String vid = curShareData != null ? curShareData.getId() : "";
            if (StringUtils.isEmpty(vid)) {
                return;
            }

            int targetIndex = 0;
            for (int i = 0; i < data.size(); i++) {
                ShareModuleData.Poster poster = data.get(i);
                if (poster != null && vid.equals(poster.getTvid())) {
                    targetIndex = i;
                    break;
                }
            }

            if (targetIndex != 0) {
                final int target = targetIndex;
                viewPager.postDelayed(()-> scrollToPage(target), 100);
            }
        }
    }

    /**
     * Both null checks let callers pass a bitmap taken from an unset or non-bitmap drawable
     * without effect.
     */
    public void showBlurBackground(Bitmap bitmap) {
        if (bitmap != null && blurImageView != null) {
            blurImageView.setVisibility(View.VISIBLE);
            blurImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void initViews() {
        // The mode extra defaults to 0, meaning official posters. It must be read first, because
        // titles, visibility, stat keys and the poster list all depend on it.
        mode = getIntent().getIntExtra("SHARE_POSTER_PAGE_TYPE", 0);
        TextView portraitTitle = findViewById(R.id.share_poster_title);
        View rootView = findViewById(R.id.poster_root_view);
        rootView.setBackgroundResource(ThemeUtils.isAppNightMode(this) ?
                        R.drawable.share_page_bg_image_dark : R.drawable.share_page_bg_image_light);
        panelView = findViewById(R.id.ll_poster_loading);
        viewPager = findViewById(R.id.share_poster_view_page2);
        indexText = findViewById(R.id.share_poster_view_page2_index_tv);
        blurImageView = findViewById(R.id.share_poster_real_blur_image);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        if (mode == 1) { // 高能
            portraitTitle.setText("高能名场面");
            indexText.setVisibility(View.GONE);
            findViewById(R.id.share_poster_high_energy_select_layout).setVisibility(View.VISIBLE);
            ImageView highEnergySelectImageView = findViewById(R.id.share_poster_high_energy_select_imageview);
            highEnergySelectImageView.setColorFilter(getResources().getColor(R.color.qy_ali_color_icon_primary));
            findViewById(R.id.share_poster_high_energy_select_layout).setOnClickListener(this);
        } else {
            portraitTitle.setText("官方海报");
            indexText.setVisibility(View.VISIBLE);
            findViewById(R.id.share_poster_high_energy_select_layout).setVisibility(View.GONE);
        }
        // Order matters: sizes come before the pager, because the adapter's holders and padding
        // read posterWidth and isPortrait.
        applyPosterSizes();
        setupViewPager();
        initPlatforms();
        initAnonymousSwitch();
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean), "poster_share", "", "21", "", shareBean);
        setupStatusBar();
        ShareUtils.prepare(this);
    }

    /**
     * Pages shrink to at most 80% scale and alpha away from the centre, and are shifted toward the
     * current page so that neighbours peek in.
     */
    public static class ScalePageTransformer implements ViewPager2.PageTransformer {
        private float pageOffset = 0.0f;
        /**
         * Set from getHorizontalPadding on each page selection; it is subtracted from every page's
         * shift.
         */
        public void setOffset(float offset) {
            this.pageOffset = offset;
        }

        /**
         * 缩放并平移页面，使当前页两侧露出相邻页
         */
        @Override
        public void transformPage(@NonNull View page, float position) {
            // The scale reaches its 0.8 floor once |position| is 0.2 or more, so adjacent pages
            // sit at 0.8 scale and 0.8 alpha.
            float scale = Math.max(0.8f / 1.0f, 1.0f - Math.abs(position)); // 0.8~1.0
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(scale);

            // 获取图片宽度
            View imageView = page.findViewById(R.id.imageView);
            int itemWidth = page.getWidth();

            // 图片宽度（优先用图片自身宽度，没获取到则用ItemView宽度兜底）
            int imgWidth = (imageView != null && imageView.getVisibility() == View.VISIBLE)
                    ? imageView.getWidth() : itemWidth;
            // 计算剩余空白
            float remainingSpace = itemWidth - imgWidth;
            // Half of the space around the image, scaled, is removed so that the visible image
            // moves rather than the whole item.
            float extraSpacePart = remainingSpace * scale * 0.5f;

            // 步骤1：居中修正
            float baseTranslation = -itemWidth * (1 - scale) / 2f - extraSpacePart;
            // 步骤2：在基础位移上减去offset，再加上间距
            float finalTranslation = baseTranslation - pageOffset + gapPx;
            // 位移随页面位置线性变化
            page.setTranslationX(position * finalTranslation);
        }

    }

    /**
     * Holds its own copy of the posters and the selected position. Changes are posted to the main
     * looper as payload notifications so that only alpha or user info is rebound.
     */
    public static class ScrollImageAdapter extends RecyclerView.Adapter<ScrollImageAdapter.PosterViewHolder> {
        private final List<ShareModuleData.Poster> posters = new ArrayList<>();
        private int selectedPosition = RecyclerView.NO_POSITION;
        private final Handler handler;
        private final SharePosterMoreImageActivity activity;
        boolean hideUser = false;
        private final String payloadAlpha = "UPDATE_ITEM_ALPHA";
        private final String payloadAnonymous = "UPDATE_ITEM_ANONYMOUS";

        /**
         * Covers the new selection and its neighbours: position 5 gives items 4 to 6, and position
         * 0 gives items 0 to 2.
         */
        private void notifyAlphaChanged(int position) {
            int start = Math.max(0, position - 1);
            int count = Math.min(getItemCount(), 3);
            notifyItemRangeChanged(start, count, payloadAlpha);
        }

        private void notifyUserChanged() {
            notifyItemRangeChanged(0, getItemCount(), payloadAnonymous);
        }

        /**
         * Binds one carousel item. The constructor fixes the image size from the view type, and
         * bind loads either a Fresco animated controller or a static bitmap.
         */
        static class PosterViewHolder extends RecyclerView.ViewHolder {
            public QiyiDraweeView posterImage;
            public ImageView qrCodeImage;
            private final View topBg;
            private final ImageView userIcon;
            private final ImageView vipLevel;
            private final TextView username;
            private final TextView videoName;
            private final View bottomUserLayout;
            private final ImageView blurImage;
            private final RelativeLayout bottomInfoLayout;
            final SharePosterMoreImageActivity activity;

            /**
             * Unselected items drop to 0.5 alpha. Animations start or stop only when withAnimation
             * is true, and the selected item passes its blurred image to the activity background.
             */
            private void updateAlpha(boolean selected, boolean withAnimation) {
                posterImage.setAlpha(selected ? 1.0f : 0.5f);
                float infoAlpha = !selected ? 0.5f : 1.0f;
                bottomInfoLayout.setAlpha(infoAlpha);
                if (withAnimation) {
                    Animatable animatable = posterImage.getController().getAnimatable();
                    if (animatable != null && selected && !animatable.isRunning()) {
                        animatable.start();
                    } else if (animatable != null && !selected && animatable.isRunning()) {
                        animatable.stop();
                    }
                }
                if (activity != null && selected) {
                    activity.showBlurBackground(getBitmapFrom(blurImage));
                }
            }

            /**
             * Uses the same QR code and user rules as the activity's hidden layout, but takes
             * hideUser from the adapter rather than the switch.
             */
            private void bindUserInfo(ShareModuleData.Poster poster, boolean hideUser) {
                if (poster == null) {
                    return;
                }
                boolean isLogged = ShareManager.isLogin();
                String defaultQRCodeUrl = poster.getQrCode150();
                String qrCodeUrl = isLogged && !hideUser && !StringUtils.isEmpty(poster.getQrCodeReal150())
                        ? poster.getQrCodeReal150() : defaultQRCodeUrl;
                Bitmap qrBitmap = ShareUtils.decodeBase64Bitmap(qrCodeUrl);
                qrCodeImage.setImageBitmap(qrBitmap);
                if (hideUser || !isLogged) {
                    bottomUserLayout.setVisibility(View.GONE);
                    videoName.setMaxLines(2);
                    videoName.setText("为你推荐《" + poster.getVideoName() + "》");
                } else {
                    bottomUserLayout.setVisibility(View.VISIBLE);
                    videoName.setMaxLines(1);
                    videoName.setText("《" + poster.getVideoName() + "》");
                    String userIconUrl = ShareManager.getUserIcon();
                    if (!StringUtils.isEmpty(userIconUrl)) {
                        ShareImageLoader.loadImage(QyContext.getAppContext(), userIconUrl, new BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap data) {
                                Bitmap blurBitmap = BitmapUtils.toCircleBitmap(data);
                                userIcon.setImageBitmap(blurBitmap);
                            }
                            @Override
                            public void onFailed(String errorMessage) {

                            }
                        });
                    }
                    String vipIcon = PassportSpHelper.getVipLevelIconUrl();
                    if (!StringUtils.isEmpty(vipIcon)) {
                        vipLevel.setVisibility(View.VISIBLE);
                        vipLevel.setTag(vipIcon);
                        ImageLoader.loadImage(vipLevel);
                    } else {
                        vipLevel.setVisibility(View.GONE);
                    }
                    username.setText(AbstractPosterActivity.getDefaultUserName());
                }
            }

            /**
             * Returns null unless the view currently holds a BitmapDrawable, for example before
             * the blurred image has loaded.
             */
            private Bitmap getBitmapFrom(ImageView imageView) {
                if (imageView == null) return null;
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
                return null;
            }

            /**
             * isSelected is captured in the callback, so the background is updated only if this
             * item was selected when loading started.
             */
            private void loadBlur(String url, ImageView blurImage, boolean isSelected) {
                ShareImageLoader.loadImage(QyContext.getAppContext(), url, new ImageCallback(this, blurImage, isSelected));
            }

            /**
             * A null view or empty URL returns early. Otherwise the load is started through
             * ShareManager.runAsync.
             */
            private void loadBlurAsync(ImageView imageView, String posterImage, boolean isSelected) {
                if (imageView == null || StringUtils.isEmpty(posterImage)) {
                    return;
                }
                ShareManager.runAsync(() -> loadBlur(posterImage, imageView, isSelected));
            }

            /**
             * Alpha is set at once from selected; the image, top background, user info and blur
             * are then loaded. A null poster leaves the previous contents in place.
             */
            public void bind(ShareModuleData.Poster poster, boolean hideUser, boolean selected) {
                if (poster == null) {
                    return;
                }
                posterImage.setAlpha(selected ? 1.0f : 0.5f);
                float infoAlpha = !selected ? 0.5f : 1.0f;
                bottomInfoLayout.setAlpha(infoAlpha);
                if (activity.isGifPoster(poster)) {
                    // Autoplay starts the animation on load, and the listener then starts or stops
                    // it according to the selected value captured at bind time.
                    PipelineDraweeControllerBuilder controller = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder();
                    controller.setUri(Uri.parse(poster.getPosterImage()));
                    controller.setAutoPlayAnimations(true);
                    BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            if  (imageInfo != null) {
                                // 获取图片原始宽高
                                int originalWidth = imageInfo.getWidth();
                                int originalHeight = imageInfo.getHeight();
                                // The height follows the image's aspect ratio at the view's
                                // laid-out width; the pager is then offered that height plus 54dp
                                // for the info bar.
                                if (originalWidth > 0 && originalHeight > 0) {
                                    // 获取已缩放的View尺寸（注意：此时imageView的宽度已经是缩放后的宽度）
                                    int scaledViewWidth = posterImage.getWidth();
                                    // 计算缩放后的高度（用缩放后的宽度和图片原始宽高比计算）
                                    int scaledHeight = scaledViewWidth * originalHeight / originalWidth;
                                    // 动态更新高度（宽度已自动缩放）
                                    ViewGroup.LayoutParams params = posterImage.getLayoutParams();
                                    params.height = scaledHeight;
                                    posterImage.setLayoutParams(params);
                                    if (!activity.isFinishing()) {
                                        activity.adjustPagerHeight(scaledHeight + DensityUtils.dpToPx(54));
                                    }
                                }
                            }
                            // 根据是否选中播放或停止动图
                            if (selected && animatable != null) {
                                animatable.start();
                            } else if (!selected && animatable != null) {
                                animatable.stop();
                            }
                        }
                    };
                    controller.setControllerListener(listener);
                    AbstractDraweeController abstractDraweeController = controller.build();
                    posterImage.setController(abstractDraweeController);
                } else {
                    // 加载海报图像
                    ShareImageLoader.loadImage(activity, poster.getPosterImage(), new BitmapCallback() {
                        // Adds the same 54dp for the info bar as the animated path.
                        private void adjustHeight(int height) {
                            activity.adjustPagerHeight(height + DensityUtils.dpToPx(54));
                        }

                        @Override
                        public void onSuccess(Bitmap data) {
                            if (data == null) {
                                return;
                            }
                            // Only when the bitmap does not match the poster's declared layout is
                            // the height recomputed; otherwise the constructor's 3:4 or 16:9 size
                            // is kept.
                            if (!PlatformIconResolver.isLayoutCompatible(poster.getPicLayout() == 0, data.getWidth(), data.getHeight())) {
                                int originalWidth = data.getWidth();
                                int originalHeight = data.getHeight();
                                if (originalWidth > 0 && originalHeight > 0) {
                                    // 计算缩放后的高度（用缩放后的宽度和图片原始宽高比计算）
                                    int scaledHeight = posterImage.getLayoutParams().width * originalHeight / originalWidth;
                                    // 动态更新高度（宽度已自动缩放）
                                    ViewGroup.LayoutParams params = posterImage.getLayoutParams();
                                    params.height = scaledHeight;
                                    posterImage.setLayoutParams(params);
                                    if (!activity.isFinishing()) {
                                        // 动态更新分享面板高度，需要在主线程
                                        activity.runOnUiThread(() -> adjustHeight(scaledHeight));
                                    }
                                }
                            }
                            posterImage.setImageBitmap(data);
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                        }
                    });
                }
                // Inside items the top background is passed GONE, while the hidden layout passes
                // VISIBLE with the same colour.
                PlatformIconResolver.setTopBgColor(topBg, View.GONE, ColorUtil.parseColor(PlatformIconResolver.withAlpha(poster.getTone(), "#D9"), 0xCC5C5F66), true);
                bindUserInfo(poster, hideUser);
                loadBlurAsync(blurImage, poster.getPosterImage(), selected);
            }
    
            /**
             * maxWidthPx is the activity's posterWidth. type is the poster's picLayout: 0 gives
             * 3:4, any other value gives 16:9.
             */
            public PosterViewHolder(@NonNull View itemView, int type, int maxWidthPx, SharePosterMoreImageActivity activity) {
                super(itemView);
                this.activity = activity;
                posterImage = itemView.findViewById(R.id.imageView);
                qrCodeImage = itemView.findViewById(R.id.share_poster_qr_code_iv);
                topBg = itemView.findViewById(R.id.top_bg_share);
                userIcon = itemView.findViewById(R.id.poster_user_icon);
                username = itemView.findViewById(R.id.poster_username);
                vipLevel = itemView.findViewById(R.id.poster_user_vip_level);
                videoName = itemView.findViewById(R.id.share_poster_video_name);
                bottomUserLayout = itemView.findViewById(R.id.share_poster_bottom_user_layout);
                blurImage = itemView.findViewById(R.id.blur_image);
                bottomInfoLayout = itemView.findViewById(R.id.share_poster_bottom_info_layout);
                // With posterWidth 1080 in portrait (scale 0.8), a 3:4 item is 864x1152. In
                // landscape (scale 0.64) the width is 691, and a 16:9 item is then 691x388.
                float scale = activity.isPortrait ? 0.8f : 0.64f;
                // 设置海报宽高（根据是否竖图调整高度）
                int imgWidth, imgHeight;
                if (type == 0) {
                    // 竖图 3:4
                    imgWidth = (int)(maxWidthPx * scale);
                    imgHeight = imgWidth * 4 / 3; // 3:4比例
                } else {
                    // 横图 16:9
                    imgWidth = (int)(maxWidthPx * scale);
                    imgHeight = imgWidth * 9 / 16; // 16:9比例
                }

                ViewGroup.LayoutParams params = posterImage.getLayoutParams();
                params.width = imgWidth;
                params.height = imgHeight;
                ViewGroup.LayoutParams bottomParams = bottomInfoLayout.getLayoutParams();
                // 底部信息栏宽度与海报一致
                bottomParams.width = imgWidth;

                // 用于限制用户名显示的宽度（使用像素）
                int uesSpaceDp = 110;
                // 用户名以外已占用的宽度
                int usedSpacePx = DensityUtils.dpToPx(activity, uesSpaceDp) + measureText(9, "为你推荐");
                // Items reserve 110dp plus the recommendation label measured at size 9, slightly
                // less than the 131dp the full-size layout uses.
                int usernameMaxWidthPx = imgWidth - usedSpacePx;
                username.setMaxWidth(usernameMaxWidthPx);
            }
        }

        public ScrollImageAdapter(SharePosterMoreImageActivity activity) {
            this.activity = activity;
            // The handler is bound to the activity's main looper, so posted notifications run
            // later on the UI thread instead of inside the caller's current callback.
            this.handler = new Handler(activity.getMainLooper());
        }

        @Override
        public int getItemCount() {
            return posters.size();
        }

        /**
         * The poster's picLayout is the view type, so vertical and horizontal posters never reuse
         * each other's sized holders. Out-of-range positions and null posters give 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < getItemCount()) {
                ShareModuleData.Poster poster = posters.get(position);
                return poster != null ? poster.getPicLayout() : 0;
            } else {
                return 0;
            }
        }

        /**
         * 计算CurrentItem两侧的空白
         */
        public float getHorizontalPadding(int position) {
            // Example with posterWidth 1080 in portrait and gapPx 30: scaled width 864, spare
            // 1080-180 = 900, padding (900-864)/2 = 18. If spare is not larger than the scaled
            // width, the result is 0.
            ShareModuleData.Poster poster = getPoster(position);
            if (poster == null) {
                return 0;
            }
            int leftMarginPx = activity.posterWidth;
            // 缩放系数
            float scale = activity.isPortrait ? 0.8f : 0.64f;
            // 缩放后海报宽度
            float leftWidth = leftMarginPx * scale;
            // 减掉两边间隙
            int pageMarginPx = 6 * gapPx;
            float spareSpace = activity.posterWidth - pageMarginPx;
            float horizontalPadding = 0;
            if (spareSpace > leftWidth) {
                horizontalPadding = (spareSpace - leftWidth) / 2.0F;
            }
            return horizontalPadding;
        }

        /**
         * Returns null for an empty list or an out-of-range position, so callers such as
         * onPageSelected and startShare must accept null.
         */
        public ShareModuleData.Poster getPoster(int position) {
            if (CollectionUtils.isEmpty(posters)) {
                return null;
            }
            return (position >= 0 && position < getItemCount()) ? posters.get(position) : null;
        }

        /**
         * Skipped while the activity is finishing, so no image loads start during teardown.
         */
        @Override
        public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
            if (activity.isFinishing()) {
                return;
            }
            if (position >= 0 && position < getItemCount()) {
                holder.bind(posters.get(position), hideUser, position == selectedPosition);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PosterViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (activity.isFinishing()) {
                return;
            }
            // With no payload, the item does a full bind. Duplicate payloads from merged
            // notifications are collapsed into a set so that each kind is handled once.
            if (CollectionUtils.isEmpty(payloads)) {
                onBindViewHolder(holder, position);
                return;
            }
            Set<String> payloadSet = new HashSet<>();
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    payloadSet.add((String)payload);
                }
            }
            for (String payload : payloadSet) {
                if (payloadAlpha.equals(payload)) {
                    if (position >= 0 && position < getItemCount()) {
                        ShareModuleData.Poster poster =  getPoster(position);
                        boolean isGif = activity.isGifPoster(poster);
                        // Animations are toggled only for GIF posters; static posters change alpha
                        // only.
                        holder.updateAlpha(position == selectedPosition, isGif);
                    }
                } else if (payloadAnonymous.equals(payload)) {
                    if (position >= 0 && position < getItemCount()) {
                        holder.bindUserInfo(getPoster(position), hideUser);
                    }
                }
            }

        }

        /**
         * Every view type inflates the same layout; the type only changes the sizing in the holder
         * constructor.
         */
        @NonNull
        @Override
        public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scroll_poster_item_vertical, parent, false);
            return new PosterViewHolder(item, viewType, activity.posterWidth, activity);
        }

        /**
         * The value is stored at once so full binds see it. The alpha refresh is posted only when
         * needRefresh is true.
         */
        public void setSelectedPosition(int position, boolean needRefresh) {
            selectedPosition = position;
            if (needRefresh) {
                handler.post(() -> notifyAlphaChanged(position));
            }
        }

        /**
         * Repeating the current value sends no notification. Otherwise every item's user info is
         * refreshed.
         */
        public void setHideUser(boolean hideUser) {
            if (this.hideUser == hideUser) {
                return;
            }
            this.hideUser = hideUser;
            handler.post(()-> notifyUserChanged());
        }

        /**
         * A null or empty list is ignored and the previous posters stay. Otherwise the list is
         * replaced and all items are rebound.
         */
        public void setPosters(List<ShareModuleData.Poster> data) {
            if (CollectionUtils.isEmpty(data)) {
                return;
            }
            posters.clear();
            posters.addAll(data);
            notifyDataSetChanged();
        }
    }

}
