/*
 * Provides a pull-to-refresh layout whose content is the child with id base_video_rl, under a
 * CommonHeadView header. Pulling down depends only on the inherited enableRefresh flag. Pulling up
 * is allowed when the recycler view supplied through setFamiliarRecyclerView shows its last
 * adapter item completely. The header exists only after onFinishInflate, so the color setters and
 * getRefreshView need inflation to have finished.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.ui.view.ptr.CommonHeadView;
import com.iqiyi.paopao.middlecommon.ui.view.recyclerview.PPFamiliarRecyclerView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class PtrVideoRecyclerView extends PtrAbstractLayout<RelativeLayout>  {
    private PPFamiliarRecyclerView recyclerView;
    private CommonHeadView headView;

    public PtrVideoRecyclerView(Context context) {
        super(context);
    }

    public PtrVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrVideoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor exists only on API 21 and later, where the four-argument View constructor
     * was added.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrVideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean canPullDown() {
        // Pulling down is not tied to the list position here, only to whether refresh is enabled.
        return enableRefresh;
    }

    @Override
    protected boolean canPullUp() {
        return isLastItemVisible();
    }

    /**
     * Unlike pull down, this check does not read enableRefresh, so pulling up depends only on the
     * list position.
     */
    boolean isLastItemVisible() {
        boolean result = false;

        final View contentView = mContentView;
        if (contentView != null) {
            if (recyclerView != null && recyclerView.getLayoutManager() != null
                    && recyclerView.getAdapter() != null) {
                // With 10 items, lastPosition is 9, and the result is true only while item 9 is
                // completely visible.
                int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                if (RecyclerViewUtils.getLastCompletelyVisiblePosition(recyclerView) == lastPosition) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup must happen before removeAllViews, and the inflated layout must contain
        // base_video_rl, or mContentView ends up null.
        mContentView = findViewById(R.id.base_video_rl);
        // The content view is detached so setContentView can add it back, since a view cannot have
        // two parents at once.
        removeAllViews();
        setContentView(mContentView);
        headView = new CommonHeadView(getContext());
        setRefreshView(headView);
    }

    public void setLoadingColor(@ColorInt int color){
        headView.setAnimColor(color);
    }

    public void setHintColor(@ColorInt int color){
        headView.setHintTvColor(color);
    }

    public CommonHeadView getRefreshView() {
        return headView;
    }

    public void setFamiliarRecyclerView(PPFamiliarRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
