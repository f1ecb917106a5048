/*
 * Builds and drives a share sheet shown as an Android Dialog, a bottom sheet on phones and a
 * centred box on tablets. show() stores the ShareBean, reads its mode and highlighted platforms,
 * creates a SharePresenter and hands the bean to it; the presenter then calls back through the
 * ShareDialog methods, mainly onDialogShow, which builds the views and the dialog once and fills
 * the item lists. Modes 1 and 2 use two horizontal rows (a second row of share items, or of
 * customized items), while any other mode uses a wrapping flexbox grid with a chain animation.
 * Clicks on items, cancel, retry and the preview image go back to the presenter, and each
 * dismissal reports the stored dismissCode through shareWithType.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.share.ShareManager;
import com.velreren.share.R;
import com.velreren.share.adapter.ShareAdapter;
import com.velreren.share.adapter.ShareHorizontalCustomizedAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.anim.ChainAnimController;
import com.velreren.share.api.ShareOperation;
import com.velreren.share.api.ShareDialog;
import com.velreren.share.bean.ShareItem;
import com.velreren.share.debug.DebugSwitch;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.presenter.SharePresenter;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

public class SharePopWindow implements ShareDialog, View.OnClickListener, IThemeChangeListener {
    /**
     * Created once in buildDialog. openDialog also checks it for null to decide whether to
     * register the theme listener and build the views.
     */
    private Dialog dialog;
    private Activity activity;
    /**
     * Inflated once. While it is non-null, buildDialog skips all view lookup and styling.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private ShareAdapter gridAdapter;
    private ShareOperation presenter;
    private View contentView;
    private View loadingView;
    private View errorView;
    private TextView titleView;
    private VerticalPullDownLayoutView pullDownLayout;
    private ShareBean shareBean;
    // 1: extra row of share items, 2: customized second row, otherwise grid
    private int mode = 0;
    /**
     * Read from the dialog bundle in show(). Only the grid adapter receives it; the horizontal
     * rows ignore it.
     */
    private ArrayList<String> highlightPlatforms;
    /**
     * Holds the first-row items for either horizontalAdapter or gridAdapter, depending on mode.
     * populateShareItems clears and refills it.
     */
    private ArrayList<ShareItem> items;
    private ShareAdapter horizontalAdapter;
    private ArrayList<CustomizedSharedItem> customizedItems;
    private ShareHorizontalCustomizedAdapter customizedAdapter;
    /**
     * Exists only in mode 1. In mode 1 it holds the optional shortcut item plus the report or
     * custom items.
     */
    private ArrayList<ShareItem> extraItems;
    private ShareAdapter extraAdapter;
    private FrameLayout imageContainer;
    private ImageView imageView;
    private Button rewardButton;
    private FrameLayout rewardLayout;
    private TextView subTitleView;
    private boolean isPad = false;
    private View mainLayout;
    /**
     * Starts at -1 and is overwritten by dismissDialog. The dismiss listener reports whatever
     * value is stored when the dialog closes.
     */
    private int dismissCode = -1;
    /**
     * Created only in grid mode, so it is null in modes 1 and 2. That is why the dismiss listener
     * checks it.
     */
    private ChainAnimController exposureHelper;
    /**
     * Both URLs come from the dialog bundle in shareBitmap and are read by onClick when the
     * preview image or the reward controls are tapped.
     */
    private String hdUrl;
    private String rewardUrl;

    /**
     * Needs shareBean to be set, so it runs only after show(). A blank title keeps the layout's
     * default text. The subtitle becomes visible only when it is non-blank; otherwise it keeps its
     * visibility from the layout.
     */
    private void bindTitle() {
        if (this.titleView != null && !ShareUtils.isBlank(this.shareBean.getDialogTitle())) {
            this.titleView.setText(this.shareBean.getDialogTitle());
        }
        if (this.subTitleView != null && !ShareUtils.isBlank(this.shareBean.getDialogSubTitile())) {
            this.subTitleView.setVisibility(View.VISIBLE);
            this.subTitleView.setText(this.shareBean.getDialogSubTitile());
        }
    }

    /**
     * Chooses the horizontal spacing for the grid decoration. Multi-window mode uses the sheet's
     * measured width, a tablet uses a fixed 18dp, and other devices use the full screen width. All
     * three cases pass 23dp and 5 as the remaining arguments.
     */
    private void applyItemSpacing() {
        if (DeviceUtils.isInMultiWindowMode(this.activity)) {
            // Posting waits until mainLayout has been laid out. Before that, getWidth() is 0, and
            // calcItemWidth(0) would always fall back to 20dp.
            this.mainLayout.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    int width = SharePopWindow.this.calcItemWidth(SharePopWindow.this.mainLayout.getWidth());
                    SharePopWindow.this.recyclerView.addItemDecoration(new ShareItemDecoration(width, DensityUtils.dip2px(SharePopWindow.this.activity, 23.0f), 5));
                }
            });
        } else if (this.isPad) {
            this.recyclerView.addItemDecoration(new ShareItemDecoration(DensityUtils.dip2px(this.activity, 18.0f), DensityUtils.dip2px(this.activity, 23.0f), 5));
        } else {
            this.recyclerView.addItemDecoration(new ShareItemDecoration(calcItemWidth(DeviceUtils.getScreenWidth(this.activity)), DensityUtils.dip2px(this.activity, 23.0f), 5));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The retry view switches to loading. Cancel and the tablet close button both call
        // presenter.share. The reward controls share rewardUrl. The image shares hdUrl, but only
        // when hdUrl is non-empty.
        int id = view.getId();
        if (id == R.id.ll_share_error) {
            showState(1);
        } else if (id != R.id.dialog_cancel && id != R.id.pad_close_btn) {
            if (id == R.id.show_reward_layout || id == R.id.show_reward_btn) {
                ShareDeliver2.sendClickPingback("half_ply", "bofangqi1", "share_gift_review", "20", "");
                this.presenter.shareText(this.activity, this.rewardUrl);
            } else if (id == R.id.img && !TextUtils.isEmpty(this.hdUrl)) {
                this.presenter.shareText(this.activity, this.hdUrl);
                ShareDeliver2.sendClickPingback("half_ply", "bofangqi1", "half_fxyl", "20", "");
            }
        } else {
            this.presenter.share(this.activity, this.shareBean);
        }
    }

    @Override // org.velreren.context.theme.IThemeChangeListener
    public void onThemeChange(boolean isNight) {
        // Dismisses with code 7 (which also unregisters this listener) and asks ShareManager to
        // show the sheet again, so the views are rebuilt for the new theme.
        updateProgress(7);
        ShareManager.reshow(this.activity);
    }

    @Override // com.velreren.share.api.ShareDialog
    public boolean showDialog() {
        // The flag is reset first, so it stays false on every failure path. If the dialog is null,
        // already showing, or the activity is gone, the method returns false with the flag false.
        // Only a successful show() sets the flag to true.
        ShareManager.setDialogShowing(false);
        Dialog dialog = this.dialog;
        if (dialog != null && !dialog.isShowing()) {
            if (ShareUtils.isActivityAlive(this.activity)) {
                this.dialog.show();
                ShareManager.setDialogShowing(true);
                return true;
            }
            DebugProxy.log("SNSSharePopWindow", "current activity is not exist");
            return false;
        }
        return false;
    }

    /**
     * Applies only to the "report" platform. It switches off all three result toasts on the
     * caller's own bean object.
     */
    private void suppressResultToasts(ShareBean shareBean) {
        if ("report".equals(shareBean.getPlatform())) {
            shareBean.setShowCancelResultToast(false);
            shareBean.setShowFailResultToast(false);
            shareBean.setShowSuccessResultToast(false);
        }
    }

    /**
     * Sets up the first row for modes 1 and 2, backed by items. It uses a local RecyclerView, so
     * the recyclerView field still refers to the hidden grid view.
     */
    private void initHorizontalAdapters() {
        this.items = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.share_horizontal_recycle);
        this.horizontalAdapter = new ShareAdapter(this.activity, this.items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ShareItemDecoration());
        recyclerView.setAdapter(this.horizontalAdapter);
        this.horizontalAdapter.setNight(ShareUtils.isNightMode(this.shareBean));
        this.horizontalAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override // com.velreren.share.adapter.ShareAdapter.OnItemClickListener
            public void onItemClick(ShareItem shareItem) {
                SharePopWindow.this.presenter.shareWithPlatform(SharePopWindow.this.activity, SharePopWindow.this.shareBean, shareItem.getPlatform());
            }
        });
        // Mode 1 adds a second row of plain share items that behave like the first row on click.
        // Mode 2 adds a row of CustomizedSharedItem entries whose clicks pass only the position to
        // presenter.onShareError. Any other mode leaves the second row empty.
        if (this.mode == 1) {
            this.extraItems = new ArrayList<>();
            RecyclerView extraRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.share_extra_recycle);
            this.extraAdapter = new ShareAdapter(this.activity, this.extraItems);
            this.extraAdapter.setNight(ShareUtils.isNightMode(this.shareBean));
            extraRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            extraRecyclerView.addItemDecoration(new ShareItemDecoration());
            extraRecyclerView.setAdapter(this.extraAdapter);
            this.extraAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
                @Override // com.velreren.share.adapter.ShareAdapter.OnItemClickListener
                public void onItemClick(ShareItem shareItem) {
                    SharePopWindow.this.presenter.shareWithPlatform(SharePopWindow.this.activity, SharePopWindow.this.shareBean, shareItem.getPlatform());
                }
            });
        } else if (this.mode == 2) {
            this.customizedItems = new ArrayList<>();
            RecyclerView extraRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.share_extra_recycle);
            this.customizedAdapter = new ShareHorizontalCustomizedAdapter(this.activity, this.customizedItems);
            this.customizedAdapter.setNight(ShareUtils.isNightMode(this.shareBean));
            extraRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            extraRecyclerView.addItemDecoration(new ShareItemDecoration());
            extraRecyclerView.setAdapter(this.customizedAdapter);
            this.customizedAdapter.setOnItemOnClickListener(new ShareHorizontalCustomizedAdapter.OnItemClickListener() {
                @Override // com.velreren.share.adapter.ShareHorizontalCustomizedAdapter.OnItemClickListener
                public void onItemClick(int position) {
                    SharePopWindow.this.presenter.onShareError(position);
                }
            });
        }
    }

    /**
     * Holds two separate one-time setups. The view tree is built only while rootView is null, and
     * the Dialog only while dialog is null. A second call does nothing.
     */
    private void buildDialog() {
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.share_main_entry_new, null);
            this.mainLayout = this.rootView.findViewById(R.id.ll_share_main);
            this.mainLayout.setBackgroundResource(R.drawable.share_shape_main_bg);
            View findViewById = this.rootView.findViewById(R.id.share_horizontal_container);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_default_share);
            // Modes 1 and 2 show the horizontal container and hide the grid. Every other mode does
            // the reverse and builds the flexbox grid.
            if (this.mode == 1 || this.mode == 2) {
                findViewById.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                initHorizontalAdapters();
            } else {
                findViewById.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                initGridRecycler();
            }
            this.pullDownLayout = (VerticalPullDownLayoutView) this.rootView.findViewById(R.id.main_container);
            // A completed pull-down gesture dismisses the sheet with code 3.
            this.pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
                @Override // org.velreren.basecore.widget.VerticalPullDownLayoutView.PullDownListener
                public void onTriggered() {
                    SharePopWindow.this.updateProgress(3);
                }
            });
            this.contentView = this.rootView.findViewById(R.id.ll_share_content);
            this.loadingView = this.rootView.findViewById(R.id.ll_share_loading);
            this.errorView = this.rootView.findViewById(R.id.ll_share_error);
            TextView textView = (TextView) this.rootView.findViewById(R.id.dialog_cancel);
            this.titleView = (TextView) this.rootView.findViewById(R.id.tex_left_title);
            this.subTitleView = (TextView) this.rootView.findViewById(R.id.tv_sub_title);
            bindTitle();
            this.imageContainer = (FrameLayout) this.rootView.findViewById(R.id.frame_layout);
            this.imageView = (ImageView) this.rootView.findViewById(R.id.img);
            this.rewardLayout = (FrameLayout) this.rootView.findViewById(R.id.show_reward_layout);
            this.rewardButton = (Button) this.rootView.findViewById(R.id.show_reward_btn);
            // Only the retry view and the cancel text get listeners here. The reward and image
            // listeners are attached later in shareBitmap, once a bitmap and its bundle arrive.
            this.errorView.setOnClickListener(this);
            textView.setOnClickListener(this);
            this.rootView.setFocusable(true);
            this.rootView.setFocusableInTouchMode(true);
            // On tablets the cancel row and its divider are hidden. The tablet background replaces
            // the phone one, and a close button is shown that routes through onClick like cancel.
            if (this.isPad) {
                textView.setVisibility(View.GONE);
                this.rootView.findViewById(R.id.cancel_line).setVisibility(View.GONE);
                this.mainLayout.setBackgroundResource(R.drawable.share_shape_pad_bg);
                ImageView imageView = (ImageView) this.rootView.findViewById(R.id.pad_close_btn);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(this);
            }
            if (ShareUtils.isNightMode(this.shareBean)) {
                // The night background defaults to the tablet or phone variant. An int under
                // "force_night_bg_id" in the share bundle overrides it; if that key is missing,
                // getInt returns the default that was passed in.
                int Share_shape_main_bg_night = this.isPad ? R.drawable.share_shape_pad_bg_night : R.drawable.share_shape_main_bg_night;
                if (this.shareBean.getShareBundle() != null) {
                    Share_shape_main_bg_night = this.shareBean.getShareBundle().getInt("force_night_bg_id", Share_shape_main_bg_night);
                }
                this.mainLayout.setBackgroundResource(Share_shape_main_bg_night);
                textView.setBackgroundColor(this.activity.getResources().getColor(R.color.share_bg_dark));
                textView.setTextColor(this.activity.getResources().getColor(R.color.share_text_dark));
                this.titleView.setTextColor(this.activity.getResources().getColor(R.color.share_text_dark));
                ((TextView)this.rootView.findViewById(R.id.other_fun)).setTextColor(this.activity.getResources().getColor(R.color.share_subtext_dark));
                this.rootView.findViewById(R.id.other_fun_line_left).setBackgroundColor(this.activity.getResources().getColor(R.color.share_line_dark));
                this.rootView.findViewById(R.id.other_fun_line_right).setBackgroundColor(this.activity.getResources().getColor(R.color.share_line_dark));
                this.rootView.findViewById(R.id.cancel_line).setBackgroundColor(this.activity.getResources().getColor(R.color.share_line_dark));
            }
        }
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, R.style.SharePopupDialog);
            this.dialog.setContentView(this.rootView);
            Window window = this.dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (this.isPad) {
                    // WRAP_CONTENT width gives a centred box on
                    // tablets. Phones get BOTTOM with MATCH_PARENT, giving a
                    // full-width bottom sheet.
                    attributes.gravity = Gravity.CENTER;
                    attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
                // A transparent window background leaves only mainLayout's drawable visible around
                // the content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Runs on every dismissal, whatever its cause. It stops the grid animation if there is
            // one, unregisters the theme listener, and reports the last stored dismissCode to the
            // presenter.
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override // android.content.DialogInterface.OnDismissListener
                public void onDismiss(DialogInterface dialogInterface) {
                    if (SharePopWindow.this.exposureHelper != null) {
                        SharePopWindow.this.exposureHelper.stopAnimation();
                    }
                    ThemeUtils.ungisterListener(SharePopWindow.this);
                    SharePopWindow.this.presenter.shareWithType(SharePopWindow.this.activity, SharePopWindow.this.shareBean, SharePopWindow.this.dismissCode);
                }
            });
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override // android.content.DialogInterface.OnKeyListener
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Consuming the release of BACK stops the Dialog from cancelling itself on
                    // back and leaves the outcome to saveShareState. The press itself returns
                    // false.
                    if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    SharePopWindow.this.presenter.saveShareState(SharePopWindow.this.activity, SharePopWindow.this.shareBean);
                    return true;
                }
            });
        }
    }

    /**
     * Converts the presenter's ordered platform keys into ShareItem entries. Each entry gets its
     * own label and a day or night icon, and keys not listed below are dropped. The method then
     * refreshes the row or grid for the current mode and sends the show pingback.
     */
    private void populateShareItems() {
        this.items.clear();
        for (String next : this.presenter.buildShareItems(this.activity, this.shareBean)) {
            int shareIconRes = ShareUtils.getShareIconRes(ShareUtils.isNightMode(this.shareBean), next);
            switch (next) {
                // The chat room entry appears only when ShareUtils.shouldShowChatRoom allows it.
                // Its exposure pingback is sent at the same point.
                case "chatroom":
                    if (ShareUtils.shouldShowChatRoom(this.shareBean, this.activity)) {
                        ShareDeliver2.sendBlockPingback(ShareManager.getRpage(this.shareBean), "yiqikan_entrance", "0", "21", "", this.shareBean);
                        this.items.add(new ShareItem("chatroom", R.string.share_chat_room, shareIconRes));
                    }
                    break;
                case "poster":
                    this.items.add(new ShareItem("poster", R.string.share_poster, shareIconRes));
                    break;
                case "paopao":
                    this.items.add(new ShareItem("paopao", R.string.sns_title_paopao, shareIconRes));
                    break;
                case "wechat":
                    this.items.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, shareIconRes));
                    break;
                case "wechatpyq":
                    this.items.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan, shareIconRes));
                    break;
                case "qq":
                    this.items.add(new ShareItem("qq", R.string.sns_title_qq, shareIconRes));
                    break;
                case "qqsp":
                    this.items.add(new ShareItem("qqsp", R.string.sns_title_qzone, shareIconRes));
                    break;
                case "xlwb":
                    this.items.add(new ShareItem("xlwb", R.string.sns_title_weibo, shareIconRes));
                    break;
                case "zfb":
                    this.items.add(new ShareItem("zfb", R.string.sns_title_zhifubao, shareIconRes));
                    break;
                case "link":
                    this.items.add(new ShareItem("link", R.string.sns_title_link, shareIconRes));
                    break;
                case "shortcut":
                    // The shortcut is left out entirely on OEM builds. In mode 1 it becomes the
                    // only item in the cleared second row. Otherwise it joins the first row, and
                    // its fourth constructor argument depends on presenter.isSharing().
                    if (!AppConstants.isOEM()) {
                        if (this.mode == 1) {
                            this.extraItems.clear();
                            this.extraItems.add(new ShareItem("shortcut", R.string.sns_title_shortcut, shareIconRes, false));
                        } else if (this.presenter.isSharing()) {
                            this.items.add(new ShareItem("shortcut", R.string.sns_title_shortcut, shareIconRes, true));
                        } else {
                            this.items.add(new ShareItem("shortcut", R.string.sns_title_shortcut, shareIconRes));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Updates the shared state through ShareManager with 0 once the item list is built.
        ShareManager.updateShareState(this.shareBean, 0);
        // Unless ShareUtils.isSpecialDevice() returns true, the content starts 500px lower and
        // slides up to its resting place over 150ms.
        if (!ShareUtils.isSpecialDevice()) {
            this.contentView.setTranslationY(500.0f);
            this.contentView.animate().translationY(0.0f).setDuration(150L).start();
        }
        // Mode 1 appends the report or custom items to the second row. Mode 2 copies the bean's
        // second-row customized items, leaving the row empty when there are none. The grid mode
        // adjusts the pull-down trigger and starts the animation.
        if (this.mode == 1) {
            fillExtraItems();
        } else if (this.mode == 2) {
            List<CustomizedSharedItem> secondRowCustomizedShareItems = this.shareBean.getSecondRowCustomizedShareItems();
            this.customizedItems.clear();
            if (secondRowCustomizedShareItems != null && secondRowCustomizedShareItems.size() > 0) {
                this.customizedItems.addAll(secondRowCustomizedShareItems);
            }
            this.horizontalAdapter.notifyDataSetChanged();
            this.customizedAdapter.notifyDataSetChanged();
        } else {
            refreshAfterPopulate();
        }
        ShareDeliver3.sendShowPingback(this.shareBean);
    }

    /**
     * Called only in grid mode, where initGridRecycler has already created exposureHelper and
     * gridAdapter. With five or fewer items the trigger point is scaled by 0.6 and truncated; for
     * example, 200 becomes 120.
     */
    private void refreshAfterPopulate() {
        if (this.items.size() <= 5) {
            this.pullDownLayout.setTriggerPoint((int) (this.pullDownLayout.getTriggerPoint() * 0.6f));
        }
        this.gridAdapter.notifyDataSetChanged();
        this.exposureHelper.startAnimation();
        // In debug builds, the animation controller also binds a debug view to the title.
        if (DebugSwitch.isDebugEnabled()) {
            this.exposureHelper.bindDebugView(this.activity, this.dialog, this.rootView.findViewById(R.id.tex_left_title));
        }
    }

    /**
     * With no extra customized items, the row gets a default report item and a report pingback.
     * Otherwise appendCustomItems maps the bean's labels. Both adapters are then notified, because
     * the first row was also refilled.
     */
    private void fillExtraItems() {
        List<String> extraCustomizedShareItems = this.shareBean.getExtraCustomizedShareItems();
        if (extraCustomizedShareItems == null || extraCustomizedShareItems.size() == 0) {
            this.extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
            ShareDeliver2.report("", "share_report", "", "21", "");
        } else {
            appendCustomItems(this.extraItems, extraCustomizedShareItems);
        }
        this.horizontalAdapter.notifyDataSetChanged();
        this.extraAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for a share request. It records the tablet flag, the bean, the mode and the
     * activity, then creates a new presenter on every call.
     */
    public void show(Activity activity, ShareBean shareBean) {
        DebugProxy.log("SNSSharePopWindow", "enter show :" + shareBean.toString());
        this.isPad = ShareUtils.isTabletDevice2(activity);
        // Clears the bean's context reference, so the stored bean does not keep a context alive.
        shareBean.context = null;
        this.shareBean = shareBean;
        this.shareBean.setShowShareApkLog(DebugProxy.isDebugEnabled());
        this.mode = this.shareBean.getMode();
        this.activity = activity;
        this.presenter = new SharePresenter(this);
        suppressResultToasts(shareBean);
        // Reads highlightPlatforms before the bean reaches the presenter, so the value is already
        // in place when any view building follows.
        readDialogBundle(shareBean);
        this.presenter.shareBean(activity, shareBean);
    }

    /**
     * Grid counterpart of initHorizontalAdapters. It backs items with a grid adapter that also
     * receives highlightPlatforms. The flexbox wraps rows from the start edge and stretches items,
     * and exposureHelper is created last, bound to the grid.
     */
    private void initGridRecycler() {
        this.items = new ArrayList<>();
        this.gridAdapter = new ShareAdapter(this.activity, this.items, this.highlightPlatforms);
        this.gridAdapter.setGrid(true);
        this.gridAdapter.setNight(ShareUtils.isNightMode(this.shareBean));
        this.recyclerView.setAdapter(this.gridAdapter);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this.activity);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        applyItemSpacing();
        this.recyclerView.setLayoutManager(flexboxLayoutManager);
        this.gridAdapter.setOnItemOnClickListener(new ShareAdapter.OnItemClickListener() {
            @Override // com.velreren.share.adapter.ShareAdapter.OnItemClickListener
            public void onItemClick(ShareItem shareItem) {
                String platform = shareItem.getPlatform();
                SharePopWindow.this.presenter.shareWithPlatform(SharePopWindow.this.activity, SharePopWindow.this.shareBean, platform);
            }
        });
        this.exposureHelper = new ChainAnimController(this.recyclerView);
    }

    /**
     * Leaves highlightPlatforms unchanged when the bean or its dialog bundle is null. A missing
     * key sets it to null, because getStringArrayList returns null.
     */
    private void readDialogBundle(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        Bundle dialogBundle = shareBean.getDialogBundle();
        if (dialogBundle != null) {
            this.highlightPlatforms = dialogBundle.getStringArrayList("share_highlight_platforms");
        }
    }

    @Override // com.velreren.share.api.ShareDialog
    public void onDialogShow(Context context, ShareBean shareBean) {
        openDialog(context, shareBean);
        showState(3);
    }

    @Override // com.velreren.share.api.ShareDialog
    public void showShareDialog(Activity activity, ShareBean shareBean, String platform) {
        showDebugDialog(activity, shareBean, platform);
    }

    @Override // com.velreren.share.api.ShareDialog
    public void updateProgress(int code) {
        dismissDialog(code);
        ThemeUtils.ungisterListener(this);
    }

    /**
     * Does nothing until buildDialog has found the three views. State 1 shows loading and calls
     * presenter.dismissAll, state 3 shows the content and populates it, and any other value shows
     * the retry view.
     */
    private void showState(int state) {
        View view = this.contentView;
        if (view != null && this.loadingView != null && this.errorView != null) {
            if (state == 1) {
                view.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                this.errorView.setVisibility(View.GONE);
                this.presenter.dismissAll();
            } else if (state != 3) {
                view.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.GONE);
                populateShareItems();
                DebugProxy.log("SNSSharePopWindow", "intent to show share dialog " + this.shareBean.toString());
            }
        }
    }

    /**
     * Returns early if either argument is null. The theme listener is registered only on the first
     * call, together with building the dialog. presenter.onShareComplete runs on every call with
     * the stored activity and bean, not the arguments.
     */
    private void openDialog(Context context, ShareBean shareBean) {
        if (context == null || shareBean == null) {
            return;
        }
        if (this.dialog == null) {
            ThemeUtils.registerListener(this);
            buildDialog();
        }
        this.presenter.onShareComplete(this.activity, this.shareBean);
    }

    @Override // com.velreren.share.api.ShareDialog
    public void shareBitmap(Bitmap bitmap, ShareBean shareBean) {
        if (!ShareUtils.isActivityAlive(this.activity)) {
            DebugProxy.log("SNSSharePopWindow", "currentActivity is not exist , not show inner image");
        } else if (!this.dialog.isShowing()) {
            DebugProxy.log("SNSSharePopWindow", "dialog is not showing, so not show inner image");
        } else if (this.imageContainer == null || this.imageView == null) {
        } else {
            this.imageContainer.setVisibility(View.VISIBLE);
            this.imageView.setImageBitmap(bitmap);
            Bundle dialogBundle = shareBean.getDialogBundle();
            if (dialogBundle == null) {
                return;
            }
            this.rewardUrl = dialogBundle.getString("reward_url");
            this.hdUrl = dialogBundle.getString("hd_url");
            if (!TextUtils.isEmpty(this.rewardUrl)) {
                this.rewardLayout.setVisibility(View.VISIBLE);
                this.rewardLayout.setOnClickListener(this);
                this.rewardButton.setOnClickListener(this);
            } else if (!TextUtils.isEmpty(this.hdUrl)) {
                this.imageView.setOnClickListener(this);
            }
        }
    }

    private void showDebugDialog(final Activity activity, ShareBean shareBean, String platform) {
        DebugSwitch.showShareInfoDialog(activity, shareBean, platform, new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                SharePopWindow.this.presenter.initShare(activity);
            }
        });
    }

    // Spacing between the five icons of a row, derived from the available width
    private int calcItemWidth(int width) {
        // For example, at 3px per dp with width 1080: available is 1068 and the icons take 750.
        // Without the chat room, the spacing is (1068 - 750) / 6 = 53. With it, the extra 66px
        // gives 252 / 6 = 42. A zero or negative result falls back to 20dp.
        int available = width - DensityUtils.dip2px(this.activity, 4.0f);
        int iconsWidth = DensityUtils.dip2px(this.activity, 50.0f) * 5;
        int spacing = (available - (ShareUtils.shouldShowChatRoom(this.shareBean, this.activity) ? iconsWidth + DensityUtils.dip2px(this.activity, 22.0f) : iconsWidth)) / 6;
        return spacing <= 0 ? DensityUtils.dip2px(this.activity, 20.0f) : spacing;
    }

    /**
     * The code is stored even when no dismissal happens, so a later dismiss listener call reports
     * it.
     */
    private void dismissDialog(int code) {
        this.dismissCode = code;
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            this.dialog.dismiss();
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override // com.velreren.share.api.ShareDialog
    public void hideDialog() {
        FrameLayout frameLayout = this.imageContainer;
        if (frameLayout == null || this.imageView == null) {
            return;
        }
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * Matches each label with the hash check first and equals second, so only exact
     * "share_collect" or "report" labels match. Any other label leaves c at its no-match value and
     * is skipped.
     */
    private void appendCustomItems(ArrayList<ShareItem> arrayList, List<String> list) {
        for (String label : list) {
            char c = 65535;
            int hashCode = label.hashCode();
            if (hashCode != -1131804470) {
                if (hashCode == -934521548 && label.equals("report")) {
                    c = 1;
                }
            } else if (label.equals("share_collect")) {
                c = 0;
            }
            if (c == 0) {
                Bundle dialogBundle = this.shareBean.getDialogBundle();
                // The bundle int defaults to 0, so a missing bundle or key shows the
                // not-yet-collected label and icon.
                boolean hasCollected = dialogBundle != null && 1 == dialogBundle.getInt("share_has_collect");
                arrayList.add(new ShareItem("share_collect", hasCollected ? R.string.sns_title_collect_already : R.string.sns_title_collect, hasCollected ? R.drawable.share_collect_selected : R.drawable.share_collect_normal, false));
            } else if (c == 1) {
                // Report items go into the extraItems field rather than the list passed in.
                // fillExtraItems passes that same field, so both refer to one list there.
                this.extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
                ShareDeliver2.report("", "share_report", "", "21", "");
            }
        }
    }
}
