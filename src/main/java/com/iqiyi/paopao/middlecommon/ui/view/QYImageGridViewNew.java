/*
 * Shows a post's media as a grid of thumbnails on top of NineGridLayout. setMediaList copies up to
 * ten entries, keeps only three when the view is in square mode, picks a show style and gap, and
 * installs a new MediaGridAdapter. The adapter builds each cell, sets its icons, count labels and
 * rounded corners, picks a URL and loads it as a plain image, a cropped image or a large-image
 * layout. Inside a feed detail activity on Wi-Fi, it plays GIF cells one after another using
 * animationMap and the shared GifPlayState. Flags such as isFromSquare and isFromDetail are read
 * inside setMediaList, so set them before calling it.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.base.utils.NetworkUtilsBase;
import com.iqiyi.paopao.middlecommon.entity.MediaEntity;
import com.iqiyi.paopao.middlecommon.gif.GifPlayState;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.tool.javautils.PPImageLoader;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.widget.image.LargeImageLayout;
import com.iqiyi.paopao.widget.image.NineGridAdapter;
import com.iqiyi.paopao.widget.image.NineGridLayout;
import com.velreren.baselib.utils.ui.ScreenUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.basecore.widget.QiyiDraweeView;

public class QYImageGridViewNew extends NineGridLayout {

    /**
     * Created from the constructor's context; createView uses it to inflate every cell.
     */
    private LayoutInflater inflater;
    /**
     * Size of the incoming list before any cap, so the count labels can show a total larger than
     * the number of cells drawn.
     */
    private int mediaCount;
    //定义是否可裁剪
    private boolean canCut = false;
    /**
     * Reused across calls and cleared by each setMediaList. It holds at most ten entries; its
     * first entry drives single-image sizing and its size drives the long-image icon rule.
     */
    private ArrayList<MediaEntity> mediaList = new ArrayList<>();
    /**
     * Zero means no placeholder; bindView applies only positive ids.
     */
    private int defaultImageId = 0;

    //单图时候的信息
    int singlePicWidth;
    /**
     * When this and singlePicWidth are both positive, computeSingleSize uses them as-is and skips
     * the size derived from media metadata.
     */
    int singlePicHeight;
    /**
     * Chooses detail URLs, the default show style 2, the detail gap and the detail sizing rules,
     * so it must be set before setMediaList.
     */
    boolean isFromDetail;
    /**
     * Square mode limits the grid to three cells and moves the total-count label onto the third
     * cell.
     */
    private boolean isFromSquare;
    //是否为广告图
    private boolean isAdvertisement;
    /**
     * 单图是否铺满宽度
     */
    private boolean isFullWidth;

    public QYImageGridViewNew(Context context) {
        super(context);
        initInflater(context);
    }

    public QYImageGridViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    /**
     * Only cells bound after this call are affected; setMedia forces the flag back to false.
     */
    public void setCanCut(boolean canCut) {
        this.canCut = canCut;
    }

    private void initInflater(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setAdvertisementPic(boolean isAdvertisement) {
        this.isAdvertisement = isAdvertisement;
    }

    public void setIsFromSquare(boolean isFromSquare) {
        this.isFromSquare = isFromSquare;
    }

    public void setIsFullWidth(boolean isFullWidth) {
        this.isFullWidth = isFullWidth;
    }

    /**
     * Returns the field itself, not a copy, so changes by the caller alter what sizing and icon
     * logic see.
     */
    public ArrayList<MediaEntity> getMedisList() {
        return mediaList;
    }

    public void setMedia(MediaEntity media) {
        ArrayList<MediaEntity> medias = new ArrayList<>();
        medias.add(media);
        // A single media item is never cropped, even after setCanCut(true).
        canCut = false;
        setMediaList(medias);

    }

    public void setMediaList(List<MediaEntity> list) {

        // A null or empty list leaves the previous grid and counts untouched.
        if (list == null || list.size() < 1)
            return;

        mediaCount = list.size();
        mediaList.clear();

        MediaEntity imgMedia;
        // Breaks after adding index 9, so at most ten entries are kept; mediaCount still holds the
        // full size.
        for (int i = 0; i < list.size(); i++) {
            imgMedia = list.get(i);
            mediaList.add(imgMedia);
            if (i == 9)
                break;
        }

        List<MediaEntity> realList;

        if(isFromSquare) {
            // 广场最多展示3张
            if (mediaList.size() > 3) {
                // subList returns a view backed by mediaList, not an independent list.
                realList = mediaList.subList(0, 3);
            }else {
                realList = new ArrayList<>();
                realList.addAll(mediaList);
            }
        }else {
            realList = new ArrayList<>();
            realList.addAll(mediaList);
        }

        // Zero counts as unset. Detail views default to style 2 and others to 0; a style already
        // set to non-zero is kept.
        if (showStyle == 0){
            setShowStyle(isFromDetail ? 2 : 0);
        }
        // A new adapter is built each time, so GIF bookkeeping such as animationMap starts empty.
        setAdapter(new MediaGridAdapter(realList));

        // columnCount is read after setAdapter; two columns get a 3.5 dp gap and any other count
        // gets 4 dp.
        if (isFromDetail) {
            if (columnCount == 2) {
                setGap(ViewUtils.dp2px(getContext(), 3.5f));
            } else {
                setGap(ViewUtils.dp2px(getContext(), 4f));
            }
        }
    }

    public void setFromDetail(boolean fromDetail) {
        isFromDetail = fromDetail;
    }

    public void setDefaultImageId(int defaultImageId) {
        this.defaultImageId = defaultImageId;
    }

    public void setSinglePicWidth(int singlePicWidth) {
        this.singlePicWidth = singlePicWidth;
    }

    public void setSinglePicHeight(int singlePicHeight) {
        this.singlePicHeight = singlePicHeight;
    }

    @Override
    protected int[] computeSingleSize(int width, int defaultSize, int maxSize) {
        // Explicit sizes win. Otherwise the size comes from the first media with a height limit of
        // defaultSize*2+maxSize, for example 100*2+200 = 400. Both paths then delegate to the base
        // class.
        if (singlePicWidth > 0 && singlePicHeight > 0){
            setSingleImgWidth(singlePicWidth);
            setSingleImgHeight(singlePicHeight);
        }else {
            computeSingleImageSize(width, defaultSize * 2 + maxSize, mediaList.get(0));
        }
        return super.computeSingleSize(width, defaultSize, maxSize);
    }

    private void computeSingleImageSize(int maxWidth, int maxHeight, MediaEntity media) {
        // A null media leaves the previously stored single-image size unchanged.
        if (media == null) {
            return;
        }

        int picType = media.getPicType();
        // 图片形状
        int picShape = media.getPicShape();
        //图片类型
        int pictureCategory = media.getPictureCategory();

        int w = media.getPicWidth();
        int h = media.getPicHeight();
        // Missing dimensions (1 px or less) are replaced by a 3:4 ratio for shapes 3, 4, 6 and 8,
        // otherwise by 4:3. Only the ratio matters below.
        if(w <= 1 || h <= 1) {
            if (picShape == 3
                    || picShape == 4
                    || picShape == 8
                    || picShape == 6){
                //宽小于高
                w = 3;
                h = 4 ;
            }else {
                w = 4;
                h = 3 ;
            }
        }
        int width, height;
        if (pictureCategory == 1){
            // The ratio is rounded to a whole number: 1000x600 gives 1.67, which rounds to 2, so a
            // cell 107 dp wide is half as tall. A ratio that would round to 0 is kept unrounded.
            // Shape 8 fixes the height at 107 dp instead.
            float ratio = Math.round(w* 1f / h);
            if (ratio == 0) {
                ratio = w * 1f / h;
            }
            if (picShape == 8){
                height = ScreenUtils2.dip2px(getContext(), 107f);
                width = ((int) (ratio * height));
            }else {
                width = ScreenUtils2.dip2px(getContext(), 107f);
                height = ((int) (width / ratio));
            }
        } else {
            if (isFromDetail) {
                // A non-GIF detail image fills the width and keeps its aspect: maxWidth 1000 with
                // an 800x600 picture gives 1000x750. Ads are always 2:1.
                if (picType != 1){
                    if (isAdvertisement){
                        width = maxWidth;
                        height = width / 2;
                    }else {
                        width = maxWidth;
                        height = (width * h / w);
                    }
                }else {
                    // A detail GIF fits inside a maxHeight square. With a 300x600 GIF and
                    // maxHeight 400 it gives 200x400, and with 600x300 it gives 400x200.
                    if (w < h) {
                        width = (maxHeight * w / h);
                        height = maxHeight;
                    } else {
                        width = maxHeight;
                        height = (maxHeight * h / w);
                    }
                }
            } else {
                // Outside detail, ads also fill the width at 2:1 whatever the picture's ratio.
                if (isAdvertisement){
                    width = maxWidth;
                    height = width / 2;
                }else {
                    // Shape 1 is a full-width square when isFullWidth is set. Otherwise it is
                    // maxHeight wide with its own aspect, so 400 and 800x600 give 400x300.
                    if (picShape == 1) {
                        if(isFullWidth) {
                            width = maxWidth;
                            height = width;
                        } else {
                            width = maxHeight;
                            height = (maxHeight * h / w);
                        }
                    } else if (picShape == 6 || picShape == 4) {
                        width = (int) (maxHeight * 0.75);
                        height = maxHeight;
                    }   else if (picShape == 3) {
                        // Shape 3 keeps its real aspect at full maxHeight, so 300x600 with 400
                        // gives 200 wide.
                        width = (maxHeight * w / h);
                        height = maxHeight;
                    }else if(picShape == 8) {
                        width = (int) (maxHeight * 0.75);
                        height = maxHeight;
                    }else if(picShape == 9){
                        if (isFullWidth) {
                            width = maxWidth;
                            height = width * 9 / 16;
                        } else {
                            width = maxHeight;
                            height = maxHeight * 9 / 16;
                        }
                    }else {
                        // All other shapes use a 4:3 landscape box, for example 400x300 when
                        // maxHeight is 400.
                        width = maxHeight;
                        height = (int) (maxHeight * 0.75);
                    }
                }
            }
        }

        // Stored through the base class setters, which the super.computeSingleSize call in
        // computeSingleSize then reads.
        setSingleImgWidth(width);
        setSingleImgHeight(height);
    }

    /**
     * Views are looked up once in createView and kept as the cell's tag, so bindView never
     * searches the hierarchy.
     */
    private class GridItemHolder {
        LargeImageLayout imageLayout;
        QiyiDraweeView gifImage;
        ImageView rightBottomIcon;
        TextView totalCountText;
        /**
         * 今日照片数
         */
        android.widget.TextView dailyCountText;
    }

    /**
     * Builds and binds the grid cells, and coordinates one-at-a-time GIF playback for the items it
     * holds.
     */
    class MediaGridAdapter extends NineGridAdapter<MediaEntity> {
        /**
         * Number of GIF items among the laid-out cells, or 0 off Wi-Fi. When animationMap, keyed
         * by cell position, reaches this size, every GIF drawable has loaded and playback can
         * start.
         */
        private int gifCount;
        //使用TreeMap保证iterator遍历时的顺序
        private TreeMap<Integer, AnimationHolder> animationMap = new TreeMap<>();

        public MediaGridAdapter(List<MediaEntity> images) {
            super(images);
        }

        @Override
        public View createView(ViewGroup parent, int position) {
            // Inflated without attaching, since the grid itself adds the returned view.
            View view = inflater.inflate(R.layout.zo, QYImageGridViewNew.this, false);
            GridItemHolder holder = new GridItemHolder();
            holder.gifImage = (QiyiDraweeView) view.findViewById(R.id.qz_feeds_image_grid_view_gif_img);

            //这几种样式取消渐变效果
            if(showStyle == 5
                    ||showStyle == 6
                    ||showStyle == 7) {
                holder.gifImage.getHierarchy().setFadeDuration(0);
            }
            holder.rightBottomIcon = (ImageView) view.findViewById(R.id.right_bottom);

            holder.imageLayout = (LargeImageLayout) view.findViewById(R.id.grid_item_imageview);
            holder.totalCountText = (TextView) view.findViewById(R.id.total_feed_pics_number);
            holder.dailyCountText = (android.widget.TextView) view.findViewById(R.id.daily_feed_pics_num_tv);
            // bindView reads this holder back through getTag.
            view.setTag(holder);

            return view;
        }


        @Override
        public void bindView(Context context, View view, int position) {
            // Cells are reused, so every bind first resets visibilities before applying this
            // item's state.
            GridItemHolder holder = (GridItemHolder) view.getTag();
            MediaEntity media = items.get(position);
            holder.imageLayout.setVisibility(View.GONE);
            holder.gifImage.setVisibility(View.VISIBLE);
            if (defaultImageId > 0) {
                holder.gifImage.getHierarchy().setPlaceholderImage(defaultImageId);
            }

            holder.rightBottomIcon.setVisibility(View.INVISIBLE);
            holder.totalCountText.setVisibility(View.INVISIBLE);

            int picType = media.getPicType();
            switch (picType) {
                case 2:
                    //单图且来自详情时不显示长图标
                    if ((mediaList.size() == 1 && !isFromDetail) || (mediaList.size() != 1)) {
                        holder.rightBottomIcon.setImageResource(R.drawable.pp_qz_feeds_pic_long_icon);
                        holder.rightBottomIcon.setVisibility(View.VISIBLE);
                    } else
                        holder.rightBottomIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.rightBottomIcon.setImageResource(R.drawable.pp_qz_feeds_pic_gif_icon);
                    holder.rightBottomIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.rightBottomIcon.setVisibility(View.GONE);
                    break;
            }

            // 获取图片类型
            int pictureCategory = media.getPictureCategory();
            // Categories 1 and 2 hide the corner icon even after the switch above showed it.
            if (pictureCategory == 1 ||
                    pictureCategory == 2) {
                // 这两种类型隐藏icon
                holder.rightBottomIcon.setVisibility(View.GONE);
            }

            // 自定义超过个数标签
            if (isFromSquare && 3 < mediaCount) {
                if (position == 2) {
                    String totalFeed = String.format(getContext().getString(R.string.amp), mediaCount);
                    holder.totalCountText.setText(totalFeed);
                    holder.totalCountText.setVisibility(View.VISIBLE);
                } else
                    holder.totalCountText.setVisibility(View.GONE);
            } else if (9 < mediaCount && !isFromDetail) {
                if (position == 8) {
                    String totalFeed = String.format(getContext().getString(R.string.amp), mediaCount);
                    holder.totalCountText.setText(totalFeed);
                    holder.totalCountText.setVisibility(View.VISIBLE);

                } else {
                    holder.totalCountText.setVisibility(View.GONE);
                }
            }else if (showStyle == 5){
                applyRounding(holder.gifImage, ViewUtils.dp2px(PPContext.getAppContext(), 5), showStyle, position);
                // 隐藏数量标签
                holder.totalCountText.setVisibility(View.GONE);
                holder.dailyCountText.setVisibility(View.GONE);
            }else if (showStyle == 6){
                applyRounding(holder.gifImage, ViewUtils.dp2px(PPContext.getAppContext(), 5), showStyle, position);
                // 隐藏数量标签
                holder.totalCountText.setVisibility(View.GONE);
                holder.dailyCountText.setVisibility(View.GONE);
            }else if (showStyle == 7){
                applyRounding(holder.gifImage, ViewUtils.dp2px(PPContext.getAppContext(), 5), showStyle, position);
                // 隐藏总数标签
                holder.totalCountText.setVisibility(View.GONE);
                // Style 7 shows the total on the daily label, moved to the top-right of the third
                // cell, instead of on the total label.
                if(position == 2 && mediaCount > 3) {
                    String totalFeed = String.format(getContext().getString(R.string.amp), mediaCount);
                    holder.dailyCountText.setText(totalFeed);
                    holder.dailyCountText.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.dailyCountText.getLayoutParams();
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    holder.dailyCountText.setLayoutParams(params);
                } else {
                    holder.dailyCountText.setVisibility(View.GONE);
                }
            }

            // 图片类型判断，区分cover url
            String mediaUrl;
            if (pictureCategory == 1 ||
                    pictureCategory == 2) {
                // 使用列表图
                mediaUrl = media.getListPicUrl();
                // The URL kept as a tag lets a rebind with the same URL skip reloading; a null URL
                // never matches, so it reloads on every bind.
                if(mediaUrl != null && mediaUrl.equals(holder.gifImage.getTag()))
                    return;
                holder.gifImage.setTag(mediaUrl);
                PPImageLoader.loadFrescoImg(holder.gifImage, media.getListPicUrl(), true);
            } else {
                // 加载动态图片
                if (isFromDetail) {
                    // 动态详情
                    mediaUrl = media.getDetailPicUrl();
                } else {
                    // 动态列表
                    mediaUrl = media.getListPicUrl();
                }
                // When the cover URL is empty, the original media URL is used.
                if (TextUtils.isEmpty(mediaUrl)) {
                    // cover url为空时使用原图地址
                    mediaUrl = media.getMediaUrl();
                }
                // Null becomes an empty string, so the equals calls on mediaUrl below cannot fail.
                mediaUrl = mediaUrl == null ? "" : mediaUrl;
                PPLog.d("MediaEntity final url " + mediaUrl);
                holder.imageLayout.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                // A single static detail image larger than 4096 px on either side, for example
                // 1080x5000, is shown through LargeImageLayout instead of the drawee.
                if(isFromDetail && media.getPictureCategory() != 1 && 1 != media.getPicType() && getItemCount() == 1 && (media.getPicHeight()  > 4096 || media.getPicWidth()  > 4096)) {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.gifImage.setVisibility(View.GONE);
                }
                // Each view keeps its own URL tag, so switching between the two views triggers a
                // fresh load.
                if(holder.imageLayout.getVisibility() == View.VISIBLE) {
                    if(mediaUrl.equals(holder.imageLayout.getTag()))
                        return;
                    holder.imageLayout.setTag(mediaUrl);
                    holder.imageLayout.setUrl(mediaUrl);
                } else {
                    if(mediaUrl.equals(holder.gifImage.getTag()))
                        return;
                    holder.gifImage.setTag(mediaUrl);

                    // GIF playback is tried first; only when it returns false does the cell load a
                    // still image, cropped or not.
                    if (!playGifIfWifi(holder, position)){
                        if (canCut) {
                            loadClippedImage(holder.gifImage, media, mediaUrl);
                        } else {
                            log("isCanCut--false--不可以裁剪");
                            PPImageLoader.loadFrescoImg(holder.gifImage, mediaUrl);
                        }
                    }

                }
            }
        }

        public void loadClippedImage(QiyiDraweeView gifImage, MediaEntity media, String imgUrl) {
            // Loads through a post-processor that crops the decoded bitmap to the entity's clip
            // area.
            PPImageLoader.loadFrescoImg(gifImage, imgUrl, false, null, new BasePostprocessor() {
                @Override
                public CacheKey getPostprocessorCacheKey() {
                    //key中包含clipArea和宽度，保证有、无需裁剪的同一张图不会共用同一个bitmap
                    String cacheKey = "##" + imgUrl + "##" + media.getClipArea() + "##" + media.getPicWidth();
                    return new SimpleCacheKey(cacheKey);
                }

                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                    // The clip area must be four comma-separated integers: x, y, width, height. A
                    // null value, a wrong count or any unparsable part returns an uncropped copy
                    // of the source.
                    CloseableReference<Bitmap> bitmapRef = null;
                    try {
                        int[] clippedArray = new int[4];
                        String clippedArea = media.getClipArea();
                        if (clippedArea != null) {
                            String[] splits = clippedArea.split(",");
                            if (splits != null && splits.length == 4) {
                                for (int i = 0; i < 4; i++) {
                                    try {
                                        clippedArray[i] = Integer.parseInt(splits[i].trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return bitmapFactory.createBitmap(sourceBitmap);
                                    }
                                }
                            } else {
                                return bitmapFactory.createBitmap(sourceBitmap);
                            }
                        } else {
                            return bitmapFactory.createBitmap(sourceBitmap);
                        }

                        // 按解码后宽度与原始宽度的比例缩放裁切区域
                        double ratio = 1.0;
                        // A picture width of 0 keeps the ratio at 1. Example: original width 2000
                        // decoded to 1000 gives 0.5, so a clip of 100,200,800,600 becomes
                        // 50,100,400,300.
                        if (media.getPicWidth() != 0) {
                            ratio = sourceBitmap.getWidth() * 1.0 / media.getPicWidth();
                            log("ratio--" + ratio + "--sourceBitmap.getWidth()--" + sourceBitmap.getWidth() + "--mediaEntity.getPicWidth()--" + media.getPicWidth());
                        }

                        log("--裁切成功前--clipArea--" + clippedArray[0] + " " + clippedArray[1] + " " + clippedArray[2] + " " + clippedArray[3] + "--picUrl--" + imgUrl);
                        for (int i = 0; i < 4; i++) {
                            clippedArray[i] = (int) (clippedArray[i] * ratio);
                        }

                        log("--裁切成功后--clipArea--" + clippedArray[0] + " " + clippedArray[1] + " " + clippedArray[2] + " " + clippedArray[3] + "--picUrl--" + imgUrl);
                        bitmapRef = bitmapFactory.createBitmap(sourceBitmap, clippedArray[0], clippedArray[1], clippedArray[2], clippedArray[3]);
                        // The returned clone is owned by the caller, while the finally block
                        // closes this method's own reference.
                        return CloseableReference.cloneOrNull(bitmapRef);
                    } catch (Exception e) {
                        // Any exception while cropping falls back to a full copy of the source
                        // bitmap.
                        e.printStackTrace();
                        return CloseableReference.cloneOrNull(bitmapFactory.createBitmap(sourceBitmap));
                    } finally {
                        CloseableReference.closeSafely(bitmapRef);
                    }
                }
            });
        }

        //动态详情页且wifi环境下播放gif并返回true，否则返回false
        private boolean playGifIfWifi(final GridItemHolder holder, final int position) {
            // 判断activity是否为动态详情,以activity类路径全称判断
            Context context = getContext();
            // Playback happens only when the context is a FragmentActivity whose canonical class
            // name contains "FeedDetailActivity"; otherwise it returns false and shared state is
            // left untouched.
            boolean isDetail = false;
            if(context instanceof FragmentActivity) {
                String clazzName = context.getClass().getCanonicalName();
                if (!TextUtils.isEmpty(clazzName) && clazzName.contains("FeedDetailActivity")) {
                    isDetail = true;
                }
            }
            if(!isDetail)
                return false;

            // Each call, one per bound cell, empties animationMap and recounts the GIFs among
            // indices below the child count, item count and item list size.
            animationMap.clear();
            gifCount = 0;
            for (int i = 0; i < getChildCount() && i < getItemCount() && i < items.size(); i++) {
                if (items.get(i).getPicType() == 1) {
                    gifCount++;
                }
            }

            // Off Wi-Fi the count becomes 0, so the method returns false and the cell loads a
            // still image.
            if(!NetworkUtilsBase.isWifi(getContext())) {
                gifCount = 0;
            }

            if (gifCount > 0) {
                final MediaEntity media = items.get(position);
                // Only a GIF cell gets a controller; a non-GIF cell returns false even in detail.
                if (media.getPicType() == 1) {
                    String mediaUrl = media.getMediaUrl();
                    // A URL containing "http" is parsed as a URI; anything else is treated as a
                    // local file path.
                    Uri uri = !mediaUrl.contains("http") && !mediaUrl.contains("https") ? Uri.fromFile(new File(mediaUrl)) : Uri.parse(mediaUrl);

                    // Autoplay is off so start order is decided below, and the old controller is
                    // passed for reuse.
                    final PipelineDraweeControllerBuilder builder =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setAutoPlayAnimations(false)
                                    .setOldController(holder.gifImage.getController());

                    AbstractDraweeController controller = builder.setControllerListener(new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable Object imageInfo,
                                @Nullable final Animatable animatable) {

                            applyAnimation(id, (ImageInfo) imageInfo, animatable);
                        }

                        public void applyAnimation(String id,
                                                   @Nullable ImageInfo imageInfo,
                                                   @Nullable final Animatable animatable) {
                            if (animatable instanceof AnimatedDrawable2) {
                                AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                                // Forcing one loop makes each GIF stop after a single play, which
                                // fires onAnimationStop and starts the next GIF in the chain.
                                animatedDrawable.setAnimationBackend(
                                        new AnimationBackendDelegate(animatedDrawable.getAnimationBackend()) {
                                            @Override
                                            public int getLoopCount() {
                                                return 1;
                                            }
                                        });
                                animatedDrawable.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                                        // GifPlayState.playingIndex is static and shared,
                                        // recording which cell is playing.
                                        GifPlayState.playingIndex = position;
                                        holder.rightBottomIcon.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                                        holder.rightBottomIcon.setVisibility(View.VISIBLE);
                                        // When the highest-positioned GIF stops, playingIndex
                                        // resets to -1, meaning nothing is playing.
                                        Integer lastIndex = animationMap.lastKey();
                                        if (lastIndex != null && position == lastIndex) {//--如果是最后一个动图，则令playingIndex=-1;
                                            GifPlayState.playingIndex = -1;
                                        }

                                        // higherKey finds the next GIF to the right: with GIFs at
                                        // 1, 4 and 7, the end of 1 starts 4.
                                        Integer next = animationMap.higherKey(position);
                                        if (next != null) {//--若存在下一个动图，则在当前动图结束后开始播放下一个动图
                                            AnimationHolder ah = animationMap.get(next);
                                            // A holder marked done is skipped; a running drawable
                                            // is stopped first so it restarts from the beginning.
                                            if (ah != null && !ah.done) {
                                                if (ah.drawable.isRunning()) {
                                                    ah.drawable.stop();
                                                }
                                                ah.drawable.start();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationReset(AnimatedDrawable2 drawable) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(final AnimatedDrawable2 drawable) {
                                    }

                                    @Override
                                    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    }
                                });

                                //--更新animationMap
                                if (!animationMap.containsKey(position)) {
                                    AnimationHolder animationHolder = new AnimationHolder(animatedDrawable, false);
                                    animationMap.put(position, animationHolder);
                                } else {
                                    AnimationHolder animationHolder = animationMap.get(position);
                                    if (animationHolder != null) {
                                        animationHolder.drawable = animatedDrawable;
                                    }
                                }

                                // Starts the first loaded GIF at or after GifPlayState.startIndex.
                                // With startIndex 3 and keys 1, 4 and 7, playback starts at 4.
                                // With startIndex 8, nothing starts.
                                if (animationMap.size() == gifCount) { //--animationMap中加载完毕的drawable数等于当前Item的gif图数，则代表可以进行播放了。
                                    int startPosition = GifPlayState.startIndex;
                                    if (animationMap.size() > 0) {
                                        Iterator<Map.Entry<Integer, AnimationHolder>> iterator = animationMap.entrySet().iterator();
                                        AnimationHolder startAnimationHolder = null;
                                        while ((startAnimationHolder == null) && iterator.hasNext()) {
                                            Map.Entry<Integer, AnimationHolder> entry = iterator.next();
                                            if (entry.getKey() >= startPosition) {
                                                startAnimationHolder = entry.getValue();
                                            }
                                        }
                                        if (startAnimationHolder != null) {
                                            //--更新所有holder的状态，令他们未完成
                                            for (AnimationHolder animationHolder : animationMap.values()) {
                                                animationHolder.done = false;
                                            }
                                            startAnimationHolder.drawable.start();
                                        }
                                    }
                                }
                            }
                        }

                    }).build();

                    holder.gifImage.setController(controller);
                    // Returning true tells bindView the cell is loaded and skips the still-image
                    // load.
                    return true;
                }
            }

            return false;
        }

        /**
         * 按位置设置圆角
         * @param imageView view
         * @param radius radius
         * @param style style
         */
        private void applyRounding(QiyiDraweeView imageView, float radius, int style, final int position) {
            // Radii are in Fresco's order: top-left, top-right, bottom-right, bottom-left. Cell 0
            // gets all corners in style 5 and the left corners otherwise, and cell 2 gets
            // bottom-right. Other cells get the right corners in style 6, top-right in style 7,
            // and keep their existing radii in style 5.
            if (imageView != null && radius > 0) {
                // Existing params are reused, so radii set earlier on the same view stay unless
                // overwritten here.
                RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
                if (roundingParams == null) {
                    roundingParams = new RoundingParams();
                }
                if (position == 0) {
                    if (showStyle == 5) {
                        roundingParams.setCornersRadius(radius);
                    } else {
                        roundingParams.setCornersRadii(radius, 0, 0, radius);
                    }
                } else if (position == 2) {
                    roundingParams.setCornersRadii(0, 0, radius, 0);
                } else {
                    if (showStyle == 6) {
                        roundingParams.setCornersRadii(0, radius, radius, 0);
                    } else if (showStyle == 7) {
                        roundingParams.setCornersRadii(0, radius, 0, 0);
                    }
                }
                imageView.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        /**
         * The body is empty, so the crop diagnostics passed here produce no output.
         */
        public void log(String log) {
        }
    }


    /**
     * Pairs a loaded GIF drawable with a done flag. A reload swaps the drawable, and the flag is
     * reset before playback starts and checked before chaining to the next GIF.
     */
    static class AnimationHolder {
        public AnimatedDrawable2 drawable;
        public boolean done;

        public AnimationHolder(AnimatedDrawable2 drawable, boolean done) {
            this.drawable = drawable;
            this.done = done;
        }
    }
}
