/*
 * Fragment showing the share panel. newInstance packs the ShareBean and two flags into arguments.
 * onCreate unpacks them, hands the bean's result listener to ShareResultTransfer and registers for
 * theme changes. onCreateView inflates the layout and shows either the error view, when there is
 * no network, or the content. loadDialogContent fills two horizontal rows: platform items from
 * SharePlatformsHelper and a single report item. It also loads an optional inner image; once that
 * image is shown, a reward entry may appear. Tapping the error view retries, and a theme change
 * rebuilds both rows with the new night flag.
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
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.share.ShareManager;
import com.velreren.share.R;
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

public class ShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {

    /**
     * Set in onAttach. It is used for network checks and adapters, and onClick casts it to
     * Activity to open the reward page.
     */
    private Context context;
    private ShareBean shareBean;
    /**
     * When false, setupAdapters drops "xlwb" from the platform list.
     */
    private boolean showSina;
    /**
     * Chooses night icons and adapter styling. onCreateView sets it from the bean's night mode or
     * a reward action, and onThemeChange overwrites it.
     */
    private boolean isNight = false;
    /**
     * In single mode showContent hides the other-functions hint and the extra row.
     */
    private boolean isSingle = false;
    private View contentLayout;
    private View errorLayout;
    private FrameLayout imageContainer;
    private RecyclerView horizontalRecycler;
    private RecyclerView extraRecycler;
    private ImageView imageView;
    private FrameLayout rewardLayout;
    private LinearLayout otherFunHintLayout;
    /**
     * True when the bean's action code is 123; it forces night styling in onCreateView.
     */
    private boolean isRewardAction = false;
    /**
     * Taken from the bean in onCreate. When it is null, item taps are not reported outward.
     */
    private ShareBean.IOnShareItemClickListener shareItemClickListener;


    private void hideImageContainer() {
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (isSingle) {
            otherFunHintLayout.setVisibility(View.GONE);
            extraRecycler.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showError() {
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showRewardLayout() {
        if (rewardLayout != null) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each platform key into a ShareItem with its title string and an icon chosen for the
     * current isNight, keeping input order. Unknown keys are skipped, so the result can be shorter
     * than the input. After the loop the bean's share state is updated with 0.
     */
    private List<ShareItem> buildShareItems(List<String> allNewPlatforms) {
        List<ShareItem> allInOneItems = new ArrayList<>();
        for (String platform : allNewPlatforms) {
            int iconId = ShareUtils.getShareIconRes(isNight, platform);
            switch (platform) {
                case "wechat":
                    allInOneItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, iconId));
                    break;
                case "wechatpyq":
                    allInOneItems.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, iconId));
                    break;
                case "qq":
                    allInOneItems.add(new ShareItem("qq", R.string.sns_title_qq, iconId));
                    break;
                case "qqsp":
                    allInOneItems.add(new ShareItem("qqsp", R.string.sns_title_qzone, iconId));
                    break;
                case "poster":
                    allInOneItems.add(new ShareItem("poster", R.string.share_poster, iconId));
                    break;
                case "chatroom":
                    // Because this runs during list building, the pingback fires on every rebuild,
                    // including theme changes and error-view retries.
                    ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                    allInOneItems.add(new ShareItem("chatroom", R.string.share_chat_room, iconId));
                    break;
                case "xlwb":
                    allInOneItems.add(new ShareItem("xlwb", R.string.sns_title_weibo, iconId));
                    break;
                case "link":
                    allInOneItems.add(new ShareItem("link", R.string.sns_title_link, iconId));
                    break;
                case "zfb":
                    allInOneItems.add(new ShareItem("zfb", R.string.sns_title_zhifubao, iconId));
                    break;
                case "paopao":
                    allInOneItems.add(new ShareItem("paopao", R.string.sns_title_paopao, iconId));
                    break;
                default:
                    break;
            }
        }

        ShareManager.updateShareState(shareBean, 0);

        return allInOneItems;
    }

    private void initView(View view) {
        contentLayout = view.findViewById(R.id.ll_share_content);
        errorLayout = view.findViewById(R.id.ll_share_error);
        imageContainer = view.findViewById(R.id.frame_layout);
        horizontalRecycler = view.findViewById(R.id.share_horizontal_recycle);
        extraRecycler = view.findViewById(R.id.share_extra_recycle);
        imageView = view.findViewById(R.id.img);
        rewardLayout = view.findViewById(R.id.show_reward_layout);
        otherFunHintLayout = view.findViewById(R.id.other_fun_hint_layout);
        Button showRewardBtn = view.findViewById(R.id.show_reward_btn);
        // The reward layout, its button and the error view all route taps to onClick.
        rewardLayout.setOnClickListener(this);
        showRewardBtn.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    private void notifyShareItemClick(String platform) {
        if (shareItemClickListener != null) {
            shareItemClickListener.onShareItemClick(platform);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both reward views read reward_url from the dialog bundle, so that bundle must be
        // non-null. The cast also requires the attached context to be an Activity.
        if (id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
            openRewardPage((Activity) context, shareBean.getDialogBundle().getString("reward_url"));
        } else if (id == R.id.ll_share_error) {
            // A retry happens only when network info exists; otherwise the tap does nothing and
            // the error view stays.
            if (NetworkTypeUtils.hasNetworkInfo(context)) {
                loadShareContent(context, shareBean);
                ShareDeliver2.report("", "share_report", "", "21", "");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults and neither the show event nor the
        // theme listener is set up.
        if (arguments == null) return;
        shareBean = arguments.getParcelable("bean");
        showSina = arguments.getBoolean("show_sina");
        isSingle = arguments.getBoolean("single");
        if (shareBean != null) {
            // The bean's result listener goes into the process-wide ShareResultTransfer instance.
            ShareResultTransfer.getInstance().setResultListener(shareBean.getShareResultListener());
            shareItemClickListener = shareBean.getShareItemClickListener();
            isRewardAction = shareBean.getAction() == 123;

        }
        ShareDeliver3.deliverShareShow(shareBean);
        ThemeUtils.registerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_layout, container, false);
        // Computed before initView and the first load so the first build already uses it.
        isNight = ShareUtils.isNightMode(shareBean) || isRewardAction;
        initView(view);
        if (!NetworkTypeUtils.hasNetworkInfo(context)) {
            showError();
        } else {
            loadShareContent(context, shareBean);
            ShareDeliver2.report("", "share_report", "", "21", "");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ThemeUtils.ungisterListener(this);
    }

    @Override
    public void onThemeChange(boolean b) {
        // The flag is stored even before the views exist. The rebuild waits until initView has set
        // both recyclers, so an earlier change only affects the next build.
        isNight = b;
        if (extraRecycler == null || horizontalRecycler == null) return;
        loadDialogContent(context, shareBean);
    }


    private void loadShareContent(Context context, ShareBean shareBean) {
        // Showing the content first hides the error view, both on the first load and on a retry.
        showContent();

        loadDialogContent(context, shareBean);
    }

    /**
     * Rebuilds both rows on every call with fresh adapters and layout managers. It runs on the
     * first load, on retries and on theme changes.
     */
    private void setupAdapters(final Context context, final ShareBean shareBean) {
        List<String> platforms = getPlatforms(shareBean);

        if (!showSina) {
            // remove needs the list from getCustomizedChannels to be modifiable, and it removes
            // only the first "xlwb".
            platforms.remove("xlwb");
        }

        List<ShareItem> allInOneItems = buildShareItems(platforms);

        Bundle shareDialogBundle = shareBean.getDialogBundle();
        final ArrayList<String> highlightPlatforms;
        // A missing dialog bundle simply means no highlighted platforms.
        if (shareDialogBundle != null) {
            highlightPlatforms = shareDialogBundle.getStringArrayList("share_highlight_platforms");
        } else {
            highlightPlatforms = null;
        }

        final ShareAdapter horizontalRecycleViewAdapter = new ShareAdapter(context, allInOneItems, highlightPlatforms);
        horizontalRecycleViewAdapter.setNight(isNight);
        horizontalRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // setupAdapters runs more than once, so the decoration is added only the first time.
        // Otherwise each rebuild would stack another decoration.
        if (horizontalRecycler.getItemDecorationCount() == 0) {
            horizontalRecycler.addItemDecoration(new ShareItemDecoration());
        }
        horizontalRecycler.setAdapter(horizontalRecycleViewAdapter);
        horizontalRecycleViewAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                String platform = item.getPlatform();
                // The chosen platform is recorded in ShareResultTransfer before the listener hears
                // of the tap.
                ShareResultTransfer.getInstance().setPlatform(platform);
                notifyShareItemClick(platform);
            }
        });

        ArrayList<ShareItem> reportItems = new ArrayList<ShareItem>();
        reportItems.add(new ShareItem("report", R.string.sns_title_report, isNight ? R.drawable.share_report_dark : R.drawable.share_report, false));
        final ShareAdapter verticalRecycleViewAdapter = new ShareAdapter(context, reportItems);
        verticalRecycleViewAdapter.setNight(isNight);
        extraRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (extraRecycler.getItemDecorationCount() == 0) {
            extraRecycler.addItemDecoration(new ShareItemDecoration());
        }
        extraRecycler.setAdapter(verticalRecycleViewAdapter);
        verticalRecycleViewAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem item) {
                String platform = item.getPlatform();
                // The listener hears about every item in this row, but only "report" goes on to
                // shareAfterLogin.
                if (shareItemClickListener != null) {
                    shareItemClickListener.onShareItemClick(platform);
                }
                if (platform.equals("report")) {
                    ShareUtils.shareAfterLogin(context, shareBean);
                }
            }
        });
    }

    public static ShareFragment newInstance(ShareBean shareBean, boolean showSina) {
        return newInstance(shareBean, showSina, false);
    }

    /**
     * Storing the values as arguments keeps them across fragment recreation; putParcelable
     * requires the ShareBean to be Parcelable.
     */
    public static ShareFragment newInstance(ShareBean shareBean, boolean showSina, boolean isSingle) {
        DebugProxy.log("ShareFragment---->", " ShareFragment newInstance isShowSina " + showSina + " isSingle" + isSingle);
        Bundle args = new Bundle();
        args.putParcelable("bean", shareBean);
        args.putBoolean("show_sina", showSina);
        args.putBoolean("single", isSingle);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadDialogContent(final Context context, final ShareBean shareBean) {
        // The rows are built first, then the image loads asynchronously. A null or empty URL, or a
        // failed load, hides the image container.
        setupAdapters(context, shareBean);

        String imgUrl = shareBean.getDialogInnerImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            ShareImageLoader.loadImage(context, imgUrl, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    showDialogImage(bitmap, shareBean);
                }

                @Override
                public void onFailed(String msg) {
                    hideImageContainer();
                }
            });
        } else {
            hideImageContainer();
        }
    }

    private void showDialogImage(Bitmap bitmap, ShareBean shareBean) {
        // The image callback can arrive after the fragment has been removed, and then the image is
        // dropped.
        if (!isAdded()) {
            DebugProxy.log("ShareFragment---->", "ShareFragment is not added ,so do not show image");
            return;
        }

        if (imageContainer != null && imageView != null) {
            imageContainer.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);

            Bundle bundle = shareBean.getDialogBundle();
            if (bundle != null) {
                String url = bundle.getString("reward_url");
                // The reward entry appears only when the image was shown and reward_url is
                // present. Without an image there is no reward entry, even if a URL exists.
                if (url != null) {
                    showRewardLayout();
                }
            }
        }
    }

    private List<String> getPlatforms(ShareBean shareBean) {
        List<String> channels = SharePlatformsHelper.getCustomizedChannels(context, shareBean);
        return channels;
    }

    public void openRewardPage(Activity activity, String rewardUrl) {
        // The last argument is this class's name followed by ",ShareFragment". A pingback is sent
        // after the webview is opened.
        ShareUtils.openWebview(activity, rewardUrl, activity.getResources().getString(R.string.share_get_reward_h5_title), ShareFragment.class.getName() + ",ShareFragment");
        ShareDeliver2.sendPingback("half_ply", "bofangqi1","share_gift_review","20", "");
    }
}
