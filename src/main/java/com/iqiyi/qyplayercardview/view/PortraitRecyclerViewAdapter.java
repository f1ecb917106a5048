/*
 * Adapter that lays out an optional header row at position 0, then one row per card model from the
 * inherited internal data source, then at most one trailing row that is either a loading row or a
 * "no more" footer. Binding the loading row is what asks the registered listener for more data,
 * and a flag makes that request happen once until the flag is cleared. The video helpers map
 * visible adapter positions back to model indices by removing the header offset, then measure how
 * much of each video's layout is on screen. They read the RecyclerView captured in
 * onAttachedToRecyclerView, so they need the adapter to be attached first.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.LayoutRes;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.model.feed.PortraitFeedExcellentCommentHeaderModel;
import com.iqiyi.qyplayercardview.model.feed.PortraitFeedVideoModel;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.debug.LogConfig;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.view.AbstractCardModel;

public class PortraitRecyclerViewAdapter extends RecyclerViewCardAdapter {
    private static final String TAG = "PortraitRecyclerViewAdapter";

    private LayoutInflater mLayoutInflater;
    private RecyclerView mRecyclerView;

    private boolean isEmpty = false;

    private boolean hasMoreData;
    private boolean loadMoreTriggered = false;
    private boolean footerVisible = false;

    /**
     * Reserved view-type ids for the adapter's own rows; getItemViewType returns these instead of
     * a model type for the header and trailing positions.
     */
    private static final int HEADER = 0x01000000;
    private static final int FOOTER = 0x01000001;
    private static final int LOADING = 0X01000002;

    private LoadMoreListener loadMoreListener;

    /**
     * Passes nulls to the base adapter; the data source and header view used below are inherited
     * fields read as they stand.
     */
    protected PortraitRecyclerViewAdapter() {
        super(null, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case HEADER:
                if (LogConfig.showLog) {
                    DebugLog.d(TAG, "onCreateViewHolder => headViewHolder.");
                }

                // The header row wraps the inherited header view directly instead of inflating a
                // layout, so that view must already exist when the header type is requested.
                viewHolder = new BaseViewHolder(mHeaderView);
                break;
            case FOOTER:
                if (LogConfig.showLog) {
                    DebugLog.d(TAG, "onCreateViewHolder => footerViewHolder.");
                }
                viewHolder = createFooterViewHolder(parent);
                break;
            case LOADING:
                viewHolder = createLoadingViewHolder(parent);
                break;
            default:
                if (LogConfig.showLog) {
                    DebugLog.d(TAG, "onCreateViewHolder => defaultViewHolder, viewType = ", String.valueOf(viewType));
                }
                viewHolder = createDefaultViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        View inflate = inflateItemView(R.layout.player_portrait_default_loading, parent);
        return new BaseViewHolder(inflate);
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View inflate = inflateItemView(R.layout.player_portrait_default_no_more, parent);
        return new FooterViewHolder(inflate);
    }

    /**
     * Creates the inflater lazily from the first parent's context and reuses it afterwards.
     * Inflating with attachToRoot false lets RecyclerView attach the row itself.
     */
    protected View inflateItemView(@LayoutRes int resId, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return mLayoutInflater.inflate(resId, parent, false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    private RecyclerView.ViewHolder createDefaultViewHolder(ViewGroup parent, int modelType) {
        return super.onCreateViewHolder(parent, modelType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER:
                // Nothing to bind, since the header view arrives ready-made.
                break;
            case FOOTER:
                // Do job for FooterViewHolder
                bindFooterViewHolder(holder);
                break;
            case LOADING:
                triggerLoadMore(holder);
                break;
            default:
                bindDefaultViewHolder(holder, position);
                break;
        }
    }

    /**
     * Called each time the loading row is bound. The flag stops repeated binds of the same row
     * from firing onLoadMore again while a request is pending. Nothing is called unless more data
     * is expected and a listener is set.
     */
    private void triggerLoadMore(RecyclerView.ViewHolder holder) {
        if (hasLoadMoreListener() && !loadMoreTriggered) {
            loadMoreTriggered = true;
            loadMoreListener.onLoadMore();
        }
    }

    private void bindDefaultViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Chooses between two footer states: when isEmpty is set it shows the icon with the empty tip,
     * otherwise it hides the icon and shows the no-more-comments text in grey. Holders that are
     * not FooterViewHolder are ignored.
     */
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            Context context = footerViewHolder.itemView.getContext();
            if (isEmpty) {
                footerViewHolder.mImageView.setVisibility(View.VISIBLE);
                footerViewHolder.mContent.setText(context.getString(R.string.empty_tip));
                footerViewHolder.mContent.setTextColor(ActivityCompat.getColor(context, R.color.comment_empty_textcolor));
            } else {
                footerViewHolder.mImageView.setVisibility(View.GONE);

                footerViewHolder.mContent.setText(context.getString(R.string.player_pp_data_no_more_comment));
                footerViewHolder.mContent.setTextColor(ActivityCompat.getColor(context, R.color.player_common_text_color_999999));

            }
        }
    }

    @Override
    public int getItemCount() {
        return (mInternal == null ? 0 : mInternal.getCount())
                + getHeaderViewCount() + getFooterViewCount();
    }

    /**
     * 有header返回1, 没有返回0
     */
    public int getHeaderViewCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /**
     * The trailing row is counted while a load can be triggered or when footerVisible is set.
     */
    public int getFooterViewCount() {
        return hasLoadMoreListener() || footerVisible ? 1 : 0;
    }

    /**
     * Loading is possible only when more data is expected and a listener is registered.
     */
    private boolean hasLoadMoreListener() {
        return hasMoreData && loadMoreListener != null;
    }

    @Override
    public int getItemViewType(int position) {

        return mHeaderView != null && position == 0 ?
                HEADER :
                position == getHeaderViewCount() + (mInternal == null ? 0 : mInternal.getCount()) ?
                        (hasMoreData ? LOADING : FOOTER) :
                        getItemModelType(position - getHeaderViewCount());
    }

    /**
     * Returns 0 when there is no data source or the model is null. The first model seen for each
     * model type is recorded in the inherited map, and later models of the same type leave that
     * entry unchanged.
     */
    private int getItemModelType(int position) {
        int modelType = 0;
        if (mInternal != null) {
            AbstractCardModel model = mInternal.getItem(position);
            if (model != null) {
                if (!mItemViewTypeMap.containsKey(model.getModelType())) {
                    mItemViewTypeMap.put(model.getModelType(), model);
                }
                modelType = model.getModelType();
            }
        }
        return modelType;
    }


    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class FooterViewHolder extends BaseViewHolder {
        public ImageView mImageView;
        public TextView mContent;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            mImageView = (ImageView) itemView.findViewById(R.id.empty_tipicon);
            mContent = (TextView) itemView.findViewById(R.id.nocontentTip);
        }
    }


    /**
     * Returns an index into the model list, not an adapter position, because the header offset is
     * not added. Returns -1 when no comment-header model is present.
     */
    public int findCommentHeaderPosition() {
        List<AbstractCardModel> modelList = mInternal.getModelList();
        int size = modelList.size();
        for (int i = 0; i < size; i++) {
            if (modelList.get(i) instanceof PortraitFeedExcellentCommentHeaderModel) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first video model in the visible range whose layout is more than the requested
     * share on screen. percents must be 1 to 100, because any other value never matches and the
     * result is null. The result is also null as soon as a visible index falls outside the model
     * list.
     */
    public PortraitFeedVideoModel findVisibleVideoModel(int percents) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        List<AbstractCardModel> modelList = mInternal.getModelList();

        int videoPos = -1;
        int tempFirst = firstVisibleItem;
        int tempLast = lastVisibleItem;

        // adapter positions are shifted by one when a header exists
        if (mHeaderView != null) {
            // The header itself (adapter position 0) is clamped to model index 0 rather than -1.
            // Example: visible adapter positions 0 to 4 become model indices 0 to 3.
            tempFirst = firstVisibleItem == 0 ? 0 : firstVisibleItem - 1;
            tempLast = lastVisibleItem - 1;
        }
        for (int i = tempFirst; i <= tempLast; ++i) {
            if (i < 0 || i >= modelList.size()) {
                return null;
            } else if (modelList.get(i) instanceof PortraitFeedVideoModel) {
                int visiblePercent = calculateVisiblePercent(((PortraitFeedVideoModel) modelList.get(i)).getViewHolder().videoAndStartLayout);
                if (percents > 0 && percents <= 100) {
                    // The comparison is strict, so a layout exactly at the threshold does not
                    // qualify. With percents 50, a layout at 50% is skipped and one at 51% is
                    // chosen.
                    if (visiblePercent > percents) {
                        videoPos = i;
                        break;
                    }
                }
            }
        }

        DebugLog.d("zs0709", "firstPosition = ", tempFirst, " ; lastPosition = ", tempLast, " ; videoPosition = ", videoPos);

        return videoPos == -1 ? null : (PortraitFeedVideoModel) modelList.get(videoPos);
    }

    /**
     * Reads the part of the view visible in its own coordinates and returns an integer percentage
     * of its height. Example with height 400: top clipped to 100 gives 100*(400-100)/400 = 75. Top
     * at 0 with bottom 250 gives 100*250/400 = 62 after integer division. Any other case,
     * including a fully visible view, gives 100. A null view gives 0.
     */
    private int calculateVisiblePercent(View view) {
        int percents = 0;
        if (view != null) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            if (LogConfig.showLog) {
                DebugLog.d("zs0709", "view rect : left = ", rect.left,
                    " , top = ", rect.top, " , right = ", rect.right,
                    " , bottom  = ", rect.bottom);
            }
            int height = view.getHeight();
            if (LogConfig.showLog) {
                DebugLog.d("zs0709", "view height  = ", String.valueOf(height));
            }
            // A positive top means the upper part is cut off. A bottom short of the full height
            // means the lower part is cut off.
            boolean isTopVisible = rect.top > 0;
            boolean isDownVisible = rect.bottom > 0 && rect.bottom < height;

            if (isTopVisible) {
                percents = 100 * (height - rect.top) / height;
            } else if (isDownVisible) {
                percents = 100 * rect.bottom / height;
            } else {
                percents = 100;
            }
            if (LogConfig.showLog) {
                DebugLog.d("zs0709", "visible percents = ", String.valueOf(percents));
            }
        }

        return percents;
    }

    /**
     * Takes an adapter position and applies the same header shift as findVisibleVideoModel, with
     * adapter 0 clamped to model 0. Returns 0 when the index is out of range, the model is not a
     * video, or its view holder is unset.
     */
    public int getVideoVisiblePercent(int videoPosition) {
        int visiblePercents = 0;
        List<AbstractCardModel> modelList = mInternal.getModelList();

        if (mHeaderView != null) {

            videoPosition = videoPosition == 0 ? 0 : videoPosition - 1;
        }

        if (videoPosition >= 0 && videoPosition < modelList.size()) {
            AbstractCardModel model = modelList.get(videoPosition);
            if (model instanceof PortraitFeedVideoModel) {
                PortraitFeedVideoModel videoModel = (PortraitFeedVideoModel) model;
                if (videoModel.getViewHolder() != null) {
                    View videoAndStartLayout = videoModel.getViewHolder().videoAndStartLayout;
                    visiblePercents = calculateVisiblePercent(videoAndStartLayout);
                }
            }
        }

        return visiblePercents;
    }


    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Converts a model's list index to an adapter position by adding the header count. Example:
     * index 2 with a header gives 3. Returns -1 unchanged when the model is absent.
     */
    public int getModelPosition(AbstractCardModel model) {
        int position = mInternal.getModelList().indexOf(model);
        if (position != -1) {
            position += getHeaderViewCount();
        }
        return position;
    }
}
