/*
 * Binds a feed card holding one photo. It loads the image, adds a corner badge for some shape
 * codes, and sizes the photo from the downloaded bitmap's dimensions. bindPhotoHolder runs the
 * parent feed binding, then loadImage, addShapeMark and bindClick, in that order. The shape code
 * comes from the "shape" entry of item's other map, so the badge and the final size follow the
 * same value. Image callbacks post their view changes to the main looper.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedSinglePhotoModel extends AbstractFeedCardModel {

    /**
     * When null, loadImage and addShapeMark return without touching the views.
     */
    private _B item;

    @Override public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder)abstractViewHolder;
        bindPhotoHolder(context, holder, mResourceTool, dependence);
    }

    @Override public void bindViewData(Context context, AbstractCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder)abstractViewHolder;
        bindPhotoHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override public int getModelType() {
        return 270;
    }

    @Override public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_single_photo_model, viewGroup, false);
    }

    public void bindPhotoHolder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindFeedData(context, holder, mResourceTool, dependence);
        loadImage(holder);
        addShapeMark(holder);
        bindClick(holder, item);
    }

    private void addShapeMark(ViewHolder holder) {
        // Without an other map there is no shape, and the badge from an earlier bind is left in
        // place too.
        if (item == null || item.other == null) {
            return;
        }

        // The previous badge is found through the root's tag and removed before a new one is
        // chosen, so a recycled holder shows at most one badge.
        Object tag = holder.photoRoot.getTag(R.id.feed_single_photo_right_bottom_mark);
        if (tag instanceof ImageView) {
            ImageView mark = (ImageView) tag;
            holder.photoRoot.removeView(mark);
        }

        // Shapes 5 and 6 get the long picture badge and 7 and 8 the gif badge. Any other value,
        // including the default 0, leaves no badge.
        int shape = getShape();
        if (shape == 5 || shape == 6) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.photoView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.photoView.getId());
            ImageView longImage = new ImageView(holder.photoRoot.getContext());
            longImage.setBackgroundResource(R.drawable.longpicture_mark);
            holder.photoRoot.setTag(R.id.feed_single_photo_right_bottom_mark, longImage);
            holder.photoRoot.addView(longImage, layoutParams);
        }

        if (shape == 7 || shape == 8) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.photoView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.photoView.getId());
            ImageView gifImage = new ImageView(holder.photoRoot.getContext());
            gifImage.setBackgroundResource(R.drawable.gif_mark);
            holder.photoRoot.setTag(R.id.feed_single_photo_right_bottom_mark, gifImage);
            holder.photoRoot.addView(gifImage, layoutParams);
        }
    }

    private void loadImage(ViewHolder holder) {
        // Without an image URL the placeholder is not set, and the previous image stays.
        if (item == null || TextUtils.isEmpty(item.img)) {
            return ;
        }

        final String imageUrl = item.img;
        if (TextUtils.isEmpty(imageUrl)) {
            return ;
        }

        // The default background shows until the download finishes, and is shown again if it
        // fails.
        holder.photoView.setActualImageResource(R.drawable.player_feed_default_image_bg);
        holder.photoView.setImageURI(imageUrl, new ImageCallback() {
            @Override
            public void onFailure(int code, String s) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("PortraitFeedSinglePhotoModel", "loading imageUrl failure, url = " + imageUrl);
                }
                // Posting to the main looper makes the placeholder reset run on the UI thread,
                // whatever thread delivers the failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        holder.photoView.setActualImageResource(R.drawable.player_feed_default_image_bg);
                    }
                });
            }

            @Override
            public void onSuccess(Bitmap bitmap, int w, int h, String s) {
                if (holder == null || holder.photoView == null) {
                    return ;
                }
                // Sizing needs the real bitmap width and height, so it can only happen once the
                // image has arrived.
                resizeImage(holder.photoView, getShape(), w, h);
            }
        });
    }

    private int getShape() {
        // A missing item, a missing other map or a missing shape entry gives 0, and 0 is also the
        // fallback passed to toInt.
        return  item != null && item.other != null ? StringUtils.toInt(item.other.get("shape"), 0) : 0;
    }

    private void resizeImage(final ImageView view, int shape, int w, int h) {
        // A bitmap without positive dimensions gives no aspect ratio, so the view keeps its
        // current size.
        if (w <= 0 || h <= 0) {
            return;
        }

        int screenWidth = ScreenTool.getWidth(view.getContext());
        // width of two of three grid columns plus the gap between them
        final int viewWidth = (screenWidth - DensityUtils.dip2px(10) * 3) / 3 * 2 + DensityUtils.dip2px(5);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Shapes outside 1 to 8 leave the params untouched, though they are still reapplied below.
        switch (shape) {
            // Shape 1 keeps the full width and follows the bitmap's aspect. An 800x600 bitmap with
            // a viewWidth of 675 gives a height of 675 * 600 / 800 = 506.
            case 1:
                layoutParams.width = viewWidth;
                layoutParams.height = (int) (viewWidth * 1.0 * h / w);
                break;
            // Shapes 2, 5 and 7 use a fixed 4:3 landscape box, 675 by 506 in the example, whatever
            // the bitmap's ratio.
            case 2:
                layoutParams.width = viewWidth;
                layoutParams.height = (int)(3.0 / 4 * viewWidth);
                break;
            // Shape 3 fixes the height and scales the width by aspect. A 600x800 bitmap gives a
            // width of 600 * 675 / 800 = 506.
            case 3:
                layoutParams.height = viewWidth;
                layoutParams.width = (int) (w * 1.0 * viewWidth / h);
                break;
            // Shapes 4, 6 and 8 use a fixed 3:4 portrait box, 506 wide by 675 tall in the example.
            case 4:
                layoutParams.height = viewWidth;
                layoutParams.width = (int) (3.0 / 4 * viewWidth);
                break;
            case 5:
                layoutParams.width = viewWidth;
                layoutParams.height = (int)(3.0 / 4 * viewWidth);
                break;
            case 6:
                layoutParams.height = viewWidth;
                layoutParams.width = (int) (3.0 / 4 * viewWidth);
                break;
            case 7:
                layoutParams.width = viewWidth;
                layoutParams.height = (int)(3.0 / 4 * viewWidth);
                break;
            case 8:
                layoutParams.height = viewWidth;
                layoutParams.width = (int) (3.0 / 4 * viewWidth);
                break;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("PortraitFeedSinglePhotoModel", "source h = " + h + " , source w = " + w + " ; target h = " + layoutParams.height + " , target w = " + layoutParams.width);
        }

        // This runs from the image callback, so applying the params on the main looper keeps the
        // layout change on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });
    }

    /**
     * The photo and the whole card get separate click bindings. The photo carries item with event
     * type 23. The root carries the card's feedData with event type 2, or null when item has no
     * card.
     */
    private void bindClick(ViewHolder holder, _B item) {
        if (holder == null) {
            return;
        }
        EventData photoData = new EventData(this, item);
        holder.photoView.setTag(CardTagKeys.EVENT_TYPE_TAG, 23);
        holder.bindClickData(holder.photoView, photoData, -99999);

        _B feedCardItem = item.card == null ? null : item.card.feedData;
        EventData rootData = new EventData(this, feedCardItem);
        holder.mRootView.setTag(CardTagKeys.EVENT_TYPE_TAG, 2);
        holder.bindClickData(holder.mRootView, rootData, -1000001);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    /**
     * photoRoot must be a RelativeLayout because badges are added to it with rules relative to
     * photoView.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout photoRoot;
        public PlayerDraweView photoView;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            photoRoot = (RelativeLayout)rootView.findViewById(R.id.single_photo_root);
            photoView = (PlayerDraweView)rootView.findViewById(R.id.feed_photo);
        }
    }
}
