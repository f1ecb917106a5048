/*
 * Shows a share poster filled from the bundle inside a ShareBean, and lets the user save it to the
 * album or send it to a chat or social platform. onCreate reads the bean, builds the views, then
 * renders at once or first fetches poster data through SharePosterModel. Every field is bound
 * twice: once to the visible preview and once to a copy inside the share_poster_layout ScrollView.
 * That ScrollView is drawn into a bitmap for saving and sharing. After the poster image arrives, a
 * blurred copy is built off the UI thread and becomes the root background, which ends the loading
 * state; posterBitmap carries each capture from the UI thread to the background save or share.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionChecker2;
import com.velreren.baselib.utils.image.BitmapUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.ui.WindowUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.bean.ShareItem;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.factory.ShareQQ;
import com.velreren.share.model.factory.ShareWeiXin;
import com.velreren.share.model.factory.ShareWeibo;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.ThreadUtils2;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.permission.PermissionPopupWindow;
import org.velreren.video.module.icommunication.Callback;

public class SharePosterActivity extends Activity implements View.OnClickListener {
    /**
     * Source of every poster text, image URL, colour and QR value, read through getShareBundle();
     * it is replaced by the fetched result when data has to be requested.
     */
    private ShareBean shareBean;
    private View rootView;
    /**
     * Set by showPermissionPopup from a posted runnable and cleared by dismissPermissionPopup once
     * the permission result arrives.
     */
    private PopupWindow permissionPopup;
    private QiyiDraweeView posterImageView;
    private View loadingView;
    /**
     * Latest capture of the share layout, written on the UI thread just before the background save
     * or share reads it.
     */
    private Bitmap posterBitmap;
    /**
     * Read only by the request code 100 branch of onRequestPermissionsResult, where it is shared
     * together with posterBitmap.
     */
    private ShareBean pendingShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or missing "bundle" extra ends the activity and reports status 2 with
        // reason "bundle_null".
        Bundle bundle = getIntent() != null ? getIntent().getBundleExtra("bundle") : null;
        if (bundle == null) {
            finish();
            ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "bundle_null");
            return;
        }
        // Setting the class loader lets getParcelable create ShareBean instances from the parcel;
        // without it the framework's default loader may not find the class.
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = bundle.getParcelable("bean");
        // Both the bean and its inner bundle are required, because every bind step below reads
        // from getShareBundle().
        if (shareBean == null || shareBean.getShareBundle() == null) {
            DebugLog.e("SharePosterActivity--->", "sharePoster share bundle is null");
            ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "share_bundle_null");
            finish();
            return;
        }
        WindowUtils.setScreenMode(this, 1);
        setContentView(R.layout.share_activity_poster);
        // View setup runs before poster data is known, since sizing, the save button, the platform
        // list and the user icon do not depend on it.
        setupViews();
        // With data present the poster renders at once; otherwise the fetched bean replaces
        // shareBean before rendering, and a failure reports status 2 with "data_null" plus the
        // error, then finishes.
        if (SharePosterModel.hasPosterData(shareBean)) {
            renderPoster();
        } else {
            SharePosterModel.requestPosterData(true, shareBean, new Callback<ShareBean>() {
                @Override
                public void onSuccess(ShareBean result) {
                    shareBean = result;
                    renderPoster();
                }

                @Override
                public void onFail(Object error) {
                    ShareDeliver3.deliverShareStatus(shareBean, 2, "poster", "data_null" + error);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view has this activity as its listener (see findViews).
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Texts and backgrounds are set before the image load starts; status 1 is reported as soon as
     * that load begins, not when the image arrives.
     */
    private void renderPoster() {
        bindTextViews();
        setupTextBackground();

        //底部文案背景为白色
        setupBottomBackground();
        loadQrCode();
        loadPosterImage();
        ShareDeliver3.deliverShareStatus(shareBean, 1, "poster", "");
    }

    private void setupViews() {
        findViews();
        setupSaveButton();
        setupPlatformList();
        // The preview is 132 dp narrower than the screen, while the share copy spans the full
        // width.
        setupPosterImageLayout(posterImageView, 132);
        setupPosterImageLayout(sharePosterImageView, 0);
        loadUserIcon();
    }

    /**
     * Copy of the poster image inside the captured layout; it receives the decoded bitmap directly
     * so the capture contains it.
     */
    QiyiDraweeView sharePosterImageView;

    private void findViews() {
        posterImageView = findViewById(R.id.content_poster_img);
        sharePosterImageView = findViewById(R.id.share_content_poster_img);
        loadingView = findViewById(R.id.ll_poster_loading);
        rootView = findViewById(R.id.poster_root_view);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Each field goes to the preview and to its share_ twin so the captured bitmap matches what
     * the user sees; the derived strings are built once and used for both.
     */
    private void bindTextViews() {
        bindText(R.id.poster_title, "post_title");
        bindText(R.id.poster_rank, "post_rank");
        bindText(R.id.poster_describe, "post_describe");
        bindText(R.id.poster_tips, "post_tips");


        bindText(R.id.share_poster_title, "post_title");
        bindText(R.id.share_poster_rank, "post_rank");
        bindText(R.id.share_poster_describe, "post_describe");
        bindText(R.id.share_poster_tips, "post_tips");


        String username = buildUsernameText();
        String tagLine = buildTagLine();
        String actorText = buildActorsText();

        setTextOrHide(R.id.poster_username, username);
        setTextOrHide(R.id.poster_tag, tagLine);
        setTextOrHide(R.id.poster_actor, actorText);

        setTextOrHide(R.id.share_poster_username, username);
        setTextOrHide(R.id.share_poster_tag, tagLine);
        setTextOrHide(R.id.share_poster_actor, actorText);
    }



    /**
     * A missing key yields an empty string, which hides the view.
     */
    private void bindText(@IdRes int id, String bundleKey) {
        setTextOrHide(id, shareBean.getShareBundle().getString(bundleKey, ""));
    }

    /**
     * Joins channel, type and episodes, adding " · " only after a non-empty part. Example: channel
     * "A", type "B", episodes "" gives "A · B · ", trimmed to "A · B"; channel "", type "B",
     * episodes "3" gives "B · 3"; all empty gives "".
     */
    private String buildTagLine() {
        String channel = shareBean.getShareBundle().getString("post_channel", "");
        String type = shareBean.getShareBundle().getString("post_type", "");
        String episodes = shareBean.getShareBundle().getString("post_episodes", "");
        String result = channel + (StringUtils.isEmpty(channel) ? "" : " · ")
                + type + (StringUtils.isEmpty(type) ? "" : " · ")
                + episodes;

        // Three characters is the length of the " · " separator, so exactly one trailing separator
        // is removed.
        return result.endsWith(" · ") ? result.substring(0, result.length() - 3) : result;
    }

    /**
     * A null list gives an empty string and hides the actor view; a non-null empty list still
     * gives the label alone, which is non-empty and so shown.
     */
    private String buildActorsText() {
        ArrayList<String> actors = shareBean.getShareBundle().getStringArrayList("post_actors");
        if (actors != null) {
            // Names are joined with "/", so ["X","Y"] becomes the label followed by "X/Y".
            return "主演: " + TextUtils.join("/", actors);
        }
        return "";
    }

    /**
     * An empty user name is replaced by a fixed default before the fixed suffix is appended, so
     * the result is never empty and the username views are always shown.
     */
    private String buildUsernameText() {
        String userName = ShareManager.getUserName();
        if (StringUtils.isEmpty(userName)) {
            userName = "你的好友";
        }
        return userName + " 倾情推荐";
    }

    /**
     * The loading view is shown first; a blank URL hides it again and leaves no poster image,
     * while a non-blank URL continues to the network load.
     */
    private void loadPosterImage() {
        showLoading();

        String imageUrl = shareBean.getShareBundle().getString("post_img");
        if (ShareUtils.isBlank(imageUrl)) {
            DebugProxy.log("SharePosterActivity--->", "mPosterImageUrl is null ,so show error");
            loadingView.setVisibility(View.GONE);
        } else {
            DebugProxy.log("SharePosterActivity--->", "postImageUrl is : ", imageUrl);
            loadPosterFromUrl(imageUrl);
        }
    }

    /**
     * The layout may lack this view, in which case nothing is styled.
     */
    private void setupBottomBackground() {
        View draweeView = findViewById(R.id.rl_content_bottom_text);
        if (draweeView == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        float radius = DensityUtils.dip2px(this, 8.0f);
        shape.setColor(Color.WHITE);
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
        // corners get 8 dp; this pairs with the top-only rounding of the image above it.
        shape.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        draweeView.setBackground(shape);
    }

    private void setupTextBackground() {
        View posterTextView = findViewById(R.id.rl_poster_text);
        View sharePosterTextView = findViewById(R.id.share_rl_poster_text);
        // The default string is a fully transparent colour.
        String color = shareBean.getShareBundle().getString("post_tune", "#00000000");

        int transparent;
        try {
            // An unparsable "post_tune" value falls back to transparent instead of failing the
            // render.
            transparent = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            DebugProxy.log("SharePosterActivity--->", "load : ", "parseColorError " + e + " color is " + color);
            transparent = Color.TRANSPARENT;
        }
        // With GradientDrawable's default top-to-bottom orientation this fades from clear to the
        // colour over the upper half, then holds the colour.
        int[] gradientColors = new int[]{Color.TRANSPARENT, transparent, transparent};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(gradientColors);
        posterTextView.setBackground(gradientDrawable);
        // One drawable instance is set on both the preview and the share text backgrounds.
        sharePosterTextView.setBackground(gradientDrawable);
    }

    private void setupSaveButton() {
        LinearLayout saveContainer = findViewById(R.id.share_poster_save_image_ll);
        saveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving always goes through the storage permission check first.
                saveWithPermissionCheck();
            }
        });
    }

    private void setupPlatformList() {
        RecyclerView list = findViewById(R.id.rcv_platforms);
        ShareBean bean = new ShareBean();
        // Five fixed channel ids are offered; only the list that getSharedChannels returns drives
        // the items and the spacing.
        bean.setCustomizedSharedItems("wechat", "wechatpyq", "qq", "qqsp", "xlwb");
        List<String> channels = SharePlatformsHelper.getSharedChannels(this, bean);
        ShareAdapter adapter = new ShareAdapter(this, buildShareItems(channels));
        int spacing = calcItemSpacing(channels.size());
        list.addItemDecoration(new ShareItemDecoration(spacing, channels.size()));
        adapter.setNight(true);
        adapter.setItemNightBg(R.drawable.share_item_bg_poster);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        adapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                // A click reports the event, then builds a fresh bean whose channel and platform
                // are the item's platform and records that platform in ShareResultTransfer before
                // sharing.
                ShareDeliver2.deliverClick("half_ply", "poster_share", ShareUtils.getChannelEventName(item.getPlatform()), "20", "");
                ShareBean shareItemBean = new ShareBean();
                shareItemBean.setChannel(item.getPlatform());
                shareItemBean.setPlatform(item.getPlatform());
                ShareResultTransfer.getInstance().setPlatform(item.getPlatform());
                shareWithPoster(shareItemBean);
            }
        });
    }

    private void loadQrCode() {
        // The QR bitmap is decoded from the base64 "post_code" value; an absent key decodes from
        // an empty string.
        Bitmap qrBitmap = ShareUtils.decodeBase64Bitmap(shareBean.getShareBundle().getString("post_code", ""));
        ImageView qrView = findViewById(R.id.poster_qr);
        ImageView shareQrView = findViewById(R.id.share_poster_qr);
        qrView.setImageBitmap(qrBitmap);
        // One bitmap instance serves both QR views.
        shareQrView.setImageBitmap(qrBitmap);
    }

    /**
     * Width is screen width minus the padding and height is 1.5 times that. Example: a 1080 px
     * screen at density 3 with 132 dp (396 px) gives 684 × 1026. An existing hierarchy is reused,
     * otherwise one is built, and only the top corners are rounded by 8 dp.
     */
    private void setupPosterImageLayout(QiyiDraweeView imageView, int paddingDp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = metrics.widthPixels - DensityUtils.dip2px(this, paddingDp);
        int height = width * 3 / 2;
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        RoundingParams roundingParams = new RoundingParams();
        float cornerRadius = DensityUtils.dip2px(this, 8.0F);
        roundingParams.setCornersRadii(cornerRadius, cornerRadius, 0.0F, 0.0F);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = (new GenericDraweeHierarchyBuilder(getResources())).build();
        }

        hierarchy.setRoundingParams(roundingParams);
        imageView.setHierarchy(hierarchy);
    }

    private void loadPosterFromUrl(String imageUrl) {
        // Without network info the loading view is hidden and no image is shown.
        if (!NetworkTypeUtils.hasNetworkInfo(this)) {
            DebugProxy.log("SharePosterActivity--->", "network is not available,so show error page");
            loadingView.setVisibility(View.GONE);
        } else {
            // This is already visible from loadPosterImage; calling again keeps the state
            // consistent for this path.
            showLoading();
            ShareImageLoader.loadImage(this, imageUrl, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (posterImageView == null) {
                        return;
                    }

                    sharePosterImageView.setImageBitmap(bitmap);
                    // The preview loads from the URL through its own Drawee pipeline, while the
                    // share copy got the bitmap directly above.
                    posterImageView.setImageURI(imageUrl);
                    // The loading view stays visible until the blurred background is applied.
                    processPosterBitmap(bitmap);
                }

                @Override
                public void onFailed(String error) {
                    // On failure the tips dialog is dismissed and loading hidden, leaving the
                    // poster without an image or blurred background.
                    QYTips.dismissDialog();
                    DebugProxy.log("SharePosterActivity--->", "load : ", imageUrl, "is error ,so show error page");
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void processPosterBitmap(Bitmap bitmap) {
        final Bitmap processedBitmap = bitmap;
        // Blurring runs through ShareManager.runAsync to keep it off the UI thread;
        // applyBlurBackground posts its result back itself.
        ShareManager.runAsync(new Runnable() {
            @Override
            public void run() {
                applyBlurBackground(processedBitmap);
            }
        });
    }

    private void shareWithPoster(final ShareBean bean) {
        showSharingToast();
        // Capturing draws views, so it happens here on the UI thread; only the save and platform
        // call move to the background.
        posterBitmap = captureScrollView((ScrollView) findViewById(R.id.share_poster_layout));
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                shareBitmapToPlatform(SharePosterActivity.this, bean, posterBitmap);
            }
        });
    }

    /**
     * Height is the sum of the children's heights and width is the ScrollView's own width. Both
     * must be non-zero, so this only works after layout; a zero dimension makes createBitmap
     * throw.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        int totalHeight = 0;

        for(int i = 0; i < scrollView.getChildCount(); ++i) {
            totalHeight += scrollView.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    private void shareBitmapToPlatform(Context context, ShareBean bean, Bitmap bitmap) {
        shareToPlatform(context, bean, bitmap);
    }

    private void saveWithPermissionCheck() {
        String permission;
        // From Android 13 (TIRAMISU) the image media permission is checked; earlier versions check
        // external storage write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }

        if (PermissionChecker2.hasPermission(this, permission)) {
            saveBitmap();
        } else {
            // The explanation popup appears only when the system says a rationale should be shown,
            // but the request is made in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showPermissionPopup();
            }

            // Code 123 is the one onRequestPermissionsResult maps back to saveBitmap.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 123);
        }
    }

    private void saveBitmap() {
        Bitmap bitmap = captureScrollView((ScrollView) findViewById(R.id.share_poster_layout));
        // The field is set before the background task starts, and that task reads the field rather
        // than the local.
        posterBitmap = bitmap;
        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                ShareUtils.saveImageToAlbum(SharePosterActivity.this, SharePosterActivity.this.posterBitmap, true);
            }
        });
    }

    /**
     * Same album save as saveBitmap but with the false flag; the returned string is used as the
     * image path for sharing and is called from the background thread.
     */
    private String saveBitmapToPath(Bitmap bitmap) {
        return ShareUtils.saveImageToAlbum(this, bitmap, false);
    }

    private void applyBlurBackground(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales to 160 × 90 px whatever the source aspect. Example: a 1000 × 1500 bitmap scales
        // by 0.16 × 0.06.
        matrix.postScale((float) 160 / (float) width, (float) 90 / (float) height);
        int blurRadius = DensityUtils.dip2px(this, 3.0F);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Bitmap resultBitmap = BitmapUtils.blur(this, scaledBitmap, blurRadius);
        // The colour mask is drawn into resultBitmap in place before it is shown.
        BitmapUtils.drawColorMask(resultBitmap, -870573285);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Back on the UI thread the dialog is dismissed, the blurred bitmap becomes the
                // root background and loading ends.
                QYTips.dismissDialog();
                BitmapDrawable drawable = new BitmapDrawable(SharePosterActivity.this.getResources(), resultBitmap);
                SharePosterActivity.this.rootView.setBackground(drawable);
                SharePosterActivity.this.hideLoading();
            }
        });
    }

    private void loadUserIcon() {
        final ImageView userIcon = findViewById(R.id.poster_user_icon);
        final ImageView userIconShare = findViewById(R.id.share_poster_user_icon);
        String userIconUrl = ShareManager.getUserIcon();
        // An empty icon URL skips loading and leaves both icon views at their layout default.
        if (!StringUtils.isEmpty(userIconUrl)) {
            ShareImageLoader.loadImage(this, userIconUrl, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // One circular bitmap is set on both the preview and share icons; load
                    // failures are ignored.
                    Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bitmap);
                    userIcon.setImageBitmap(circleBitmap);
                    userIconShare.setImageBitmap(circleBitmap);
                }

                @Override
                public void onFailed(String error) {
                }
            });
        }
    }

    private void showPermissionPopup() {
        if (rootView == null) {
            return;
        }
        // Posting defers creating the popup until the root view's message queue runs, so it
        // attaches to a view that is in the window.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                permissionPopup = PermissionPopupWindow.createPermissionPopupWindow(rootView, "存储权限使用说明", "用于选取内容发布、上传/更换头像、以图搜剧、存储信息等功能。");
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Along with hiding, this reports the display event with the bean's rpage; it is called
        // only after the blurred background is set, so the blank-URL, no-network and failure
        // paths, which hide the view directly, do not report.
        ShareDeliver2.report(shareBean.getRpage(), "poster_share", "", "21", "");
        loadingView.setVisibility(View.GONE);
    }

    private void setTextOrHide(@IdRes int id, String text) {
        TextView textView = findViewById(id);
        // An empty text hides the view; a non-empty text is set without forcing visibility back
        // on.
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Names are mapped to an index and then to an item; unknown names stay at -1 and are skipped,
     * and output order follows the input list.
     */
    private List<ShareItem> buildShareItems(List<String> platforms) {
        List<ShareItem> result = new ArrayList<>();
        for(String platform : platforms) {
            byte index = -1;
            switch(platform) {
                case "wechat":
                    index = 0;
                    break;
                case "wechatpyq":
                    index = 1;
                    break;
                case "qq":
                    index = 2;
                    break;
                case "qqsp":
                    index = 3;
                    break;
                case "xlwb":
                    index = 4;
                    break;
                default:
                    break;
            }

            switch(index) {
                case 0:
                    result.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, R.drawable.share_login_wx_dark_new));
                    break;
                case 1:
                    result.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, R.drawable.share_login_pyq_dark_new));
                    break;
                case 2:
                    result.add(new ShareItem("qq", R.string.sns_title_qq, R.drawable.share_login_qq_dark_new));
                    break;
                case 3:
                    result.add(new ShareItem("qqsp", R.string.sns_title_qzone, R.drawable.share_login_qzone_dark_new));
                    break;
                case 4:
                    result.add(new ShareItem("xlwb", R.string.sns_title_weibo, R.drawable.share_login_sina_dark_new));
                    break;
            }
        }

        return result;
    }

    private int calcItemSpacing(int itemCount) {
        // Zero or one item needs no gap, which also avoids dividing by zero below.
        if (itemCount <= 1) {
            return 0;
        } else {
            int totalWidth = DeviceUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 40.0F);
            // Gap is the screen width minus 40 dp, less 50 dp per item, split over count minus one
            // gaps. Example: 1080 px at density 3 with 5 items gives (960 − 750) / 4 = 52 px; a
            // result of zero or less falls back to 4 dp.
            int spacing = (totalWidth - DensityUtils.dip2px(this, 50.0F) * itemCount) / (itemCount - 1);
            return spacing <= 0 ? DensityUtils.dip2px(this, 4.0F) : spacing;
        }
    }

    private void shareToPlatform(final Context context, final ShareBean bean, Bitmap bitmap) {
        // Runs on the background thread: the capture is saved to the album first and its returned
        // path becomes the share image.
        bean.setChannelImgUrlOrPath(saveBitmapToPath(bitmap));
        bean.setChannelShareType(3);
        // The listener finishes this activity only when the result code is 1; other codes leave
        // the poster open.
        ShareResultTransfer.getInstance().setResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int code, String message, String extra) {
                if (code == 1) {
                    SharePosterActivity.this.finish();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WeChat ids go to ShareWeiXin, QQ ids to ShareQQ, and any other platform to
                // ShareWeibo.
                if ("wechat".equals(bean.getPlatform()) || "wechatpyq".equals(bean.getPlatform())) {
                    new ShareWeiXin().shareSafely(context, bean);
                } else if ("qq".equals(bean.getPlatform()) || "qqsp".equals(bean.getPlatform())) {
                    new ShareQQ().shareSafely(context, bean);
                } else {
                    new ShareWeibo().shareSafely(context, bean);
                }

                // The sharing loading toast shown by showSharingToast is dismissed once the
                // platform call returns.
                dismissSharingToast();
            }
        });
    }

    private void showSharingToast() {
        ShareUtils.showLoading(this, getString(R.string.share_handing_image));
    }

    private void dismissSharingToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoading();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission popup is dismissed first for every request code.
        dismissPermissionPopup();
        if (requestCode == 100) {
            if (grantResults.length <= 0) {
                return;
            }

            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0) {
                showSharingToast();
                shareToPlatform(this, pendingShareBean, posterBitmap);
            } else {
                ToastProxy.showToastRes(this, R.string.share_sdcard_write_fail);
            }
        } else if (requestCode == 123) {
            // Code 123 comes from saveWithPermissionCheck; a grant saves the capture, while a
            // denial or an empty result shows a toast.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                saveBitmap();
            } else {
                ToastProxy.showToast(this, "您拒绝了存储权限,请在设置中打开");
            }
        }
    }

    private void dismissPermissionPopup() {
        if (permissionPopup != null) {
            // The field is cleared only when dismiss succeeds; an exception is logged and the
            // reference kept.
            try {
                permissionPopup.dismiss();
                permissionPopup = null;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
