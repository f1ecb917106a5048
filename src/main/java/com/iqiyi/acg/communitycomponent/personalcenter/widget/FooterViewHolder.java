/*
 * Wraps a CommentFooterView as a RecyclerView footer row and passes the loading flag straight to
 * it.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommentFooterView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private CommentFooterView footerView;

    public FooterViewHolder(CommentFooterView footerView) {
        super(footerView);
        this.footerView = footerView;
    }

    public void setLoading(boolean isLoading) {
        footerView.setLoading(isLoading);
    }
}
