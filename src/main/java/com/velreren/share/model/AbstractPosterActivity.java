/*
 * Base activity for a poster-sharing screen that reads a ShareBean from the "bundle" intent extra
 * and closes itself when that bean or its share bundle is absent. Once the bean is present,
 * onCreate sets the subclass layout and calls onDataLoaded, either at once or after
 * SharePosterModel fetches poster data. initPlatforms builds the horizontal platform list and
 * initAnonymousSwitch wires the anonymous toggle. A platform click either saves or shares the
 * poster. Both paths first render the ScrollView content into posterBitmap on the calling thread,
 * then finish the work on a background thread, and sharing returns to the UI thread to hand off to
 * a platform sharer.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.ui.WindowUtils;

import com.velreren.baselib.privacy.permission.MediaSaveRequest;
import com.velreren.baselib.privacy.permission.PermissionSceneUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.bean.ShareItem;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.icommunication.Callback;

import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.factory.ShareQQ;
import com.velreren.share.model.factory.ShareWeiXin;
import com.velreren.share.model.factory.ShareWeibo;
import com.velreren.share.utils.PlatformIconResolver;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.ThreadUtils2;

public abstract class AbstractPosterActivity extends Activity {

    /**
     * Left null by default, so showPanel and hidePanel do nothing until a subclass assigns it.
     */
    protected View panelView = null;

    /**
     * The incoming bean from the intent, replaced by the fetched bean when onCreate's data request
     * succeeds; used for pingbacks and data checks, while shareTo builds a separate bean for the
     * outgoing share.
     */
    protected ShareBean shareBean = null;
    protected ImageView anonymousSwitch = null;

    protected List<ShareItem> shareItems;
    protected ShareAdapter shareAdapter;
    /**
     * initPlatforms only appends to this list, so calling it twice in mode 1 adds the same
     * platforms again.
     */
    protected List<ShareItem> selectedItems = new ArrayList<>();
    /**
     * Value 1 makes initPlatforms preselect wechat, qq and DOWNLOAD_POSTER; other values select
     * nothing.
     */
    protected int mode = 0;

    /**
     * Written on the calling thread by startShare or savePoster and then read by the background
     * task they start; a second click before that task runs overwrites it.
     */
    private Bitmap posterBitmap = null;

    /**
     * 点击单个item时的行为
     */
    private void shareTo(ShareItem shareItem) {

        // Pingback is sent for every click, including the download entry, before the branch below.
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                getStatKey(), ShareUtils.getChannelEventName(shareItem.getPlatform()),
                "20", "", shareBean);

        if ("DOWNLOAD_POSTER".equals(shareItem.getPlatform())) {
            savePoster();
        } else {
            // This local bean shadows the field, and it carries only channel, platform and large
            // image path into the share, not the incoming bean's content.
            final ShareBean shareBean = new ShareBean();
            shareBean.setChannel(shareItem.getPlatform());
            shareBean.setPlatform(shareItem.getPlatform());

            shareBean.setLargeImage(PlatformIconResolver.getLargeImagePath(this));
            ShareResultTransfer.getInstance().setPlatform(shareItem.getPlatform());
            startShare(shareBean);
        }
    }

    /**
     * 点击匿名开关的行为
     */
    private void onAnonymousClick(View ignore) {
        // The switch's selected state is the source of truth; it is flipped, reported, stored in
        // PlatformIconResolver and then passed to the subclass hook.
        final boolean chosen = !anonymousSwitch.isSelected();
        anonymousSwitch.setSelected(chosen);
        ShareDeliver2.deliverClick("half_ply",
                "poster_share",
                chosen ? "open_niming" : "close_niming", "20", "");
        PlatformIconResolver.setAnonymous(chosen);
        onAnonymousChanged(chosen);
    }

    protected abstract int getLayoutId();

    protected abstract Activity getHostActivity();

    /**
     * Returns null by default, and captureScrollView reads child count and width from it, so a
     * subclass that lets users share or save must override this with a laid-out ScrollView.
     */
    protected ScrollView getScrollView() {
        return null;
    }

    protected void onDataLoaded() {

    }

    /**
     * 生成一张分享图片，分享出去
     */
    protected void startShare(final ShareBean shareBean) {
        // The loading indicator shown here is dismissed in sendShare's UI runnable after the
        // platform sharer is called.
        showLoading();

        // The view is drawn into the bitmap here, before the background hop, so the worker only
        // handles file writing and sharing.
        posterBitmap = captureScrollView(getScrollView());
        ThreadUtils2.runInBackground(() -> sharePosterImage(shareBean));
    }

    private void sharePosterImage(ShareBean shareBean) {
        sendShare(getHostActivity(), shareBean, posterBitmap, false, "");
    }

    protected void savePoster() {
        posterBitmap = captureScrollView(getScrollView());

        //点击保存到手机
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                "share_panel", "save_poster", "20", "",
                shareBean);

        ThreadUtils2.runInBackground(this::savePosterToAlbum);
    }

    /**
     * 将生成的图片保存到相册
     */
    private void savePosterToAlbum() {
        // The bitmap is first written through ShareUtils, and that path becomes the source for the
        // media-save request, whose file name is the current millisecond timestamp plus ".jpg".
        final String shareImgPath = ShareUtils.saveImageToAlbum(getHostActivity(), posterBitmap, false);

        PermissionSceneUtils.requestSaveMedia(
                new MediaSaveRequest.Builder(getHostActivity())
                        .mimeType("image/*")
                        .storageType(2)
                        .sourcePath(shareImgPath)
                        .fileName(System.currentTimeMillis() + ".jpg")
                        .callback(this::onSaveResult)
                        .build());
    }

    /**
     * Only the success flag is used; the Uri and path of the saved file are ignored.
     */
    private void onSaveResult(boolean success, Uri fileUri, String filePath) {
        if (success) {
            ShareUtils.showToast(getHostActivity(), "保存相册成功");
        } else {
            ShareUtils.showToast(getHostActivity(), "保存相册失败");
        }
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        return ShareUtils.saveImageToAlbum(this, bitmap, false);
    }

    /**
     * For a GIF the given path is used as-is and no bitmap is written; otherwise the bitmap is
     * saved and its path becomes the channel image, with share type 4 for GIF and 3 otherwise. The
     * only caller here passes isGif false, so type 3.
     */
    protected void sendShare(Context context, final ShareBean shareBean,
                             final Bitmap shareImgBmp, boolean isGif, String gifPath) {
        // 大图地址
        String largeImage = isGif ? gifPath : saveBitmapToFile(shareImgBmp);

        if (isGif) {
            shareBean.setGifImgPath(gifPath);
        } else {
            shareBean.setChannelImgUrlOrPath(largeImage);
        }

        shareBean.setChannelShareType(isGif ? 4 : 3);

        // Only result code 1 closes the screen; any other code leaves the poster open for another
        // attempt.
        ShareResultTransfer.getInstance().setResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultCode, String platformName, String msg) {
                if (resultCode == 1) {
                    finish();
                }
            }
        });

        // Called from a background thread, so the sharer runs on the UI thread. wechat and
        // wechatpyq go to ShareWeiXin, qq and qqsp to ShareQQ, and every other platform, xlwb
        // included, to ShareWeibo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("wechat".equals(shareBean.getPlatform())
                        || "wechatpyq".equals(shareBean.getPlatform())) {
                    new ShareWeiXin().shareSafely(context, shareBean);
                } else if ("qq".equals(shareBean.getPlatform())
                        || "qqsp".equals(shareBean.getPlatform())) {
                    new ShareQQ().shareSafely(context, shareBean);
                } else {
                    new ShareWeibo().shareSafely(context, shareBean);
                }

                dismissLoading();
            }
        });
    }

    /**
     * 生成平台对应的ShareItem列表
     */
    private List<ShareItem> buildShareItems(List<String> platforms) {

        // Night mode is read once per build and only matters for the old style icons.
        final boolean isNightMode = ThemeUtils.isAppNightMode(this);
        List<ShareItem> shareItems = new ArrayList<>();

        for (String platform : platforms) {
            // There is no default branch, so a platform string outside these six cases adds no
            // item and the result can be shorter than the input.
            switch (platform) {
                // 微信好友
                case "wechat":
                    // When isNewStyle is true the fixed dark icon is used; otherwise ShareUtils
                    // picks an icon by platform and night mode.
                    shareItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends,
                            isNewStyle() ? R.drawable.share_login_wx_dark_new : ShareUtils.getShareIconRes(isNightMode, "wechat")));
                    break;
                // 朋友圈
                case "wechatpyq":
                    shareItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan,
                            isNewStyle() ? R.drawable.share_login_pyq_dark_new : ShareUtils.getShareIconRes(isNightMode, "wechatpyq")));
                    break;
                // QQ
                case "qq":
                    shareItems.add(new ShareItem("qq", R.string.sns_title_qq,
                            isNewStyle() ? R.drawable.share_login_qq_dark_new : ShareUtils.getShareIconRes(isNightMode, "qq")));
                    break;
                // QQ空间
                case "qqsp":
                    shareItems.add(new ShareItem("qqsp", R.string.sns_title_qzone,
                            isNewStyle() ? R.drawable.share_login_qzone_dark_new : ShareUtils.getShareIconRes(isNightMode, "qqsp")));
                    break;
                // 微博
                case "xlwb":
                    shareItems.add(new ShareItem("xlwb", R.string.sns_title_weibo,
                            isNewStyle() ? R.drawable.share_login_sina_dark_new : ShareUtils.getShareIconRes(isNightMode, "xlwb")));
                    break;
                // 下载海报
                case "DOWNLOAD_POSTER":
                    shareItems.add(new ShareItem("DOWNLOAD_POSTER", R.string.share_poster_download_image,
                            R.drawable.poster_download));
                    break;
            }
        }
        return shareItems;
    }

    protected void initViews() {

    }

    /**
     * 检查数据是否已准备好
     */
    protected boolean isDataReady() {
        // When this returns false, onCreate requests the poster data instead of calling
        // onDataLoaded at once.
        return SharePosterModel.hasPosterData(shareBean);
    }

    /**
     * 初始化平台item
     */
    protected void initPlatforms() {
        // Requires setContentView to have run, since the RecyclerView is looked up in the content
        // layout.
        final RecyclerView recyclerView = findViewById(R.id.rcv_platforms);
        // This bean exists only to list the five candidate channels for SharePlatformsHelper.
        final ShareBean platformBean = new ShareBean();
        platformBean.setCustomizedSharedItems(
                "wechat",
                "wechatpyq",
                "qq",
                "qqsp",
                "xlwb");
        // The returned list has an element inserted next, so it must be mutable.
        final List<String> platforms = SharePlatformsHelper.getSharedChannels(this, platformBean);
        // 增加下载海报到本地
        platforms.add(0, "DOWNLOAD_POSTER");

        shareItems = buildShareItems(platforms);
        if (mode == 1) {
            for (ShareItem si : shareItems) {
                if (si != null && ("wechat".equals(si.getPlatform())
                        || "qq".equals(si.getPlatform())
                        || "DOWNLOAD_POSTER".equals(si.getPlatform()))) {
                    selectedItems.add(si);
                }
            }
        }
        shareAdapter = new ShareAdapter(this, shareItems);

        // Spacing and the decoration's count use platforms.size(), which counts every string
        // including ones buildShareItems skipped; for example, six entries give 8dp spacing.
        final int itemSpacing = calcItemSpacing(platforms.size());

        final ShareItemDecoration decoration = new ShareItemDecoration(itemSpacing, platforms.size());
        recyclerView.addItemDecoration(decoration);

        shareAdapter.setItemNightBg(R.drawable.share_item_bg_poster);
        // The new style always uses night styling for items, whatever the app theme.
        if (isNewStyle()) {
            shareAdapter.setNight(true);
        } else {
            shareAdapter.setNight(ThemeUtils
                    .isAppNightMode(QyContext.getAppContext()));
        }
        final LinearLayoutManager lm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(shareAdapter);

        shareAdapter.setOnItemOnClickListener(this::shareTo);
    }

    protected boolean isNewStyle() {
        return true;
    }

    protected void initAnonymousSwitch() {
        // In the old style the switch image follows night mode; the new style keeps the layout's
        // image. Logged-out users get the switch and its label hidden with no click listener,
        // while logged-in users see the stored anonymous state restored.
        anonymousSwitch = findViewById(R.id.share_poster_anonymous_switch);
        if (!isNewStyle()) {
            final boolean isNightMode = ThemeUtils
                    .isAppNightMode(QyContext.getAppContext());
            if (isNightMode) {
                anonymousSwitch.setImageResource(R.drawable.share_anonymous_switch_bg_dark);
            } else {
                anonymousSwitch.setImageResource(R.drawable.share_anonymous_switch_bg);
            }
        }
        if (!ShareManager.isLogin()) {
            anonymousSwitch.setVisibility(View.GONE);
            findViewById(R.id.share_poster_anonymous_switch_text).setVisibility(View.GONE);
        } else {
            anonymousSwitch.setSelected(PlatformIconResolver.isAnonymous());
            anonymousSwitch.setOnClickListener(this::onAnonymousClick);
        }
    }

    protected void onAnonymousChanged(boolean chosen) {

    }

    protected void showPanel() {
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    protected void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        ShareUtils.showLoading(this,
                getString(R.string.share_handing_image));
    }

    protected void dismissLoading() {
        // Posted to the UI thread so it can be called from sendShare's runnable or any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoading();
            }
        });
    }

    protected void onCancel() {
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                getStatKey(), "cancel",
                "20", "", shareBean);
        finish();
    }

    protected String getStatKey() {
        return "poster_share";
    }

    /**
     * Returns a fixed placeholder name when the user name is null or empty.
     */
    public static String getDefaultUserName() {
        final String nickname = ShareManager.getUserName();
        if (!StringUtils.isEmpty(nickname)) {
            return nickname;
        }
        return "示例用户";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A missing intent or a missing "bundle" extra closes the screen. The status report then
        // runs with the shareBean field still null, because it has not been read yet.
        Bundle bundle = intent != null ? intent.getBundleExtra("bundle") : null;

        if (bundle == null) {
            finish();
            ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "bundle_null");
            return;
        }
        // The bundle needs ShareBean's class loader to unmarshal the parcelable under "bean".
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = bundle.getParcelable("bean");

        // Both a missing bean and a bean without a share bundle close the screen with different
        // status reasons.
        if (shareBean == null || shareBean.getShareBundle() == null) {
            DebugLog.e("AbstractPosterActivity--->", "sharePoster share bundle is null");
            ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "share_bundle_null");
            finish();
            return;
        }
        WindowUtils.setScreenMode(this, 1);
        setContentView(getLayoutId());
        // initViews runs after the layout is set and before onDataLoaded, which is either called
        // right away or from the request callback.
        initViews();

        if (isDataReady()) {
            onDataLoaded();
        } else {
            // On success the fetched bean replaces the field. On failure the failure object is
            // appended to "data_null" in the report and the screen closes.
            SharePosterModel.requestPosterData(true, shareBean, new Callback<ShareBean>() {
                @Override
                public void onSuccess(ShareBean data) {
                    shareBean = data;
                    onDataLoaded();
                }

                @Override
                public void onFail(Object o) {
                    ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "data_null" + o);
                    finish();
                }
            });
        }
    }

    /**
     * Zero or one item gives no spacing; otherwise 8dp is converted to pixels, for example 16px at
     * density 2.
     */
    private int calcItemSpacing(int itemNum) {
        if (itemNum <= 1) {
            return 0;
        }
        return DensityUtils.dp2px(this, 8f);
    }

    /**
     * Height is the sum of all child heights, so the whole scrolled content is captured, not just
     * the visible part. Width is the ScrollView's own width. A zero width or height makes
     * Bitmap.createBitmap throw, and ARGB_8888 costs 4 bytes per pixel, so 1080 by 3000 is about
     * 13 MB.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
