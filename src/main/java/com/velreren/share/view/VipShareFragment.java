/*
 * A share panel that lists sharing platforms as a wrapping grid of icons, with an optional preview
 * image and reward entry above it. newInstance packs the ShareBean and two flags into arguments,
 * and onCreate reads them back along with the column and padding settings. onCreateView either
 * shows the error layout or runs loadShareContent. That path builds the list through
 * setupShareList and, when an image URL is set, loads the image asynchronously. Spacing is
 * computed in runnables posted to the list, so it uses the laid-out width. Theme changes and
 * error-layout taps rebuild the list.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.bean.ShareItem;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.BitmapCallback;
import com.velreren.share.model.ShareImageLoader;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

/**
 * 分享fragment
 * <p>
 * 分享面板：分享图标默认5个一行
 */

public class VipShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {
    private Context appContext;
    private View contentLayout;
    private View errorLayout;
    private FrameLayout imageContainer;
    private RecyclerView shareRecyclerView;
    private ImageView previewImage;
    private FrameLayout rewardLayout;
    /**
     * Set from ShareUtils.isNightMode in onCreateView and updated by onThemeChange; together with
     * fromLand it picks the icon set in buildShareItems.
     */
    private boolean nightMode = false;
    private ShareBean shareBean;
    private boolean showSina;
    private boolean fromLand;
    private ShareBean.IOnShareItemClickListener itemClickListener;

    /**
     * Icons per row; defaults to 5 unless the share bundle supplies key_num_columns.
     */
    private int columnCount = 5;
    /**
     * Extra width in pixels added to each 50dp icon in applyPadding; when non-zero, the list's
     * side padding is derived from the leftover width instead of the fixed 10.
     */
    private int itemPadding = 0;

    private void hideImageContainer() {
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
    }

