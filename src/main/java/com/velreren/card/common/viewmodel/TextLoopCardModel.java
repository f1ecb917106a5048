/*
 * A card that shows a poster from its first item and cycles the text of the remaining items
 * through two reusable row views inside an AutoScrollTextView. The ViewHolder finds the two rows
 * and detaches them from the root layout. It then loads the in and out animations and hands rows
 * and animations to the scroller before calling init. bindViewData passes the number of rotating
 * items and a callback that fills a row for a given position from item position + 1, then starts
 * the effect. The local broadcasts "textLoopCardStopLoop" and "textLoopCardStartLoop" stop the
 * effect, or restart it if the scroller is shown.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 轮循文字效果
 */
public class TextLoopCardModel extends AbstractCardItem<TextLoopCardModel.ViewHolder>{

	/** 需要轮循的数量 */
	private int mTextSize = 0;
	
	public TextLoopCardModel(CardStatistics statistics, List<_B> list,
			CardModelHolder cardModelHolder) {
		super(statistics, list, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 115;
	}
	
	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin rest) {
		return inflateView(viewGroup, rest, "card_text_loop");
	}
	
	@Override
	public void bindViewData(Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool,
            IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourcesTool, dependence);
		
		setPadding(context, viewHolder.mRootView, -23f, 0f, -23f, 0f);

        // Item 0 is used as the poster, so only the rest rotate. For example, 4 items give a count
        // of 3, and callback positions 0..2 map to items 1..3.
        mTextSize = mBList.size() - 1;

        //绑定图片 + 点击事件
        setPoster(mBList.get(0), viewHolder.mImage);
        // Click index 0 matches the poster's item, just as the callback uses position + 1 for each
        // row.
        viewHolder.bindClickData(viewHolder.mImage, getClickData(0));

        //设置轮循所需的数据
        viewHolder.mTextLoop.setDataParmas(mTextSize);
        viewHolder.mTextLoop.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {

        	/**
        	 * 准备轮循项
        	 */
            @Override
            public void onPrepareItem(int position, View view) {
                // The row's child 1 is filled as the meta TextView and child 0 as the
                // OuterFrameTextView, in that order in the array. The click binding that follows
                // sits outside this guard, so it runs for every prepared position.
                if (mTextSize > position && view != null && view instanceof LinearLayout) {
                    setMeta(mBList.get(position + 1), resourcesTool, new TextView[] { (TextView) ((LinearLayout) view).getChildAt(1),
                            (OuterFrameTextView) ((LinearLayout) view).getChildAt(0) });
                }
                
                //绑定点击事件
                 viewHolder.bindClickData(view, getClickData(position + 1));
            }
        });
        // The count and the callback are set before this call, so the scroller has both when the
        // effect begins.
        viewHolder.mTextLoop.startEffect();
	}
	
	/**
	 * 指定加载卡片的ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin rest) {
		return new ViewHolder(itemView, rest);
	}
	
	/**
	 * 卡片的ViewHolder
	 * 
	 * 元素内容设置，统一初始化，动画统一初始化
	 *
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		private AutoScrollTextView mTextLoop;
		private LinearLayout[] mLoopView;
		private ImageView mImage;
		
		// 进出动画
		private Animation anim_in;
		private Animation anim_out;
		
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			
			//初始化元素
			mTextLoop = ((AutoScrollTextView) mRootView.findViewById(resourceTool.getResourceIdForID("text_loop")));
			mImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("main_image"));
		
			
			// Exactly two rows (ids view1 and view2) are reused for every item. The
			// OuterFrameTextView first child gets 3dp side padding, 1px bottom padding and a 0.5
			// line width.
			mLoopView = new LinearLayout[2];
			int lineWidth = UIUtils.dip2px(mRootView.getContext(), 3);
			
			// Each row is removed from the root, which must be a RelativeLayout for the cast, and
			// is then given to the scroller as its first or next view.
			for (int i = 0; i < mLoopView.length; i ++) {
				//初始化滚动的VIEWS
				mLoopView[i] = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("view" + (i + 1)));
				if (mLoopView[i].getChildAt(0) instanceof OuterFrameTextView) {
					((OuterFrameTextView) mLoopView[i].getChildAt(0)).setPadding(lineWidth, 0, lineWidth, 1);
					((OuterFrameTextView) mLoopView[i].getChildAt(0)).setlineWidth(0.5f);
				}
				
				//从根布局中移除
				((RelativeLayout)mRootView).removeView(mLoopView[i]);
			}
			
			//设置动画效果
			anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_in"));
			anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), resourceTool.getResourceForAnim("anim_out"));
			
			//设置AutoScrollTextView属性
			mTextLoop.setFirstView(mLoopView[0]);
			mTextLoop.setNextView(mLoopView[1]);
			mTextLoop.setAnim_in(anim_in);
			mTextLoop.setAnim_out(anim_out);
			// init runs only after both views and both animations have been set.
			mTextLoop.init();
		}
		
        /**
         * 创建LocalBroadcast监听器
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // There are two filters with one action each, matching the two events handled in
            // onReceive.
            IntentFilter[] filters = new IntentFilter[2];
            filters[0] = new IntentFilter();
            filters[0].addAction("textLoopCardStopLoop");
            filters[1] = new IntentFilter();
            filters[1].addAction("textLoopCardStartLoop");
            return filters;
        }

        /**
         * 接收到特殊的LocalBroadcast事件时执行这个函数
         * 
         * @param model
         * @param event
         * @param data
         * @param rest
         * @param dependence
         */
        @Override
         public void onReceive(Context context, final AbstractCardModel model, String event, Intent data,
            		final ResourcesToolForPlugin rest, IDependenceHandler dependence) {
            super.onReceive(context, model, event, data, rest, dependence);
             if (event.equals("textLoopCardStopLoop")) {
                 		mTextLoop.stopEffect();
             } else if (event.equals("textLoopCardStartLoop")) {
		    		// The loop resumes only while the scroller is visible, so a card that is not
		    		// shown stays stopped.
		    		if (mTextLoop.isShown()) {
		            		mTextLoop.startEffect();
		    		}
	        }
        }
    }
}
