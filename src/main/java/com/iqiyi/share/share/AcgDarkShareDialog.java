/*
 * A bottom sheet that shows share targets in one grid and, below a divider, a second grid of
 * appended admin actions on a feed post. Callers configure it through the setters and
 * bindShareBean, then call showDialog to add it to the activity's fragment manager. onViewCreated
 * builds both lists and applies the title, the cancel row and the theme. A click in either grid
 * goes through onItemClick: pin types go to applyTop, weight, hide and delete go to doAdminAction,
 * and any other type dismisses. Both request paths share one API instance and one disposable, so
 * starting a new request cancels any request still running.
 */
package com.iqiyi.share.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.apis.SuperFeedApi;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.share.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class AcgDarkShareDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * 置顶的类型
     */
    public static List<String> TOP_TYPES = Arrays.asList("admin_feed_top_3",
            "admin_feed_top_14", "admin_feed_top_30",
            "admin_feed_top_forever");
    /**
     * Read only by showDialog to get the fragment manager. If it was never set, the resulting
     * exception is caught and logged there, and nothing is shown.
     */
    private FragmentActivity activity;
    /**
     * Set by bindShareBean and read only there, for the exposure pingback.
     */
    private String rpage, block;
    /**
     * Created lazily by whichever of applyTop or doAdminAction runs first, then reused by both.
     */
    private SuperFeedApi apiService;
    /**
     * The subscription of the single request in flight, shared by the pin and admin paths.
     */
    private Disposable disposable;


    /**
     * Receives the fragment's Dialog; used for both the cancel and the dismiss hooks.
     */
    public interface ActionCallback {
        void onAction(Dialog dialog);
    }

    private FeedModel feedModel;
    private String title;
    private String cancelText;
    /**
     * Zero means unset, and the layout color is kept. applyTheme runs after these are applied and
     * sets both text colors again.
     */
    private @ColorInt
    int titleColor, cancelColor;
    /**
     * Built by setShareItems and read once by initRecyclerView, so it must be set before the view
     * is created.
     */
    private List<ShareContentBean> shareItems;
    private boolean showDefaultCancel = true;
    private boolean showDefaultTitle = true;
    /**
     * Gates only the local relabel of a tapped admin item after success; the request itself is
     * sent either way.
     */
    private boolean adminEnabled = false;
    private TextView titleView;
    private TextView cancelView;
    private View cancelLineView;
    private View dividerView;
    private String fragmentTag;
    /**
     * When null, a cancel click calls dismiss(). onViewCreated sets it to Dialog::dismiss whenever
     * it supplies the default cancel text.
     */
    private ActionCallback cancelCallback;
    /**
     * Called from onDismiss and again after every grid click, so a click that also dismisses can
     * trigger it twice.
     */
    private ActionCallback dismissCallback;
    private ShareContentListAdapter appendAdapter;
    private ShareContentListAdapter topAdapter;
    /**
     * Stays null until appendItems first receives something. applyTop's success path edits it in
     * place and hands it back to appendAdapter.
     */
    private List<ShareContentBean> appendedItems;

    private ShareActionListener listener;
    /**
     * Stays empty until bindShareBean sees a feedModel, and doAdminAction does nothing while it is
     * empty. A numeric feedId of 0 becomes "0", which is not empty.
     */
    private String feedId = "";
    /**
     * Read when the beans and adapters are created, so it must be set before setShareItems,
     * addShareItems and view creation.
     */
    private boolean darkTheme = true;

    /**
     * Scans the whole list without breaking, so the last match wins; returns -1 when there is
     * none. appendedItems must be non-null.
     */
    private int findCancelTopIndex() {
        int index = -1;
        for (int i = 0; i < appendedItems.size(); i++) {
            ShareContentBean share = appendedItems.get(i);
            if (share.getType().equals("admin_feed_top_cancel")) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 获取置顶的item都有哪些
     */
    @NonNull
    private List<ShareContentBean> getTopItems() {
        // Example: for [share, top_3, top_14, top_30, top_forever] the result is the last four,
        // which applyTop removes after a successful pin.
        List<ShareContentBean> append = new ArrayList<>();
        for (int i = 0; i < appendedItems.size(); i++) {
            if (TOP_TYPES.contains(appendedItems.get(i).getType())) {
                append.add(appendedItems.get(i));
            }
        }
        return append;
    }

    /**
     * The positive button sends a delete with weight 0. The dismiss is passed as the doOnNext
     * consumer, so the sheet closes only after a successful response.
     */
    private void showDeleteConfirm() {
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(getContext());
        confirmDialog.setMessage("确认要删除吗?");
        confirmDialog.setPositiveButton(R.string.delete, v -> {
            confirmDialog.dismiss();
            doAdminAction(0, "type_del", "type_del", consumer -> dismissAllowingStateLoss());
        });
        confirmDialog.setNegativeButton(R.string.cancel, v -> confirmDialog.dismiss());
    }

    /**
     * Takes the values produced by getTopTypeValue, 0 through 4, and any other value gets the
     * failure text; applyTop passes -1 for failures. Nothing is shown once the fragment is
     * detached, even though the toast uses the app context.
     */
    private void showTopToast(int topType) {
        if (getContext() == null) {
            return;
        }
        String text = "";
        if (topType == 1) {
            text = "已置顶3天成功";
        } else if (topType == 2) {
            text = "已置顶14天成功";
        } else if (topType == 3) {
            text = "已置顶30天成功";
        } else if (topType == 4) {
            text = "已永久置顶成功";
        } else if (topType == 0) {
            text = "已取消置顶成功";
        } else {
            text = "置顶失败，请稍后重试";
        }
        ToastHelper.showToast(AppGlobals.appContext, text);
    }

    private void initRecyclerView(View bodyView) {
        RecyclerView recyclerView = bodyView.findViewById(R.id.acg_common_share_dialog_content_recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(bodyView.getContext(), 5), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(bodyView.getContext(), 5), 3));
        topAdapter = new ShareContentListAdapter(darkTheme);
        recyclerView.setAdapter(topAdapter);
        // Positions are resolved against topAdapter, so each grid dispatches its own items.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            onItemClick(position, topAdapter);
        });
        topAdapter.setData(shareItems);

        View appendView = bodyView.findViewById(R.id.layout_append_common_share_dialog);
        dividerView = bodyView.findViewById(R.id.view_line_divider);
        RecyclerView appendRecyclerView = bodyView.findViewById(R.id.rv_append_common_share_dialog);
        appendRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(bodyView.getContext(), 5), 2));
        appendRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(bodyView.getContext(), 5), 3));
        appendAdapter = new ShareContentListAdapter(darkTheme);
        appendRecyclerView.setAdapter(appendAdapter);
        RecyclerViewUtils.setOnItemClickListener(appendRecyclerView, (view, position) -> {
            onItemClick(position, appendAdapter);
        });

        // The appended section is shown only when items were added before the view was created;
        // later additions need a setData call on appendAdapter.
        if (appendedItems != null && !appendedItems.isEmpty()) {
            appendView.setVisibility(View.VISIBLE);
            appendAdapter.setData(appendedItems);
        } else {
            appendView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: "admin_feed_top_14" maps to 2 and is sent as topType "2". On success, pinning (1 to
     * 4) swaps every pin item for a single cancel item, and unpinning (0) does the reverse. An
     * exception while updating the local list shows the failure toast even though the server call
     * succeeded.
     */
    private void applyTop(String topType) {
        int type = getTopTypeValue(topType);
        if (type == -1) {
            AcgLog2.warn("admin_feed", "the type of top not exists");
            return;
        }
        // A feedId or circleId of 0 is treated as missing, so the request is never sent.
        if (feedModel == null || feedModel.feedId == 0 || feedModel.circleId == 0) {
            AcgLog2.warn("admin_feed", "feedModel or feedId or circleId can't be validate");
            ToastHelper.showToast(AppGlobals.appContext, "当前帖子没有绑定圈子，无法操作");
            return;
        }
        if (apiService == null) {
            apiService = AcgApiFactory.createApi(SuperFeedApi.class, PlayerConfigHelper.getPlayerAppKey());
        }
        // Cancels an earlier request from either path, so only the newest request delivers its
        // result.
        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", String.valueOf(feedModel.feedId));
        params.put("circleId", String.valueOf(feedModel.circleId));
        params.put("topType", String.valueOf(type));
        AcgHttpUtil.callForResult(apiService.setCircleTopFeed(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        try {
                            feedModel.circleTop = type;
                            if (type == 0) {
                                if (findCancelTopIndex() != -1) {
                                    // Both calls return the same index, because the list does not
                                    // change between them.
                                    appendedItems.remove(findCancelTopIndex());
                                }
                                // appendItems adds to the end, so the four pin items come back
                                // after all other appended items, not at their earlier position.
                                addShareItems(TOP_TYPES);
                            } else {
                                appendedItems.removeAll(getTopItems());
                                addShareItems(Arrays.asList("admin_feed_top_cancel"));
                            }
                            showTopToast(type);
                            // Null when the view was never created; the list is still updated for
                            // a later setData.
                            if (appendAdapter != null) {
                                appendAdapter.setData(appendedItems);
                            }
                        } catch (Exception e) {
                            showTopToast(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disposable);
                        showTopToast(-1);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * 获取管理操作文案
     */
    private String getActionText(String type) {
        String actionText = "";
        switch (type) {
            case "type_del":
                actionText = getResources().getString(R.string.share_common_dialog_delete);
                break;

            case "type_increate":
                actionText = getResources().getString(R.string.share_common_dialog_admin_unup);
                break;
            case "type_decreate":
                actionText = getResources().getString(R.string.share_common_dialog_admin_down);
                break;
            case "type_hide":
                actionText = getResources().getString(R.string.share_common_dialog_admin_hide);
                break;
            case "type_reset":
                actionText = getResources().getString(R.string.cancel);
                break;
            default:
                break;
        }
        return actionText;
    }

    /**
     * 获取置顶的值
     */
    private int getTopTypeValue(String topType) {
        if (topType.equals("admin_feed_top_3")) {
            return 1;
        } else if (topType.equals("admin_feed_top_14")) {
            return 2;
        } else if (topType.equals("admin_feed_top_30")) {
            return 3;
        } else if (topType.equals("admin_feed_top_forever")) {
            return 4;
        } else if (topType.equals("admin_feed_top_cancel")) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Both isAdded and the tag lookup are checked, so a repeat call, or an existing fragment with
     * the same tag, adds nothing. executePendingTransactions makes the add happen before the
     * method returns. Exceptions are logged and swallowed.
     */
    public void showDialog() {
        if (TextUtils.isEmpty(fragmentTag)) {
            fragmentTag = "AcgCommonShareDialog";
        }
        if (!isAdded()) {
            try {
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!isAdded() && fragmentManager.findFragmentByTag(fragmentTag) == null) {
                    transaction.add(this, fragmentTag);
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                AcgLog2.logThrowable(fragmentTag, e);
            }
        }
    }

    /**
     * Replaces any earlier list. Types the factory returns null for are dropped, and null or empty
     * input yields an empty list.
     */
    public void setShareItems(List<String> shareTypes) {
        List<ShareContentBean> shares = new ArrayList<>();
        if (shareTypes != null && shareTypes.size() > 0) {
            for (String shareType : shareTypes) {
                ShareContentBean bean = ShareContentFactory.getShareContent(shareType, darkTheme);
                if (bean != null) {
                    shares.add(bean);
                }
            }
        }
        this.shareItems = shares;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public void setAdminEnabled(boolean enabled) {
        this.adminEnabled = enabled;
    }

    public void setShowDefaultCancel(boolean showDefaultCancel) {
        this.showDefaultCancel = showDefaultCancel;
    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;
    }

    /**
     * Only the cancel row is handled; grid clicks come through onItemClick.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            if (cancelCallback != null) {
                cancelCallback.onAction(this.getDialog());
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is in place when onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ShareDialogBlackTheme);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the sheet and the back key both close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R.layout.share_dialog_dark, container, false);
        return bodyView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissCallback != null) {
            dismissCallback.onAction(getDialog());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window animation is set again on every start, once the dialog window exists.
            getDialog().getWindow().setWindowAnimations(R.style.AcgDialogBlackTheme);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.acg_common_share_dialog_title);

        // Must run before applyTheme, which uses dividerView assigned here.
        initRecyclerView(view);

        cancelView = view.findViewById(R.id.acg_common_share_dialog_cancel_item);
        cancelLineView = view.findViewById(R.id.acg_common_share_dialog_cancel_item_line);
        cancelView.setOnClickListener(this);
        // The default cancel text and a plain dismiss callback are used only when no text was
        // given and showDefaultCancel is true. With it false and no text, the row and its line are
        // hidden.
        if (TextUtils.isEmpty(cancelText) && showDefaultCancel) {
            cancelText = getResources().getString(R.string.cancel);
            cancelCallback = Dialog::dismiss;
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            cancelLineView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLineView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            if (cancelColor != 0) {
                cancelView.setTextColor(cancelColor);
            }
        }

        // Same default rule as the cancel row, gated by showDefaultTitle.
        if (TextUtils.isEmpty(title) && showDefaultTitle) {
            title = getResources().getString(R.string.share_common_dialog_title);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            if (titleColor != 0) {
                titleView.setTextColor(titleColor);
            }
        }
        // Runs last, so the theme colors replace the custom titleColor and cancelColor set above.
        applyTheme(view);
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // Removes this fragment first, so showing it again does not fail for an already-added
            // fragment; any exception is only printed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the dark theme the cancel line is hidden even if onViewCreated just made it visible.
     */
    private void applyTheme(View view) {
        if (darkTheme) {
            view.setBackgroundResource(R.drawable.shape_common_dialog_dark);
            titleView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_99FFFFFF));
            dividerView.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            cancelView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
            cancelLineView.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.shape_common_dialog);
            titleView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_999999));
            dividerView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.color_eaeaea));
            cancelView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color_222222));
            cancelLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each type through the factory with the current theme, drops nulls and appends the rest;
     * null or empty input changes nothing.
     */
    public void addShareItems(List<String> shareTypes) {
        if (shareTypes == null || shareTypes.isEmpty()) {
            return;
        }
        List<ShareContentBean> shares = new ArrayList<>();
        for (String shareType : shareTypes) {
            ShareContentBean bean = ShareContentFactory.getShareContent(shareType, darkTheme);
            if (bean != null) {
                shares.add(bean);
            }
        }
        appendItems(shares);
    }

    /**
     * Appends to the end and allows duplicates. The adapter is not refreshed, so after view
     * creation a caller must call setData, as applyTop does.
     */
    public void appendItems(List<ShareContentBean> shareItems) {
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        if (appendedItems == null) {
            appendedItems = new ArrayList<>();
        }
        appendedItems.addAll(shareItems);
    }

    /**
     * 根据类型去判断是用指定的点击功能
     */
    private void onItemClick(int position, final ShareContentListAdapter adapter) {
        // Admin weight cases toggle: on success, when adminEnabled is true, the tapped item swaps
        // to its counterpart. Example: "admin_weight_down" calls decreaseFeedWeight and sets
        // feedWeight to 0.5, and the item becomes "admin_weight_down_cancel". Tapping that sends a
        // reset with doType "type_decreate", restoring 1.
        if (adapter == null) {
            return;
        }
        ShareContentBean bean = adapter.getItemDataByPosition(position);
        if (bean == null) {
            return;
        }
        String type = bean.getType();
        switch (type) {
            case "ADMIN_WEIGHT_DEL":
                showDeleteConfirm();
                break;

            case "admin_weight_up":
                doAdminAction(2, "type_increate", "type_increate", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_up_cancel");
                    }
                });
                break;
            case "admin_weight_up_cancel":
                doAdminAction(1, "type_reset", "type_increate", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_up");
                    }
                });
                break;
            case "admin_weight_down":
                doAdminAction(0.5f, "type_decreate", "type_decreate", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_down_cancel");
                    }
                });
                break;
            case "admin_weight_down_cancel":
                doAdminAction(1, "type_reset", "type_decreate", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_down");
                    }
                });
                break;
            case "admin_weight_hide":
                doAdminAction(0, "type_hide", "type_hide", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_hide_cancel");
                    }
                });
                break;
            case "admin_weight_hide_cancel":
                doAdminAction(1, "type_reset", "type_hide", consumer -> {
                    if (adminEnabled) {
                        adapter.setFeedWeight(position, "admin_weight_hide");
                    }
                });
                break;
            case "admin_feed_top_3":
            case "admin_feed_top_14":
            case "admin_feed_top_30":
            case "admin_feed_top_forever":
            case "admin_feed_top_cancel":
                applyTop(type);
                break;
            // Only types without an admin case, the share targets, dismiss here; admin actions
            // leave the sheet open for their toast.
            default:
                dismissAllowingStateLoss();
                break;
        }
        // Runs right away for every type, before any request started above has finished.
        if (listener != null) {
            listener.onShareAction(type, position);
        }
        if (dismissCallback != null) {
            dismissCallback.onAction(getDialog());
        }
    }

    /**
     * 请求删除、隐藏、加权、降权等管理接口
     *
     * @param feedWeight 成功后帖子的权重：加权2.0、降权0.5、隐藏/删除0、重置1.0
     * @param showType   请求的操作type，也用于toast文案
     * @param doType     重置时被撤销的操作type，仅用于toast文案
     */
    private void doAdminAction(float feedWeight, String showType, String doType, @NonNull Consumer<Object> consumer) {
        // The consumer runs through doOnNext before the observer's onNext, so an exception it
        // throws reaches onError and shows the failure toast.
        if (TextUtils.isEmpty(feedId)) {
            AcgLog2.warn("admin_feed", "feed id null, return ");
            return;
        }
        if (apiService == null) {
            apiService = AcgApiFactory.createApi(SuperFeedApi.class, PlayerConfigHelper.getPlayerAppKey());
        }
        // Disposing here also cancels a pin request still in flight, since both paths share this
        // field.
        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }
        AcgHttpUtil.callForResult(buildRequest(showType, apiService))
                .compose(RxTransformers.asyncTransformer())
                .doOnNext(consumer)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        try {
                            showResultToast(showType, doType, true);
                            if (feedModel != null) {
                                feedModel.feedWeight = feedWeight;
                            }
                        } catch (Exception e) {
                            showResultToast(showType, doType, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disposable);
                        showResultToast(showType, doType, false);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * Only feedId is added to the common params; an unknown type falls back to the reset call.
     */
    private Call<ComicServerBean<Object>> buildRequest(String type, SuperFeedApi apiService) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", feedId);

        Call<ComicServerBean<Object>> result = null;
        switch (type) {
            case "type_increate":
                result = apiService.increaseFeedWeight(params);
                break;
            case "type_decreate":
                result = apiService.decreaseFeedWeight(params);
                break;
            case "type_hide":
                result = apiService.hideFeed(params);
                break;
            case "type_del":
                result = apiService.deleteFeed(params);
                break;
            case "type_reset":
                result = apiService.resetFeedWeight(params);
                break;
            default:
                result = apiService.resetFeedWeight(params);
                break;
        }
        return result;
    }

    /**
     * A reset joins two labels, the reset label followed by the label of the undone action.
     * Example: showType "type_reset" and doType "type_hide" give the cancel label plus the hide
     * label. Success puts a fixed prefix before the label and failure a suffix after it.
     */
    private void showResultToast(String showType, String doType, boolean isSuccess) {
        if (getContext() == null) {
            return;
        }
        String actionText = getActionText(showType);
        if (TextUtils.equals(showType, "type_reset")) {
            actionText += getActionText(doType);
        }
        String text = "";
        if (isSuccess) {
            text = "已成功" + actionText;
        } else {
            text = actionText + "失败";
        }
        ToastHelper.showToast(getContext(), text);
    }


    /**
     * Returns this so setters can be chained before showDialog.
     */
    public AcgDarkShareDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public AcgDarkShareDialog setListener(ShareActionListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Null input leaves every field unchanged. A null feedModel keeps the earlier feedId, so admin
     * actions stay blocked if it was never set. The exposure pingback is sent only when rpage is
     * non-null, and block may be null.
     */
    public void bindShareBean(CommonShareBean bean) {
        if (bean == null) {
            return;
        }
        this.feedModel = bean.getFeedModel();
        if (feedModel != null) {
            feedId = feedModel.feedId + "";
        }
        rpage = bean.getRpage();
        block = bean.getBlock();
        //分享弹出的曝光
        if (rpage != null) {
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().builder();
            pingbackBuilder.setRpage(rpage);
            pingbackBuilder.setBlock(block);
            pingbackBuilder.setType("21");
            pingbackBuilder.send();
        }
    }
}
