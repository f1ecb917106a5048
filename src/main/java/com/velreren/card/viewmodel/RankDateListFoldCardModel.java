/*
 * Shows the selected date of a ranking card and, on tap, a popup list of all dates. Tapping the
 * root toggles a check box, and the check box opens or dismisses a PopupWindow holding a ListView
 * that DateAdapter fills; dismissing the popup unchecks the box. DateAdapter shares the model's _B
 * list and tracks the selection through each entry's is_default flag. That flag picks both the
 * highlighted row and the text shown on the card. The adapter is created on a holder's first bind
 * and reused after that, and setData runs before getSelectB so the selection is read against the
 * current list.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card:排行榜--顶部日期
 * Block：日期
 *
 */
@SuppressWarnings("rawtypes")
public class RankDateListFoldCardModel extends BaseCardItem<RankDateListFoldCardModel.ViewHolder>
{
    public RankDateListFoldCardModel(CardStatistics statistics, List<_B> blocklist, CardModelHolder holder)
    {
        super(statistics, blocklist, holder);
        if (getCardModeHolder().mCard.float_type == 1)
        {
            mModelType = 28;
        }
    }

    @Override
    @NonNull
    public String getViewLayoutString()
    {
        return "card_layout_rank_date_list_fold";
    }

    @Override
    public int getModelType()
    {
        return 130;
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence)
    {
        super.bindViewData(context, viewHolder, mResourcesTool, dependence);

        // An empty list ends the bind after the base class, leaving the adapter and the card text
        // untouched.
        if (StringUtils.isEmpty(mBList))
            return;

        // There is one adapter per holder, so a recycled holder reuses it, and setData below
        // decides whether the old selection still applies.
        if (viewHolder.adapter == null)
            viewHolder.setAdapter(new DateAdapter());

        // The root's parent is looked up after a 200 ms delay rather than during binding. It is
        // cached in parentView and handed to the holder for placing and sizing the popup.
        viewHolder.mRootView.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {

                if (parentView == null)
                    parentView = (View) viewHolder.mRootView.getParent();
                viewHolder.setViewParent(parentView);
            }
        }, 200);
        // setData gives the adapter this model so rows can fetch click data, and it clears the
        // selection when the list object has changed.
        viewHolder.adapter.setData(mResourcesTool, viewHolder, this);
        // The card text shows the selected entry: the stored one, else the first with is_default
        // 1, else the first entry.
        setMeta(viewHolder.adapter.getSelectB(), mResourcesTool, viewHolder.meta);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourcesTool)
    {
        return new ViewHolder(view, mResourcesTool);
    }

    /**
     * Cached parent of the root view. It is shared by every holder this model binds and is used to
     * place and size the popup.
     */
    private View parentView;

    public static class ViewHolder extends AbstractCardModel.ViewHolder
    {
        private CheckBox checkBoxSpread;
        private TextView meta;
        //弹窗上的内容
        private ViewGroup proupView;
        //日期item
        private ListView topDateList;
        private PopupWindow oldderListPop;
        private DateAdapter adapter;
        private View viewParent;
        private View topView;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourcesTool)
        {
            super(convertView, mResourcesTool);
            checkBoxSpread = (CheckBox) findViewById("cb_spread");
            meta = (TextView) findViewById("meta");
            // The popup content is inflated once per holder with no parent, and its list and
            // "top_container" are looked up inside it rather than in the card's root.
            proupView = (ViewGroup) View.inflate(convertView.getContext(), mResourcesTool.getResourceIdForLayout("card_layout_date_list"), null);
            topDateList = (ListView) findViewById(proupView, "listview");
            topView = (View) findViewById(proupView, "top_container");

            checkBoxSpread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {
                    // Checking the box opens the popup anchored at the root and unchecking it
                    // dismisses the popup, so every change of the box drives the popup.
                    showDateListPop(mRootView, checked);

                }
            });

            mRootView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    checkBoxSpread.toggle();
                }
            });
        }

        /**
         * Marks the given entry as selected and closes the popup. Closing fires the dismiss
         * listener, which unchecks the box, so the popup must already have been built by
         * showDateListPop.
         */
        public void setSelectB(_B selectB)
        {
            adapter.setSelectB(selectB);
            oldderListPop.dismiss();
        }

        public void setAdapter(DateAdapter adapter)
        {
            this.adapter = adapter;
            topDateList.setAdapter(adapter);
        }

        public void setViewParent(View viewParent)
        {
            this.viewParent = viewParent;
        }

        protected void showDateListPop(View anchorView, boolean isShow)
        {
            // If setViewParent has not run yet, the anchor's own parent is used.
            if (viewParent == null)
                viewParent = (View) anchorView.getParent();
            // The popup is built on first use and reused afterwards, so its height and listeners
            // are set up only once.
            if (oldderListPop == null)
            {
                Context context = anchorView.getContext();
                oldderListPop = new PopupWindow(proupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                android.view.ViewGroup.LayoutParams params = topView.getLayoutParams();
                // Height is screen height minus the parent's measured height, plus the anchor's
                // height, minus the status bar. For example, 1920 - 1200 + 100 - 60 = 760. It is
                // measured only at the first opening.
                params.height = (ScreenTool.getHeight(context) - viewParent.getMeasuredHeight() + anchorView.getMeasuredHeight()) - ScreenTool.getStatusBarHeight(context);
                // A background drawable is set together with setOutsideTouchable(true), which lets
                // touches outside the popup dismiss it.
                oldderListPop.setBackgroundDrawable(new ColorDrawable());
                oldderListPop.setOutsideTouchable(true);
                oldderListPop.setOnDismissListener(new PopupWindow.OnDismissListener()
                {

                    @Override
                    public void onDismiss()
                    {
                        checkBoxSpread.setChecked(false);
                    }
                });
                // A tap on any part of the popup content that does not handle the tap itself
                // closes the popup.
                proupView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        oldderListPop.dismiss();
                    }
                });
            }
            if (isShow)
            {
                // The popup is shown full width and content height at the bottom of the window
                // root that viewParent belongs to.
                oldderListPop.showAtLocation(viewParent.getRootView(), Gravity.BOTTOM, 0, 0);
            } else
            {
                oldderListPop.dismiss();
            }
        }

        /**
         * Row holder kept in each row's tag, so recycled rows skip the text view lookup.
         */
        static class SubViewHolder
        {
            TextView meta;

        }
    }

    /**
     * Rows read the model's own list object, so the is_default flags written here land on the
     * model's entries.
     */
    static class DateAdapter extends BaseAdapter
    {
        private List<_B> mBlist;
        private _B mSelectB;
        private ResourcesToolForPlugin mResourcesTool;
        ViewHolder mViewHolder;
        RankDateListFoldCardModel mModel;

        public void setData(ResourcesToolForPlugin mResourcesTool, ViewHolder mViewHolder, RankDateListFoldCardModel mModel)
        {
            this.mResourcesTool = mResourcesTool;
            this.mViewHolder = mViewHolder;
            this.mModel = mModel;
            // The selection is kept only when the same list object comes back. A new list, even
            // one with equal contents, drops it, and getSelectB then picks again.
            if (this.mBlist != mModel.mBList)
                mSelectB = null;
            this.mBlist = mModel.mBList;
            this.notifyDataSetChanged();

        }

        public _B getSelectB()
        {
            if (StringUtils.isEmpty(mBlist))
            {
                return null;
            }
            if (mSelectB != null)
            {
                return mSelectB;
            }

            // Falls back to the first entry with is_default 1, else to the first entry, which is
            // then flagged. Flags 0,1,1 select the second entry; flags 0,0,0 select the first and
            // set its flag to 1.
            for (_B b : mBlist)
            {
                if (b.is_default == 1)
                {
                    mSelectB = b;
                    return mSelectB;
                }
            }
            mSelectB = mBlist.get(0);
            mSelectB.is_default = 1;
            return mSelectB;
        }

        @Override
        public int getCount()
        {
            return mBlist == null ? 0 : mBlist.size();
        }

        @Override
        public _B getItem(int position)
        {
            return mBlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        public void setSelectB(_B blockItem)
        {
            // The previous choice's flag is cleared before the new one is set, so it loses its
            // highlight. Passing null leaves no entry selected by this adapter.
            if (mSelectB != null)
            {
                mSelectB.is_default = 0;
            }
            // indexOf gives -1 when the entry is null or not in the list.
            CardLog.e("CardVideoPlayer", "mSelectB index", mBlist.indexOf(mSelectB));
            mSelectB = blockItem;
            if (mSelectB != null)
            {
                mSelectB.is_default = 1;
            }
            CardLog.e("CardVideoPlayer", "selectB index", mBlist.indexOf(blockItem));
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RankDateListFoldCardModel.ViewHolder.SubViewHolder holder = null;

            if (convertView == null)
            {
                convertView = inflateView(parent, mResourcesTool, "card_layout_rank_date_list_item");
                holder = new RankDateListFoldCardModel.ViewHolder.SubViewHolder();
                // The lookup goes through the card holder's findViewById, with the row as its
                // root.
                holder.meta = (TextView) mViewHolder.findViewById(convertView, "meta");
                convertView.setTag(holder);
            } else
            {
                holder = (RankDateListFoldCardModel.ViewHolder.SubViewHolder) convertView.getTag();
            }
            _B blockItem = getItem(position);

            //meta为空时隐藏文字
            if (!StringUtils.isEmpty(blockItem.meta))
            {
                // Only the first TEXT of meta is shown. An empty meta uses INVISIBLE rather than
                // GONE, so the row keeps its space.
                TEXT text = blockItem.meta.get(0);
                holder.meta.setVisibility(View.VISIBLE);
                holder.meta.setText(text.text);
            } else
            {
                holder.meta.setVisibility(View.INVISIBLE);
            }

            // Click data is bound again on every getView call, because a recycled row can now
            // stand for another position.
            mViewHolder.bindClickData(convertView, mModel.getClickData(position));

            // The highlight follows is_default. After setSelectB calls notifyDataSetChanged, the
            // chosen row takes the "card_text_pressed_green" color and the other rows get the
            // fixed 0xff333333.
            if (blockItem.is_default == 1)
            {
                holder.meta.setTextColor(convertView.getResources().getColor(mResourcesTool.getResourceIdForColor("card_text_pressed_green")));
            } else
            {
                holder.meta.setTextColor(0xff333333);
            }
            return convertView;
        }
    }
}
