/*
 * Shows an empty-state row whose look is set through setters before binding: margins, height,
 * text, image, Lottie animation and a click tag. The margins are applied once, when the ViewHolder
 * is created. Height, text, image and animation are applied on each bind, and a click on the empty
 * view dispatches a custom event carrying the tag. The model has no model holder, and its view
 * type comes from the EMPTY_VIEW row type alone.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.card.v3.R;

public class EmptyViewRowModel extends AbsViewModel<EmptyViewRowModel.ViewHolder, ICardHelper, ICardAdapter> implements ICustomViewModel {
    /**
     * Default top margin; the ViewHolder converts both margins with UIUtils.dip2px, so the value
     * is used as dp.
     */
    private int mTopMargin = 114;
    private int mBottomMargin = 0;
    private int mHeight;
    private String mText;
    private Drawable mDrawable;
    private String mTag;
    private String mAnimastionFile;
    private String mAnimastionImageAssetsFolder;
    /**
     * Looping is on unless setAnimastionLoop turns it off.
     */
    private Boolean mAnimastionLoop = true;

    public void setTopMargin(int px) {
        mTopMargin = px;
    }

    public void setBottomMargin(int px) {
        mBottomMargin = px;
    }

    public void setHeight(int px) {
        this.mHeight = px;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setmAnimastionFile(String mAnimastionFile) {
        this.mAnimastionFile = mAnimastionFile;
    }

    public void setmAnimastionImageAssetsFolder(String mAnimastionImageAssetsFolder) {
        this.mAnimastionImageAssetsFolder = mAnimastionImageAssetsFolder;
    }

    public void setAnimastionLoop(Boolean animastionLoop) {
        this.mAnimastionLoop = animastionLoop;
    }

    @Override
    public int getModelType() {
        // Computed on every call with no card or block data, so all instances share the view type
        // of the EMPTY_VIEW row type.
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_VIEW, null, null);
    }


    @Override
    public EmptyViewRowModel.ViewHolder onCreateViewHolder(View view) {
        // Margins are read only here, so setTopMargin and setBottomMargin affect holders created
        // afterwards, not ones already built.
        return new EmptyViewRowModel.ViewHolder(view, mTopMargin, mBottomMargin);
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.card3_empty_view;
    }

    @Override
    public void onBindViewData(EmptyViewRowModel.ViewHolder holder, ICardHelper cardHelper) {
        // A height of 0 or less leaves the layout's own height in place.
        if (mHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
            layoutParams.height = mHeight;
            holder.mRootView.setLayoutParams(layoutParams);
        }

        // Null text or a null drawable leaves whatever the view already shows.
        if (mText != null) {
            holder.mEmptyView.getTextView().setText(mText);
        }

        if (mDrawable != null) {
            holder.mEmptyView.getImageView().setImageDrawable(mDrawable);
        }

        // The animation runs only when a file name is set; the image assets folder is set first
        // when given, then the file, the loop flag and playback.
        if (!TextUtils.isEmpty(mAnimastionFile)) {
            LottieAnimationView lottieAnimationView = holder.mEmptyView.getLottieView();
            if (!TextUtils.isEmpty(mAnimastionImageAssetsFolder)) {
                lottieAnimationView.setImageAssetsFolder(mAnimastionImageAssetsFolder);//设置图片资源路径
            }
            lottieAnimationView.setAnimation(mAnimastionFile);//设置json文件
            lottieAnimationView.loop(mAnimastionLoop);  //动画循环播放
            lottieAnimationView.playAnimation();  //播放动画
        }

        if (holder != null) {
            // Event data is built at bind time with the tag and custom event id 103, and each bind
            // replaces the click listener; a click dispatches the data as "EVENT_CUSTOM" through
            // the holder's adapter.
            final EventData eventData = EventData.obtain(holder);
            eventData.setData(mTag);
            eventData.setCustomEventId(103);
            holder.mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBinder.manualDispatchEvent(holder.mEmptyView, holder, holder.getAdapter(), eventData, "EVENT_CUSTOM");
                }
            });
        }
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }


    static class ViewHolder extends AbsViewHolder {
        public EmptyView mEmptyView;

        public ViewHolder(View itemView, int topMarginDp, int bottomMarginDp) {
            super(itemView);
            mEmptyView = (EmptyView) findViewById(R.id.empty_view);
            // The cast requires the empty view's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(topMarginDp);
            layoutParams.bottomMargin = UIUtils.dip2px(bottomMarginDp);
            mEmptyView.setLayoutParams(layoutParams);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }
    }
}
