/*
 * Shows a bottom-sheet grid of share targets and, for administrators, feed moderation and set-top
 * actions. Callers configure it through newInstance and the setters (items, listeners, bound share
 * bean) before showSafely adds it. onViewCreated then builds the grid and applies the cancel and
 * title defaults. A grid click either hands the item type to the listeners or sends a request
 * through a lazily created SuperFeedApi; one shared disposable lets a newer request cancel an
 * older one. Results update the bound FeedModel, may swap icons in the adapter and are reported by
 * toast.
 */
package com.iqiyi.share.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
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

public class AcgCommonShareDialog extends BottomSheetDialogFragment implements View.OnClickListener
{
    /**
     * These are the defaults used in onViewCreated when no cancel text or title was set
     * explicitly.
     */
    private boolean              showCancelButton = true;
    private boolean              showDefaultTitle = true;
    //是否使用管理员模式
    private boolean              adminMode        = false;
    /**
     * Filled by bindShareBean. An empty value makes updateFeedWeight return without sending a
     * request.
     */
    private String               feedId           = "";
    /**
     * Provides the FragmentManager for showSafely, so it must be set before showing, as
     * newInstance does.
     */
    private FragmentActivity     activity;
    private String               fragmentTag;
    private String               title;
    /**
     * Zero means unset, and the title then keeps its layout color.
     */
    private @ColorInt
    int          titleColor;
    private TextView             titleView;
    private String               cancelText;
    private @ColorInt
    int          cancelTextColor;
    private DialogActionListener cancelListener;
    private View                 cancelLineView;
    private TextView             cancelView;
    private RecyclerView         recyclerView;
    private ShareContentAdapter  adapter;
    private DialogActionListener dismissListener;
    private ShareActionListener  itemClickListener;
    /**
     * Holds the ordered grid contents. setShareTargets and setShareItems replace it, addShareItems
     * appends to it, and the set-top handler edits it in place.
     */
    private List<ShareContentBean> shareItems;
    private String rpage;//一级页面
    private String block;//二级页面

    private SuperFeedApi             apiService;
    /**
     * A single handle shared by weight and top requests. Each new request disposes a still-running
     * one before it subscribes.
     */
    private Disposable               disposable;

    /**
     * 管理员置顶的类型
     */
    public static List<String> topTypeKeys = Arrays.asList("admin_feed_top_3","admin_feed_top_14","admin_feed_top_30","admin_feed_top_forever");

