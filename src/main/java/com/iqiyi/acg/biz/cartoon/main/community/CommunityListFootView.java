/*
 * Footer row of the community list: it shows the end-of-list text when noMore is set and empty
 * text otherwise. It assumes the item view is a TextView.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.model.CommunityListData;

public class CommunityListFootView extends CommunityRecyclerViewHolder{

    public Boolean noMore = false;

    public CommunityListFootView(View contentView, Boolean noMore) {
        super(contentView);
        this.noMore = noMore;
    }

    @Override
    void bindItem(CommunityListData.ListBean bean, boolean loadMarked, int pos) {
        super.bindItem(bean, loadMarked, pos);
        // The bean is not read; only the flag decides the text.
        if(noMore) {
            ((TextView)itemView).setText("(=ﾟДﾟ=) 没有更多咯~");
        }else {
            ((TextView)itemView).setText("");
        }
    }

    /**
     * Only stores the flag; the shown text changes on the next bind, which the adapter triggers
     * with notifyItemChanged.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }
}