    private void showContentView() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showRewardLayout() {
        if (rewardLayout != null) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each platform key to a ShareItem with its title, keeping the input order; unknown keys
     * are dropped. The chatroom case sends its entrance pingback during building, so every rebuild
     * (theme change, retry) sends it again.
     */
    private List<ShareItem> buildShareItems(final List<String> parts) {
        List<ShareItem> shareItems = new ArrayList<>();
        for (final String shareItem : parts) {
            int icon = ShareUtils.getShareIconRes(fromLand || nightMode, shareItem);
            switch (shareItem) {
                case "paopao":
                    shareItems.add(new ShareItem("paopao", R.string.sns_title_paopao, icon));
                    break;
                case "qq":
                    shareItems.add(new ShareItem("qq", R.string.sns_title_qq, icon));
                    break;
                case "qqsp":
                    shareItems.add(new ShareItem("qqsp", R.string.sns_title_qzone, icon));
                    break;
                case "wechat":
                    shareItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, icon));
                    break;
                case "wechatpyq":
                    shareItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, icon));
                    break;
                case "link":
                    shareItems.add(new ShareItem("link", R.string.sns_title_link, icon));
                    break;
                case "zfb":
                    shareItems.add(new ShareItem("zfb", R.string.sns_title_zhifubao, icon));
                    break;
                case "poster":
                    shareItems.add(new ShareItem("poster", R.string.share_poster, icon));
                    break;
                case "xlwb":
                    shareItems.add(new ShareItem("xlwb", R.string.sns_title_weibo, icon));
                    break;
                case "chatroom":
                    ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                    shareItems.add(new ShareItem("chatroom", R.string.share_chat_room, icon));
                    break;
                default:
                    break;
            }
        }

        // Runs after every build, even when the resulting list is empty.
        ShareManager.updateShareState(shareBean, 0);
        return shareItems;
    }

    /**
     * Used in landscape. A fixed 17dp horizontal decoration is applied at once so the first layout
     * already has spacing; the posted pass then replaces it with one computed from the real width
     * and a 10dp margin.
     */
    private void applySpacing(final int columnCount) {
        if (shareRecyclerView == null) {
            return;
        }
        addItemDecoration(DensityUtils.dpToPx(appContext, 17), DensityUtils.dpToPx(appContext, 24), columnCount);
        shareRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int width = shareRecyclerView.getWidth();
                int column = columnCount;
                // Example at density 3 with 5 columns and width 1080px: 1080-30=1050, icons
                // 5*150=750, spacing (1050-750)/6=50px.
                int horizontalSpacing = calculateSpacing(width, column, 10);
                addItemDecoration(horizontalSpacing, DensityUtils.dpToPx(appContext, 24), column);
            }
        });
    }

    private void initView(View view) {
        contentLayout = view.findViewById(R.id.ll_share_content);
        errorLayout = view.findViewById(R.id.ll_share_error);
        imageContainer = (FrameLayout) view.findViewById(R.id.frame_layout);
        shareRecyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
        previewImage = (ImageView) view.findViewById(R.id.img);
        rewardLayout = (FrameLayout) view.findViewById(R.id.show_reward_layout);
        Button rewardButton = (Button) view.findViewById(R.id.show_reward_btn);

        // The reward layout and its button both open the reward page; the error layout retries
        // loading.
        rewardLayout.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    private void notifyItemClick(String platform) {
        if (null != itemClickListener) {
            itemClickListener.onShareItemClick(platform);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflation, network checks and dp conversion; onClick also casts it to Activity
        // to open the reward page.
        appContext = context;
    }

    @Override
    public void onClick(View v) {
        // A tap on the error layout loads the list once the network is back.
        int id = v.getId();
        if (id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
            Bundle bundle = shareBean.getDialogBundle();
            openRewardPage((Activity) appContext, bundle.getString("reward_url"));
        } else if (id == R.id.ll_share_error) {
            if (NetworkTypeUtils.hasNetworkInfo(appContext)) {
                // With no network the tap does nothing and the error view stays.
                loadShareContent(appContext, shareBean);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keys must match those written in newInstance.
        shareBean = bundle.getParcelable("bean");
        showSina = bundle.getBoolean("show_sina");
        fromLand = bundle.getBoolean("key_from_land");
        if (shareBean.getShareBundle() != null) {
            columnCount = shareBean.getShareBundle().getInt("key_num_columns", 5);
            itemPadding = shareBean.getShareBundle().getInt("key_item_padding", 0);
        }
        if (shareBean != null) {
            ShareResultTransfer.getInstance().setResultListener(shareBean.getShareResultListener());
            itemClickListener = shareBean.getShareItemClickListener();
        }
        ShareDeliver3.deliverShareShow(shareBean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_vip_fragment_layout, container, false);
        // Read before the list is built so the first icon set matches the current theme.
        nightMode = ShareUtils.isNightMode(shareBean);
        initView(root);
        if (!NetworkTypeUtils.hasNetworkInfo(appContext)) {
            showErrorView();
        } else {
            loadShareContent(appContext, shareBean);
        }
        // Paired with the unregister in onDestroy.
        ThemeUtils.registerListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeUtils.ungisterListener(this);
    }

    @Override
    public void onThemeChange(boolean isNight) {

        // Rebuilds only once the view exists and the mode actually changed; the rebuild also
        // reloads the dialog image.
        if (shareRecyclerView != null && nightMode != isNight) {
            nightMode = isNight;
            loadShareData(appContext, shareBean);
        }
    }


    private void setupShareList(Context context, ShareBean shareBean) {
        List<String> adapterIcons = getPlatforms(shareBean);
        // Weibo is dropped unless the caller allowed it via show_sina.
        if (!showSina && adapterIcons.contains("xlwb")) {
            adapterIcons.remove("xlwb");
        }
        List<ShareItem> shareItems = buildShareItems(adapterIcons);

        Bundle bundle = shareBean.getDialogBundle();
        ArrayList<String> highLightPlatforms = null;
        if (bundle != null) {
            // Stays null when there is no dialog bundle or the key is absent; it is passed to the
            // adapter either way.
            highLightPlatforms = bundle.getStringArrayList("share_highlight_platforms");
        }
        ShareAdapter shareAdapter = new ShareAdapter(context, shareItems, highLightPlatforms);
        // The adapter's night flag follows only fromLand, while the icons also follow nightMode.
        shareAdapter.setNight(fromLand);
        shareAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem shareItem) {
                String platform = shareItem.getPlatform();
                // The platform is stored in the shared result singleton before the caller's
                // listener runs, so the later share result can be attributed to it.
                ShareResultTransfer.getInstance().setPlatform(platform);
                notifyItemClick(platform);
            }
        });
        // Rows wrap left to right with items starting at the left edge; spacing comes from the
        // decoration added below, not from the layout manager.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(appContext);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        shareRecyclerView.setLayoutManager(layoutManager);
        if (fromLand) {
            applySpacing(columnCount);
        } else {
            // Portrait spacing uses the item count, so a short list spreads over fewer columns.
            applyPadding(columnCount, shareItems.size());
        }
        shareRecyclerView.setAdapter(shareAdapter);
    }

    private void loadShareContent(Context context, ShareBean shareBean) {
        // Switches from the error view first, so a retry from the error layout replaces it with
        // the list.
        showContentView();
        loadShareData(context, shareBean);
    }

    public static VipShareFragment newInstance(ShareBean shareBean, boolean showSina, boolean fromLand) {
        DebugProxy.log("ShareFragment---->", " VipShareFragment newInstance isShowSina " + showSina + " isFromLand" + fromLand);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", shareBean);
        bundle.putBoolean("show_sina", showSina);
        bundle.putBoolean("key_from_land", fromLand);
        VipShareFragment fragment = new VipShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the gap between icons in pixels: the width minus a margin given in dp, minus the
     * icon widths, split into count+1 gaps. When icons overflow and the result is zero or
     * negative, a 20dp default is used.
     */
    private int calculateSpacing(int screenWidth, int adapterIcons, int padding) {
        int iconSize = 50;
        int width = screenWidth - DensityUtils.dpToPx(appContext, padding);
        int totalIconWidth = adapterIcons * DensityUtils.dpToPx(appContext, iconSize);
        if (ShareUtils.shouldShowChatRoom(shareBean, appContext)) {
            // 聊天室分享，加宽22dp
            int plusWidth = DensityUtils.dpToPx(appContext, 22);
            totalIconWidth += plusWidth;
        }
        int spacing = (width - totalIconWidth) / (adapterIcons + 1);
        int defaultSpacing = DensityUtils.dpToPx(appContext, 20);
        return spacing > 0 ? spacing : defaultSpacing;
    }

    /**
     * Builds the list synchronously, then handles the image: on failure or an empty URL the image
     * container is hidden, otherwise showDialogImage runs when the bitmap arrives.
     */
    private void loadShareData(final Context context, final ShareBean shareBean) {
        setupShareList(context, shareBean);
        final String url = shareBean.getDialogInnerImgUrl();
        if (!TextUtils.isEmpty(url)) {
            ShareImageLoader.loadImage(context, url, new BitmapCallback() {
                @Override
                public void onFailed(String error) {
                    hideImageContainer();
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    showDialogImage(bitmap, shareBean);
                }

            });
        } else {
            hideImageContainer();
        }
    }


    /**
     * Used outside landscape; runs after layout so getWidth is real. The icon count is capped at
     * the column count.
     */
    private void applyPadding(final int columnCount, final int size) {

        final ViewGroup recyclerView = shareRecyclerView;

        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int width = shareRecyclerView.getWidth();
                int itemWidth = DensityUtils.dpToPx(appContext, 50) + itemPadding;
                int count = Math.min(columnCount, size);
                int horizontalPadding = 10;
                if (0 != itemPadding) {
                    // Worked example at density 3, itemPadding 30 and 7 items: itemWidth
                    // 150+30=180, count 5, horizontalPadding 1080-900=180px, paddingDp 60, spacing
                    // ((1080-180)-750)/6=25px, and side padding 90px each.
                    horizontalPadding = width - (itemWidth) * count;
                }
                // The computed pixel width is converted to dp for calculateSpacing; when
                // itemPadding is 0, the value 10 is passed as is.
                int paddingDp = 0 != itemPadding
                        ? Math.round(horizontalPadding / appContext.getResources().getDisplayMetrics().density)
                        : horizontalPadding;
                int horizontalSpacing = calculateSpacing(width, count, paddingDp);
                addItemDecoration(horizontalSpacing, DensityUtils.dpToPx(appContext, 24), count);
                ViewGroup currentView = shareRecyclerView;
                // Half of horizontalPadding goes on each side.
                currentView.setPadding(horizontalPadding / 2, 0, horizontalPadding / 2, 0);
            }
        });
    }

    /**
     * Removes the decoration at index 0 before adding, so repeated spacing passes (the initial and
     * posted ones, or rebuilds) replace rather than stack.
     */
    private void addItemDecoration(int horizontalSpacing, int verticalSpacing, int iconNum) {
        if (shareRecyclerView.getItemDecorationCount() > 0) {
            shareRecyclerView.removeItemDecorationAt(0);
        }
        ShareItemDecoration itemDecoration = new ShareItemDecoration(horizontalSpacing, verticalSpacing, iconNum);
        shareRecyclerView.addItemDecoration(itemDecoration);
    }


    private void showDialogImage(Bitmap bitmap, ShareBean shareBean) {
        // The bitmap callback can arrive after the fragment is detached; showing nothing then
        // avoids touching a dead view.
        if (!isAdded()) {
            DebugProxy.log("ShareFragment---->", "ShareFragment is not added ,so do not show image");
            return;
        }
        if (imageContainer == null || previewImage == null) {
            return;
        }
        imageContainer.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
        Bundle bundle = shareBean.getDialogBundle();
        // The reward entry appears only together with a loaded image and a reward_url.
        if (bundle != null && bundle.getString("reward_url") != null) {
            showRewardLayout();
        }
    }

    private List<String> getPlatforms(ShareBean shareBean) {
        // The channel list, including any customization, comes from SharePlatformsHelper;
        // setupShareList may remove entries from the returned list.
        return SharePlatformsHelper.getCustomizedChannels(appContext, shareBean);
    }


    private void openRewardPage(Activity context, String url) {

        // The page title comes from a string resource, and the last argument tags the opener with
        // this class's name. A pingback is sent after the page is opened.
        ShareUtils.openWebview(context, url, context.getResources().getString(R.string.share_get_reward_h5_title), VipShareFragment.class.getName() + ",VipShareFragment");
        ShareDeliver2.sendPingback("half_ply", "bofangqi1", "share_gift_review", "20", "");
    }
}
