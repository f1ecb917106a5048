/*
 * Shows a rule-introduction dialog 270dp wide, filled from the metas of a card block. bindData
 * splits the meta list by position: the first meta is the title, the last three fill three text
 * lines, and the ones in between become cells of a two-column grid. show opens the dialog only for
 * a MetaView anchor. The dialog closes on an outside touch, on the cancel image or through
 * dismissPopWindow.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class DailySignInRuleIntro extends AbsCardPopWindow {
    private Dialog mDialog;
    private TextView mTitleTex;
    private TextView mContent1;
    private TextView mContent2;
    private TextView mContent3;
    private ImageView mImgCancel;

    private RecyclerView mRecyclerView;

    public DailySignInRuleIntro(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData) {
        super(context, adapter, holder, eventData);
        mDialog = new Dialog(context, R.style.MyPointDialog);
        if (null != mContentView) {
            mDialog.setContentView(mContentView);

        }
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (null != window) {
            // Width is fixed at 270dp converted to pixels, and the height wraps the content.
            window.setLayout(UIUtils.dip2px(context, 270), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 仅当锚点为MetaView时显示规则说明弹窗
     */
    @Override
    public boolean show(View mRootView) {
        if (null != mDialog && mRootView instanceof MetaView) {
            mDialog.show();
            return true;
        }
        return false;
    }



    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    protected void initViews(View v) {
        // The title and recycler ids come from a different R class than the other views.
        mTitleTex = (TextView) v.findViewById(org.velreren.card.v3.R.id.title);
        mRecyclerView = (RecyclerView) v.findViewById(org.velreren.card.v3.R.id.recycler_view);
        mContent1 = (TextView) v.findViewById(R.id.content1);
        mContent2 = (TextView) v.findViewById(R.id.content2);
        mContent3 = (TextView) v.findViewById(R.id.content3);
        mImgCancel = (ImageView) v.findViewById(R.id.img_cancel);
        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        Block block = obtainBlock(data);
        if (null != block) {
            List<Meta> metaItemList = block.metaItemList;
            if (CollectionUtils.valid(metaItemList)) {
                mTitleTex.setText(metaItemList.get(0).text);
                // Layout of the list, for example with 9 metas: index 0 is the title, 1 to 5 are
                // grid cells, and 6, 7 and 8 are the three content lines. The lookups below need
                // at least three metas.
                int size = metaItemList.size();
                mContent3.setText(metaItemList.get(size - 1).text);
                mContent2.setText(metaItemList.get(size -2).text);
                mContent1.setText(metaItemList.get(size - 3).text);
                // The adapter gets the whole list and skips the title and the last three metas
                // through its own index offset and count.
                mRecyclerView.setAdapter(new DailySinInAdapter(metaItemList));
                // Two columns, so each grid row holds two cells and the adapter's row styling
                // works in pairs of positions.
                mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                return true;
            }
        }
        return false;
    }


    private boolean isMetaValid(Meta meta) {
        return meta.id != null && meta.id.startsWith("bottom_meta");
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_mypoiint_daily_sign_in_rule_intro;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // Dismisses only while showing, so a second call after closing does nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Grid over the metas that lie between the title and the last three.
     */
    private class DailySinInAdapter extends RecyclerView.Adapter<DailyViewHolder> {

        private List<Meta> mDataList;

        public DailySinInAdapter(List<Meta> dataList) {
            this.mDataList = dataList;
        }

        @Override
        public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).
                inflate(R.layout.card_mypoint_daily_sign_in_rule_intro_item, parent, false);
            return new DailyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DailyViewHolder holder, int position) {
            // Positions 0 and 1 make up the first grid row and are bold. Every other cell is reset
            // to normal, because a recycled view may still carry bold from an earlier position.
            if (position < 2) {
                holder.item.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.item.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // Shades every other row. Positions 0, 1, 4, 5, 8 and 9 fall in rows 0, 2 and 4 of the
            // two-column grid and get the first color; all other positions get the second.
            if (position % 4 == 0 || (position - 1) % 4 == 0) {
                holder.item.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                holder.item.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Offset by one to skip the title meta.
            holder.item.setText(mDataList.get(position + 1).text);
        }

        @Override
        public int getItemCount() {
            // Leaves out the title and the last three metas, so 9 metas give 5 cells.
            return mDataList.size() - 4;
        }
    }

    private class DailyViewHolder extends RecyclerView.ViewHolder {
        public TextView item;
        public DailyViewHolder(View itemView) {
            super(itemView);
            item = (TextView)itemView.findViewById(R.id.item);
        }
    }
}
