/*
 * Sizes and fills one cell of a horizontal row of combined channel entries. The owner sets the
 * item count first; bindData then calls updateLayout, which picks a width and a cover aspect ratio
 * from that count. updateLayout returns an image type, and bindData uses it to choose between the
 * bean's bigIcon and icon. Taps on the cover go to the listener's onCombineItemClick, and
 * dispatchClick lets outside code report a whole-item click through onViewHolderItemClick. Both
 * are dropped until a bean is bound and a listener is set.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.community.IPChannelBean;
import com.velreren.baselib.utils.ui.DensityUtils;
public class IPChannelCombineItemHolder extends RecyclerView.ViewHolder {

    private IPChannelBean.IPCombineBean combineBean;
    private IpChannelClickListener listener;

    private SimpleDraweeView coverView;
    /**
     * Last URL passed to the image loader, so rebinding with the same cover skips a reload.
     */
    private String coverUrl;

    private int leftRightPadding;
    private int listSpacing;
    /**
     * Horizontal space not given to cells, recomputed on every layout pass from the two dimens
     * read in the constructor.
     */
    private int totalPadding;
    /**
     * Starts at 0 and must be set through setItemCount before bindData, otherwise the two-per-row
     * branch is taken.
     */
    private int itemCount;

    public IPChannelCombineItemHolder(@NonNull View itemView) {
        super(itemView);
        leftRightPadding = itemView.getContext().getResources().
                getDimensionPixelSize(R.dimen.ipchannel_combine_left_right_padding);
        listSpacing = itemView.getContext().getResources().
                getDimensionPixelSize(R.dimen.ipchannel_combine_list_space);

        coverView = itemView.findViewById(R.id.ipchannel_combine_item_cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && combineBean != null) {
                    listener.onCombineItemClick(v, combineBean, getAdapterPosition());
                }
            }
        });
    }

    public void dispatchClick() {
        if (combineBean == null) {
            return;
        }
        if (listener != null) {
            listener.onViewHolderItemClick(this, combineBean, getAdapterPosition());
        }
    }

    public void setListener(IpChannelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 1 for the wide two-column style and 2 for the three-column style. Example on a 1080
     * px screen with 16 px side padding and 8 px spacing: two items give (1080 - 40) / 2 = 520 px
     * per cell, and three give (1080 - 48) / 3 = 344 px.
     */
    public int updateLayout() {
        int imgType = 1;
        if (itemCount <= 2) {//特殊图样式 断点在两个
            imgType = 1;
            totalPadding = 2 * leftRightPadding + listSpacing;
            itemView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - totalPadding)/2;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)coverView.getLayoutParams();
            params.dimensionRatio = "347:92";
            coverView.requestLayout();
        } else if (itemCount == 3){//一排三个
            imgType = 2;
            totalPadding = 2 * leftRightPadding + 2 * listSpacing;
            itemView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - totalPadding)/3;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)coverView.getLayoutParams();
            params.dimensionRatio = "218:92";
            coverView.requestLayout();
        } else {//3个以上显示3个，每个之间还有弹性间隔
            imgType = 2;
            // Past three items an extra 16 dp is subtracted, so each cell is narrower than in the
            // exactly-three case while the ratio stays the same.
            totalPadding = 2 * leftRightPadding + 2 * listSpacing + DensityUtils.dpToPx(16.0F);
            itemView.getLayoutParams().width = (ScreenUtils.getScreenWidth() - totalPadding)/3;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)coverView.getLayoutParams();
            params.dimensionRatio = "218:92";
            coverView.requestLayout();
        }
        return imgType;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void bindData(IPChannelBean.IPCombineBean data) {
        combineBean = data;
        // The returned value is the image type from updateLayout, not a color; 1 selects the large
        // cover.
        int color = updateLayout();
        //显示封面
        if (color == 1) {//大封面
            loadCover(combineBean.bigIcon);
        } else {//小封面
            loadCover(combineBean.icon);
        }
    }
    private void loadCover(String cover) {
        // TextUtils.equals treats two nulls as equal, so a null cover following a null cover loads
        // nothing.
        if (TextUtils.equals(cover, coverUrl)) {
            return;
        }
        coverUrl = cover;
        ImageUtils.loadImage(coverView, coverUrl);
    }
}
