/*
 * Pull-to-refresh list that wraps any adapter in a CommonPageFootWrapper, so a no-more-data footer
 * can be toggled together with switching load-more off.
 */
package com.iqiyi.commonwidget.ptr;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.ptr.foot.CommonPageFootWrapper;

public class FootWrapperPtrRecyclerView extends CommonPtrRecyclerView {

    private boolean noMoreData = false;
    private CommonPageFootWrapper footWrapper;

    public FootWrapperPtrRecyclerView(Context context) {
        super(context);
    }

    public FootWrapperPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootWrapperPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // If mContentView is null, the adapter is ignored and footWrapper stays null, so
        // setNoMoreData needs this call to have succeeded first.
        if (mContentView != null) {
            footWrapper = new CommonPageFootWrapper(adapter);
            mContentView.setAdapter(footWrapper);
        }
    }

    public void setNoMoreData(Boolean noMoreData) {
        this.noMoreData = noMoreData;
        // True shows the footer, and the opposite value goes to setPullLoadEnable and
        // setEnableScrollAfterDisabled. False reverses all three.
        footWrapper.setShowFooter(noMoreData);
        setPullLoadEnable(!noMoreData);
        setEnableScrollAfterDisabled(!noMoreData);
    }

    /** More pages to load, or not: the other side of setNoMoreData (the follow feed's form). */
    public void setLoadMoreEnabled(boolean enabled) {
        setNoMoreData(!enabled);
    }

    public boolean isLoadMoreEnabled() {
        return !this.noMoreData;
    }
}