    /**
     * 寻找置顶取消图标的位置
     *
     * @return 存在取消按钮的话则返回下标，否则返回-1
     */
    private int findCancelIndex(){
        int index = -1;
        // The scan continues after a match, so the last cancel icon wins. The result is -1 when
        // there is none.
        for(int i = 0 ; i < shareItems.size(); i ++){
            if (shareItems.get(i).getType().equals("admin_feed_top_cancel")) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 获取所有置顶的图标
     */
    @NonNull
    private List<ShareContentBean> findTopItems() {
        // Items are matched by type against topTypeKeys, so every duration icon present is
        // collected in grid order.
        List<ShareContentBean> shareContentBeans = new ArrayList<>();
        for(int i = 0 ; i < shareItems.size(); i ++){
            if (topTypeKeys.contains(shareItems.get(i).getType())) {
                shareContentBeans.add(shareItems.get(i));
            }
        }
        return shareContentBeans;
    }

    /**
     * 删除前的确认弹窗
     */
    private void showDeleteConfirm() {
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(getContext());
        confirmDialog.setMessage("确认要删除吗?");
        confirmDialog.setPositiveButton(R.string.delete, (View v) -> {
            confirmDialog.dismiss();
            // On confirm, the deletion is sent as type_del with target weight 0, and the sheet is
            // dismissed once the request emits.
            updateFeedWeight(0.0f, "type_del", "type_del", o -> dismissAllowingStateLoss());
        });
        confirmDialog.setNegativeButton(R.string.cancel, (View v) -> {
            confirmDialog.dismiss();
        });
    }

    /**
     * 展示置顶后的toast结果
     *
     * @param topType 不同的置顶类型
     */
    private void showTopResultToast(int topType) {
        if(getContext() == null){
            return;
        }

        String resultTxt;
        // The codes follow getTopTypeValue: 1 to 4 for the durations and 0 for cancel. Any other
        // value, such as the -1 passed on error paths, shows the failure text.
        if (topType == 1) {
            resultTxt = "已置顶3天成功";
        } else if (topType == 2) {
            resultTxt = "已置顶14天成功";
        } else if (topType == 3) {
            resultTxt = "已置顶30天成功";
        } else if(topType == 4) {
            resultTxt = "已永久置顶成功";
        } else if(topType == 0) {
            resultTxt = "已取消置顶成功";
        } else {
            resultTxt = "置顶失败，请稍后重试";
        }
        // The toast is shown with the application context, unlike showActionResult, which uses the
        // fragment's context.
        ToastHelper.showToast(AppGlobals.appContext, resultTxt);
    }

    private void initRecyclerView(){
        // The grid has five columns, with thin divider lines between cells but not around the
        // outer edge.
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(getContext(), 5));
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getContext());
        builder.setSpacing(0.5f);
        builder.setColorRes(R.color.color_eaeaea);
        builder.setIncludeEdge(false);
        GridItemDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ShareContentAdapter();

        // The type at the clicked position selects a moderation request, a set-top request or
        // plain dismissal. The item listener and the dismiss listener are then called for every
        // branch.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (itemView, position) -> {
            String type = adapter.getItemDataByPosition(position).getType();
            switch (type) {
                case "ADMIN_WEIGHT_DEL":
                    showDeleteConfirm();
                    break;
                //上调权重
                case "admin_weight_up":
                    // Each weight pair maps to a target weight and an action. Up sends 2.0 as
                    // type_increate, down sends 0.5 as type_decreate and hide sends 0 as
                    // type_hide. Each cancel sends 1.0 as type_reset and passes the original
                    // action as resetActionType for the toast label.
                    updateFeedWeight(2.0f, "type_increate", "type_increate",(o -> {
                        if (adminMode) {
                            if (null != adapter) {
                                // Switching the icon at this position to its cancel counterpart
                                // means the next tap on it undoes the action.
                                adapter.setFeedWeight(position, "admin_weight_up_cancel");
                            }
                        }
                    }));
                    break;
                //取消上调权重
                case "admin_weight_up_cancel":
                    updateFeedWeight(1.0f, "type_reset", "type_increate",(o -> {
                        if (adminMode) {
                            if (null != adapter) {
                                adapter.setFeedWeight(position, "admin_weight_up");
                            }
                        }
                    }));
                    break;
                //下调权重
                case "admin_weight_down":
                    updateFeedWeight(0.5f, "type_decreate", "type_decreate",(o -> {
                        if (adminMode) {
                            if (null != adapter) {
                                adapter.setFeedWeight(position, "admin_weight_down_cancel");
                            }
                        }
                    }));
                    break;
                //取消下调权重
                case "admin_weight_down_cancel":
                    updateFeedWeight(1.0f, "type_reset", "type_decreate",(o -> {
                        if (adminMode) {
                            if (null != adapter) {
                                adapter.setFeedWeight(position, "admin_weight_down");
                            }
                        }
                    }));
                    break;
                //隐藏
                case "admin_weight_hide":
                    updateFeedWeight(0, "type_hide", "type_hide",(o -> {
                        //隐藏模式，即权重为0
                        if (adminMode) {
                            if (null != adapter) {
                                adapter.setFeedWeight(position, "admin_weight_hide_cancel");
                            }
                        }

                    }));
                    break;
                case "admin_weight_hide_cancel":
                    updateFeedWeight(1.0f, "type_reset", "type_hide",(o -> {
                        if (adminMode) {
                            if (null != adapter) {
                                adapter.setFeedWeight(position, "admin_weight_hide");
                            }
                        }
                    }));
                    break;
                //管理员置顶 start
                case "admin_feed_top_3":
                case "admin_feed_top_14":
                case "admin_feed_top_30":
                case "admin_feed_top_forever":
                case "admin_feed_top_cancel":
                    requestSetTop(type);
                    break;
                //管理员置顶 end
                default:
                    // Share targets and unknown types close the sheet. The sharing itself is left
                    // to itemClickListener.
                    dismissAllowingStateLoss();
            }
            // Receives the type and grid position for every click, including moderation clicks.
            if (itemClickListener != null) {
                itemClickListener.onShareAction(type, position);
            }
            // Runs after dismissAllowingStateLoss in the default branch, and also for moderation
            // clicks that leave the sheet open.
            if (dismissListener != null) {
                dismissListener.onAction(getDialog());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求置顶或取消置顶
     *
     * @param type 置顶类型，比如：admin_feed_top_3
     */
    private void requestSetTop(String type) {
        int topType = getTopTypeValue(type);
        if (topType == -1) {
            AcgLog2.warn("admin_feed","the type of top not exists");
            return;
        }
        // The request needs a bound FeedModel with non-zero feedId and circleId. Otherwise it is
        // skipped with only a warning.
        if (feedModel == null || feedModel.feedId == 0||feedModel.circleId == 0) {
            AcgLog2.warn("admin_feed","feedModel or feedId or circleId can't be validate");
            return;
        }
        if (null == apiService) {
            apiService = AcgApiFactory.createApi(SuperFeedApi.class, PlayerConfigHelper.getPlayerAppKey());
        }
        // Any weight or top request still in flight is cancelled, so only one result can update
        // this dialog.
        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }
        // The common params are sent with feedId, circleId and topType; for example,
        // admin_feed_top_14 sends topType=2.
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", String.valueOf(feedModel.feedId));
        params.put("circleId", String.valueOf(feedModel.circleId));
        params.put("topType", String.valueOf(topType));

        Call<ComicServerBean<Object>> call = apiService.setCircleTopFeed(params);
        AcgHttpUtil.callForResult(call)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object resp) {
                        // Local state follows the server: circleTop takes the new value, then the
                        // icon set is flipped. Cancel (0) removes the cancel icon and appends all
                        // four duration icons. Any duration removes every duration icon and
                        // appends one cancel icon, so topType 3 ends the list with the cancel
                        // icon. Any exception here shows the failure toast.
                        try {
                            //首先修改本模型中FeedModel
                            feedModel.circleTop = topType;

                            //然后刷新图标区
                            if(topType == 0){
                                //对于取消置顶操作，移除取消置顶的图标并加回置顶图标
                                if (findCancelIndex() != -1) {
                                    // findCancelIndex is evaluated again and returns the same
                                    // index, because the list has not changed between the two
                                    // calls.
                                    shareItems.remove(findCancelIndex());
                                }
                                addShareItems(topTypeKeys);
                            } else{
                                //对于置顶类型操作，移除所有存在的置顶图标
                                shareItems.removeAll(findTopItems());
                                addShareItems(Arrays.asList("admin_feed_top_cancel"));
                            }

                            //最后进行提示
                            showTopResultToast(topType);
                            // Pushes the edited list so the grid shows the swapped icons.
                            if (adapter != null) {
                                adapter.setData(shareItems);
                            }
                        } catch (Exception e) {
                            showTopResultToast(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both failure and completion release the shared handle.
                        RxUtils.dispose(disposable);
                        showTopResultToast(-1);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * 获取管理员操作类型的label，可在toast中直接显示
     *
     * @param actionType 操作类型
     * @return String
     */
    private String getActionLabel(String actionType) {
        // Unknown actions map to an empty label, so the toast then shows only the success or
        // failure wording.
        switch (actionType) {
            case "type_del":
                return getResources().getString(R.string.share_common_dialog_delete);
            case "type_hide":
                return getResources().getString(R.string.share_common_dialog_admin_hide);
            case "type_decreate":
                return getResources().getString(R.string.share_common_dialog_admin_down);
            case "type_reset":
                return getResources().getString(R.string.cancel);
            case "type_increate":
                return getResources().getString(R.string.share_common_dialog_admin_unup);
            default:
                return "";
        }

    }

    /**
     * 获取置顶类型对应的值
     *
     * @param topType 比如：admin_feed_top_3
     * @return 置顶时长的标识符，不存在时返回-1
     */
    private int getTopTypeValue(String topType) {
        // These codes are sent to the server as topType, and showTopResultToast reads the same
        // codes.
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

    public void showSafely()
    {
        // Falls back to a fixed tag, which is also the key used to detect an instance that is
        // already added.
        if (TextUtils.isEmpty(fragmentTag)) {
            fragmentTag = "AcgCommonShareDialog";
        }

        try {
            // The sheet is added only when this instance is not attached and no fragment holds the
            // tag, so repeated calls do not stack sheets.
            if (!isAdded()) {
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (!isAdded() && manager.findFragmentByTag(fragmentTag) == null) {
                    transaction.add(this, fragmentTag);
                    // The commit is allowed after the activity has saved its state, and
                    // executePendingTransactions makes the sheet show within this call.
                    transaction.commitAllowingStateLoss();
                    manager.executePendingTransactions();
                }
            }
        } catch (Exception e) {
            // Failures, including a null activity, are logged and the sheet is not shown.
            AcgLog2.logThrowable(fragmentTag, e);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the cancel row is registered with this listener. If no cancel action was set, the
        // click simply dismisses the sheet.
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onAction(getDialog());
            } else {
                dismiss();
            }
        }
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
    }

    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null) {
            // Dims the background to 60% and lets outside taps and back close the sheet.
            dialog.getWindow().setDimAmount(0.6f);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.acg_common_share_dialog, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Runs for every dismissal path, so the listener sees each close, including cancel, back
        // and outside taps.
        if (dismissListener != null) {
            dismissListener.onAction(getDialog());
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.AcgDialogBlackTheme);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.acg_common_share_dialog_title);
        recyclerView = view.findViewById(R.id.acg_common_share_dialog_content_recycler_view);
        cancelView = view.findViewById(R.id.acg_common_share_dialog_cancel_item);
        cancelLineView = view.findViewById(R.id.acg_common_share_dialog_cancel_item_line);

        cancelView.setOnClickListener(this);

        initRecyclerView();
        adapter.setData(shareItems);//                  需要注意一下顺序 adapter的初始化一定要在前 否则无法设置数据

        // The default cancel label and a plain dismiss action apply only when setCancelAction gave
        // no text and showCancelButton is true. An empty label hides both the row and its divider.
        if (TextUtils.isEmpty(cancelText) && showCancelButton) {
            cancelText = getResources().getString(R.string.cancel);
            cancelListener = dialog -> dialog.dismiss();
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            cancelLineView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLineView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            // Zero means unset, so the layout color stays.
            if (cancelTextColor != 0) {
                cancelView.setTextColor(cancelTextColor);
            }
        }

        // The title follows the same rule: default text is used only when none was set and
        // showDefaultTitle is true, and an empty title hides the view.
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
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // This instance is removed first so that the show transaction adds it again instead of
            // failing on a duplicate. Any exception is printed and the sheet stays hidden.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends beans for known types to the current list, creating the list if needed. Types for
     * which the factory returns null are dropped.
     */
    public void addShareItems(List<String> types){
        if(null == shareItems){
            shareItems = new ArrayList<>();
        }
        if (types != null && types.size() > 0) {
            for (String type : types) {
                ShareContentBean bean = ShareContentFactory.getShareContent(type, false);
                if (bean != null) {
                    shareItems.add(bean);
                }
            }
        }
    }

    /**
     * Replaces the list outright, so a null or empty input leaves the grid empty.
     */
    public void setShareItems(List<String> types){
        shareItems = new ArrayList<>();
        if (types != null && types.size() > 0) {
            for (String type : types) {
                ShareContentBean bean = ShareContentFactory.getShareContent(type, false);
                if (bean != null) {
                    shareItems.add(bean);
                }
            }
        }
    }

    /**
     * The dialog starts with six default share targets, which setShareItems can replace and
     * addShareItems can extend.
     */
    public static AcgCommonShareDialog newInstance(FragmentActivity activity,
                                                 boolean cancelable,
                                                 boolean showCancel,
                                                 boolean showDefaultTitle) {
        AcgCommonShareDialog dialog = new AcgCommonShareDialog();
        dialog.setActivity(activity);
        dialog.setCancelable(cancelable);
        dialog.setShowCancelButton(showCancel);
        dialog.setShowDefaultTitle(showDefaultTitle);
        dialog.setShareTargets("qq",
                "qqzone",
                "wechat",
                "wechat_pyq",
                "sina",
                "copylink");
        return dialog;
    }

    /**
     * Bound by bindShareBean. It is read by set-top requests and updated with the new weight or
     * top state after a success.
     */
    private FeedModel feedModel;
    /**
     * 方法进行管理员feed权重更新
     */
    private void updateFeedWeight(float targetFeedWeight, String actionType, String resetActionType, @NonNull Consumer<Object> onNext) {
        // Only feedId is checked here, so feedModel may still be null; the weight update below is
        // guarded against that.
        if (TextUtils.isEmpty(feedId)) {
            AcgLog2.warn("admin_feed","feed id null, return ");
            return;
        }
        if (null == apiService) {
            apiService = AcgApiFactory.createApi(SuperFeedApi.class, PlayerConfigHelper.getPlayerAppKey());
        }

        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }

        Call<ComicServerBean<Object>> call = buildActionCall(actionType, apiService);
        // The caller's consumer runs through doOnNext before the observer's onNext, so the icon
        // swap happens before the toast.
        AcgHttpUtil.callForResult(call)
                .compose(RxTransformers.asyncTransformer())
                .doOnNext(onNext)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object resp) {
                        try {
                            //请求成功
                            showActionResult(actionType, resetActionType, true);
                            if (feedModel != null) {
                                feedModel.feedWeight = targetFeedWeight;
                            }
                        } catch (Exception e) {
                            showActionResult(actionType, resetActionType, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disposable);
                        showActionResult(actionType, resetActionType, false);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    private Call<ComicServerBean<Object>> buildActionCall(String actionType, SuperFeedApi apiService) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", feedId);
        Call<ComicServerBean<Object>> call;
        int actionTypeValue;
        // The action name is mapped to a request in two steps. Unknown names get -1 and, like
        // type_reset, fall through to resetFeedWeight.
        switch (actionType) {
            case "type_del":
                actionTypeValue = 1;
                break;
            case "type_hide":
                actionTypeValue = 2;
                break;
            case "type_decreate":
                actionTypeValue = 0;
                break;
            case "type_reset":
                actionTypeValue = 4;
                break;
            case "type_increate":
                actionTypeValue = 3;
                break;
            default:
                actionTypeValue = -1;
                break;
        }

        switch (actionTypeValue) {
            case 0:
                call = apiService.decreaseFeedWeight(params);
                break;
            case 1:
                call = apiService.deleteFeed(params);
                break;
            case 2:
                call = apiService.hideFeed(params);
                break;
            case 3:
                call = apiService.increaseFeedWeight(params);
                break;
            case 4:
            default:
                call = apiService.resetFeedWeight(params);
                break;
        }
        return call;
    }


    private void showActionResult(String actionType, String resetActionType, boolean success) {
        // Returns without a toast once the fragment has no context.
        if(getContext() == null){
            return;
        }

        String tip = getActionLabel(actionType);
        // A reset toast joins the cancel label with the label of the action being undone; for
        // example, type_reset with type_hide gives the cancel label followed by the hide label.
        if (TextUtils.equals(actionType, "type_reset")) {
            tip += getActionLabel(resetActionType);
        }
        if (success) {
            tip = "已成功" + tip;
        } else {
            tip += "失败";
        }
        ToastHelper.showToast(getContext(), tip);
    }

    public AcgCommonShareDialog setActivity(FragmentActivity activity)
    {
        this.activity = activity;
        return this;
    }

    public AcgCommonShareDialog setItemClickListener(ShareActionListener listener)
    {
        this.itemClickListener = listener;
        return this;
    }

    public AcgCommonShareDialog setDismissListener(DialogActionListener listener)
    {
        this.dismissListener = listener;
        return this;
    }

    /**
     * Replaces the item list with beans for known types; newInstance uses it for the default
     * targets.
     */
    public void setShareTargets(String... types){
        List<ShareContentBean> beans = new ArrayList<>();
        if (types != null && types.length > 0) {
            for (String type : types) {
                ShareContentBean bean = ShareContentFactory.getShareContent(type, false);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        }
        shareItems = beans;
    }

    /**
     * A non-empty text shows the cancel row with this listener, and onClick falls back to dismiss
     * when the listener is null.
     */
    public AcgCommonShareDialog setCancelAction(String text, DialogActionListener cancelListener)
    {
        this.cancelText = text;
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * A null bean leaves the earlier bindings untouched.
     */
    public void bindShareBean(CommonShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        // 赋值给弹窗
        this.feedModel = shareBean.getFeedModel();
        if(feedModel != null){
            // Stored as text because buildActionCall sends it as the feedId parameter.
            this.feedId = feedModel.feedId + "";
        }
        this.rpage = shareBean.getRpage();
        this.block = shareBean.getBlock();

        // The pingback is sent once per bind, and only when the bean carries an rpage.
        if(rpage != null){
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setRpage(rpage);
            builder.setBlock(block);
            builder.setT("21");
            builder.send();
        }

    }


    /**
     * The same callback type serves both dismissal and the cancel row. It receives whatever
     * getDialog() returns at the time of the call.
     */
    public interface DialogActionListener
    {
        void onAction(Dialog dialog);
    }
}
