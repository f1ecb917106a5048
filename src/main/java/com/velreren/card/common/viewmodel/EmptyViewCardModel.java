/*
 * A card model that shows the inflated card_empty_view layout, or a caller-supplied view centered
 * inside that layout. The custom view must be set through setCustomView before binding.
 * bindViewData moves it into the holder's root, which is cast to RelativeLayout, and sizes it with
 * the height given to the constructor. A click event is then bound to whichever view is showing:
 * the custom view or the whole root.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * description ： 自定义的view  
 */
public class EmptyViewCardModel extends AbstractCardModel<EmptyViewCardModel.ViewHolder>{
    protected View mCustomView;
    /**
     * Height in pixels for the custom view's layout params. Zero or less means WRAP_CONTENT.
     */
    protected int mModelHeight;
    
    public EmptyViewCardModel(int modelHeight,CardModelHolder cardModelHolder){
        super(null, cardModelHolder);
        this.mModelHeight=modelHeight;
    }
    
    public void setCustomView(View view)
    {
		mCustomView = view;
	}

    @Override
    public int getModelType() {
        // On pads the model type comes from getPadModeType; everywhere else it is fixed at 6.
        return QYProperties.isClientPad() ? getPadModeType() : 6;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder t, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(mContext, t, mResourceTool, mDependence);
        
		if (mCustomView != null) {
			RelativeLayout rootView = (RelativeLayout) t.mRootView;
			ViewGroup parent = (ViewGroup) mCustomView.getParent();
			// A view can have only one parent, so it is first detached from any earlier root. When
			// it already sits in this root, nothing is redone, which avoids re-adding it on every
			// bind.
			if (parent != rootView) {
				if (parent != null) {
					parent.removeView(mCustomView);
				}
				// Clearing the root leaves the custom view as its only child.
				rootView.removeAllViews();
				// Width always wraps. Height is mModelHeight when positive, so 300 gives a
				// 300-pixel-tall view, and 0 falls back to WRAP_CONTENT.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,mModelHeight>0?mModelHeight:RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rootView.addView(mCustomView, params);
			}
		}
		
        EventData eventData = new EventData(this, null);
        if (mCustomView != null) {
			t.bindClickData(mCustomView, eventData, 10000);
		} else {
			t.bindClickData(t.mRootView, eventData, 10000);
		}
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_empty_view");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    static public class ViewHolder extends AbstractCardModel.ViewHolder {
        ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }
    }

}
