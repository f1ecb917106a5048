/*
 * Shows one group's video details in a bottom-anchored dialog and fetches further pages from the
 * server as the user scrolls. show and showWithHeight pack the height and group into the
 * arguments, onCreate reads them back, and initView builds the list and requests page 1. loadData
 * handles both cases: the first page switches between the loading, error and content views, while
 * later pages only update the trailing status row through setLoadingStatus. The adapter holds
 * video rows followed by one status row that carries loadStatus, and pageIndex advances only
 * inside onNext.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.introduce.VH.LoadingStatusViewHolder;
import com.velreren.zt.live.room.liveroom.tab.introduce.VH.RecommendItemViewHolder;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MoreGroupDialogFragment extends BaseDialogFragment {

    /**
     * Window height in pixels, read from the arguments in onCreate and applied in onConfigWindow.
     */
    private int height;
    /**
     * Page number of the next request; while it is 1, a load uses the full-screen loading and
     * error views instead of the status row.
     */
    private int pageIndex = 1;
    /**
     * Read from the arguments in onCreate: groupname sets the title, and groupid and grouptype are
     * sent with every page request.
     */
    private ViewMoreGroup group;
    // 0: idle, 1: loading, 2: no more data, -1: error
    private int loadStatus = 0;

    private ImageView closeButton;
    private TextView titleText;
    private TextView loadingText;
    private View errorView;
    private TextView errorText;
    private TextView refreshButton;
    private View loadingView;
    private MoreGroupAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Every call requests page pageIndex for this group and room, and the response decides whether
     * the list is replaced, extended or left showing an error.
     */
    private void loadData() {
        if (pageIndex == 1) {
            showLoading();
        }
        // Status 1 blocks the scroll listener, which only loads on 0 or -1, so no second request
        // starts while this one is in flight. Before the first setData the adapter list is empty,
        // so this only updates the field.
        setLoadingStatus(1);
        HttpManager
                .createService(ApiService.class)
                .getMoreGroup(LiveRoomDataManager.getInstance().getRoomKey(), LiveRoomDataManager.getInstance().getLiveTrackId2(), LoginHelper.getUserId(), group.groupid, group.grouptype, pageIndex)
                .compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<ViewMoreGroup>() {
                               // A page-1 failure shows the error view, whose refresh button
                               // retries page 1. A later failure leaves pageIndex unchanged and
                               // sets status -1, so tapping the status row or scrolling to it
                               // requests the same page again.
                               @Override
                               public void onAPIError(APIException e) {
                                   if (pageIndex == 1) {
                                       showError();
                                   } else {
                                       setLoadingStatus(-1);
                                       if (getContext() != null) {
                                           ToastUtils2.showToast(getContext(), R.string.toast_status_neterr);
                                       }
                                   }
                               }

                               // Handled exactly like onAPIError.
                               @Override
                               public void onSystemError(APIException e) {
                                   if (pageIndex == 1) {
                                       showError();
                                   } else {
                                       setLoadingStatus(-1);
                                       if (getContext() != null) {
                                           ToastUtils2.showToast(getContext(), R.string.toast_status_neterr);
                                       }
                                   }
                               }

                               @Override
                               public void onNext(ViewMoreGroup data) {
                                   // Every detail gets the group name copied onto it. If
                                   // groupdetaillist is null, nothing is added but pageIndex still
                                   // advances, except on page 1, which shows the error view instead.
                                   if (data.groupdetaillist != null) {
                                       for (ViewMoreGroup.VideoDetail videoDetail : data.groupdetaillist) {
                                           videoDetail.groupName = data.groupname;
                                       }
                                       // Page 1 rebuilds the whole list, status row included, and
                                       // swaps to the content view. Later pages are inserted in
                                       // front of the existing status row.
                                       if (pageIndex == 1) {
                                           adapter.setData(data);
                                           showContent();
                                       } else {
                                           adapter.appendData(data);
                                       }
                                   } else if (pageIndex == 1) {
                                       showError();
                                       return;
                                   }
                                   // For example, after page 1 succeeds pageIndex becomes 2, so
                                   // the next scroll-triggered load asks for page 2.
                                   pageIndex++;
                                   // Status 2 is neither retried by tapping nor loaded by
                                   // scrolling, so paging stops for good.
                                   if (data.hasmore) {
                                       setLoadingStatus(0);
                                   } else {
                                       setLoadingStatus(2);
                                   }
                               }
                           }
                );
    }

    /**
     * Each of these three helpers makes exactly one of list, error view and loading view visible.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showError() {
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The field gates the scroll listener and the status row displays the state, so both are
     * always changed together here.
     */
    private void setLoadingStatus(int status) {
        loadStatus = status;
        adapter.notifyLoadingStatusChange(status);
    }

    /**
     * The refresh button is reachable only from the error view, which is shown only for page-1
     * failures, so it always reloads page 1.
     */
    @Override
    protected void findViews(View view) {
        titleText = (TextView) findViewById(R.id.more_group_title_txt);
        closeButton = (ImageView) findViewById(R.id.more_group_close_btn);
        recyclerView = (RecyclerView) findViewById(R.id.more_group_rlv);
        loadingView = findViewById(R.id.more_group_loading);
        loadingText = (TextView) findViewById(R.id.more_group_loading_text);
        errorView = findViewById(R.id.more_group_err);
        errorText = (TextView) findViewById(R.id.more_group_err_text);
        refreshButton = (TextView) findViewById(R.id.more_group_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_layout_more_group;
    }

    /**
     * Needs group to be set by onCreate, and the adapter must exist before loadData runs, because
     * setLoadingStatus and onNext use it.
     */
    @Override
    protected void initView() {
        View root = findViewById(R.id.panel_ly);
        ViewUtils2.applyPrimaryTextColor(titleText);
        ViewUtils2.applyBackground(root, 0f);
        ViewUtils2.applyPrimaryTextColor(loadingText);
        ViewUtils2.applySecondaryTextColor(errorText);
        ViewUtils2.applyButtonStyle(refreshButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        titleText.setText(group.groupname);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreGroupAdapter();
        // All three spacing arguments are 15dp converted to pixels.
        SpacingItemDecoration spacing =
                new SpacingItemDecoration(DensityUtils.dp2px(15.0F), DensityUtils.dp2px(15.0F), DensityUtils.dp2px(15.0F));
        recyclerView.addItemDecoration(spacing);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count. When the last visible position is the final row,
                // which is the status row, the next page loads if the state is idle (0) or error
                // (-1); this also retries a failed page.
                if (dy > 0) {
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (last == adapter.getItemCount() - 1) {
                        if (loadStatus == 0 ||
                                loadStatus == -1) {
                            loadData();
                        }
                    }
                }
            }
        });
        // Reset so that the first request takes the page-1 path through setData and showContent.
        pageIndex = 1;
        loadData();
    }

    /**
     * Full-width sheet at the bottom of the screen, with the argument height, no background dim,
     * and dismissed by touching outside.
     */
    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.dimAmount = 0f;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        setCanceledOnTouchOutside(true);
    }

    /**
     * The argument keys must match the ones written in showWithHeight. Without arguments, height
     * stays 0 and group stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            height = bundle.getInt("__KEY_HEIGHT");
            group = bundle.getParcelable("__KEY_GROUP");
        }
    }

    /**
     * Uses the panel height held by LiveRoomDataManager as the dialog height.
     */
    public static void show(FragmentManager manager, ViewMoreGroup group) {
        showWithHeight(manager, LiveRoomDataManager.getInstance().getPanelHeight(), group);
    }

    public static void showWithHeight(FragmentManager manager, int height, ViewMoreGroup group) {
        Bundle bundle = new Bundle();
        bundle.putInt("__KEY_HEIGHT", height);
        bundle.putParcelable("__KEY_GROUP", group);
        MoreGroupDialogFragment fragment = new MoreGroupDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(manager, "MoreNoticeDialogFragment");
    }

    /**
     * The list holds type-13 rows, each wrapping one VideoDetail, and after the first setData
     * exactly one type-9 status row at the end.
     */
    private class MoreGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<IntroduceData> mDataList = new ArrayList<>();

        /**
         * Computes the insert point before the status row. For example, with 4 videos plus the
         * status row, size is 5 and becomes 4, so new rows go at 4, 5, and so on, and the status
         * row is pushed to the end.
         */
        public void appendData(ViewMoreGroup data) {
            int size = mDataList.size();
            if (mDataList.size() > 0) {
                IntroduceData data1 = mDataList.get(mDataList.size() - 1);
                // keep the trailing loading-status item at the end
                if (data1.getType() == 9) {
                    size = size - 1;
                }
            }
            // loadData calls this only when groupdetaillist is non-null.
            for (ViewMoreGroup.VideoDetail detail : data.groupdetaillist) {
                IntroduceData item = new IntroduceData();
                item.setType(13);
                item.setData(detail);
                mDataList.add(size++, item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mDataList.get(position).getType();
        }

        /**
         * Updates only the trailing status row; an empty list or a last row of another type is
         * left alone.
         */
        public void notifyLoadingStatusChange(int status) {
            if (mDataList.size() > 0) {
                IntroduceData data = mDataList.get(mDataList.size() - 1);
                if (data.getType() == 9) {
                    data.setData(status);
                    notifyItemChanged(mDataList.size() - 1);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendItemViewHolder) {
                ((RecommendItemViewHolder) holder).bind(mDataList.get(position));
            } else {
                ((LoadingStatusViewHolder) holder).bind(mDataList.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Every view type other than 13 gets the loading-status layout.
            if (viewType == 13) {
                return new RecommendItemViewHolder(
                        inflater.inflate(R.layout.zt_view_recommend_col, parent, false), true);
            }
            View view = inflater.inflate(R.layout.zt_view_loading_status, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The holder is stored in the view's tag, so the listener reads the status of
                    // whichever row is bound. Only the error status (-1) triggers a retry.
                    if (clickedView.getTag() instanceof LoadingStatusViewHolder &&
                            ((LoadingStatusViewHolder) clickedView.getTag()).getStatus() == -1) {
                        loadData();
                    }
                }
            });
            LoadingStatusViewHolder holder = new LoadingStatusViewHolder(view);
            view.setTag(holder);
            return holder;
        }

        /**
         * Rebuilds from scratch and seeds the status row with the current loadStatus (1 during a
         * load). loadData's onNext then corrects it right away through setLoadingStatus.
         */
        public void setData(ViewMoreGroup data) {
            mDataList.clear();
            for (ViewMoreGroup.VideoDetail videoDetail : data.groupdetaillist) {
                IntroduceData item = new IntroduceData();
                item.setType(13);
                item.setData(videoDetail);
                mDataList.add(item);
            }
            IntroduceData statusItem = new IntroduceData();
            statusItem.setType(9);
            statusItem.setData(loadStatus);
            mDataList.add(statusItem);
            notifyDataSetChanged();
        }
    }
}
