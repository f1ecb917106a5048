/*
 * A card that shows up to three square posters side by side, each with a meta text, marks and its
 * own click target. The ViewHolder looks up square_layout_1 to square_layout_3 and the image and
 * meta views inside each one, capping each image's width at a third of the screen width.
 * bindViewData walks the first three items, and item i feeds slot i for the poster, meta, marks
 * and click data. Items past the third are ignored, and slots without an item are not touched by
 * this method.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 三个正方形图片
 *
 */
public class ThreeSquareImagesCardModel extends AbstractCardItem<ThreeSquareImagesCardModel.ViewHolder> {
	
	public ThreeSquareImagesCardModel(CardStatistics cardStatistics, List<_B> list,
			CardModelHolder cardModelHolder) {
		super(cardStatistics, list, cardModelHolder);
	}
	
    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        
 		// This is the same padding call as the text loop card, but here the top and bottom get
 		// -23f too.
 		setPadding(context, viewHolder.mRootView, -23f, -23f, -23f, -23f);
        
        // A null list binds nothing, so all three slots keep whatever they showed before.
        if (mBList != null) {
            for (int i = 0; i < mBList.size(); i ++) {
                // Only three slots exist, so this stops before index 3 would overrun the holder's
                // arrays.
                if (i >= 3) {
                    break;
                }
                // The same index i selects the item, the slot views and getClickData(i), so the
                // slot order follows the list order.
                _B item = mBList.get(i);
                
                //设置poster
                setPoster(item, viewHolder.mPoster[i]);
                //设置meta
                setMeta(item, resourcesTool, new TextView[] { viewHolder.mMeta[i] });
                //设置mark
                ThreeSquareImagesCardModel.this.setMarks(ThreeSquareImagesCardModel.this, viewHolder, item, viewHolder.mLayout[i], viewHolder.mPoster[i], resourcesTool, dependence);
                
                //绑定点击事件
                viewHolder.bindClickData(viewHolder.mLayout[i], getClickData(i));
            }
        }
    }

    /**
     * 返回自身CARD的类型
     * @see org.velreren.basecore.card.view.AbstractCardModel#getModelType()
     */
    @Override
    public int getModelType() {
        return 114;
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin rest) {
        return inflateView(viewGroup, rest, "card_three_square_images_layout");
    }

    /**
     * 假如卡片有自定义事件的话，可以在此注册ViewHolder,沿用这种风格
     * @see org.velreren.basecore.card.view.AbstractCardModel#onCreateViewHolder(android.view.View, org.velreren.pluginlibrary.utils.ResourcesToolForPlugin)
     * 
     * @param itemView        绑定必要的样式属性
     * @param rest            操作所需插件
     * @return                viewHolder     样式主类
     */
    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin rest) {
        return new ViewHolder(itemView, rest);
    }

    /**
     * ViewHolder是此卡片内容的主要展示类。 内部主要包括的内容有根据img规则获取的图片url来加载图片，设置文字显示。绑定点击事件等。
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private RelativeLayout[] mLayout;
        private QiyiDraweeView[] mPoster;
        private TextView[] mMeta;
    	
    	public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
    		super(rootView, resourceTool);
    		
            mLayout = new RelativeLayout[3];
            mPoster = new QiyiDraweeView[3];
            mMeta = new TextView[3];
            
            // Integer division drops the remainder, for example 1080 gives 360 and 1000 gives 333.
            int width = ScreenUtils.getScreenWidth() / 3;
            
            for (int i = 0; i < mLayout.length; i ++) {
                mLayout[i] = (RelativeLayout) mRootView.findViewById(
                		resourceTool.getResourceIdForID("square_layout_" + (i + 1)));
                // The poster and meta are searched inside each slot's layout, so all three slots
                // can reuse the same child ids.
                mPoster[i] = (QiyiDraweeView) mLayout[i].findViewById(
                		resourceTool.getResourceIdForID("square_image"));
                mMeta[i] = (TextView) mLayout[i].findViewById(
                		resourceTool.getResourceIdForID("square_image_meta"));
                
                mPoster[i].setMaxWidth(width);
            }
		}
    }
}
