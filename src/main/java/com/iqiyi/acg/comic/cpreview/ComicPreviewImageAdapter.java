/*
 * Turns a list of preview pages into RecyclerView rows. In normal mode there is one image row per
 * page, followed by a footer with collect and continue actions; in any other mode there is a
 * single loading or error row. resetData fills the page list from a PreviewDataBean, trims it for
 * charged chapters, sets the mode and refreshes everything. getItemViewType is the single place
 * that maps a position to a row kind; onBindViewHolder, getItemByPosition and each holder's bind
 * all re-derive it from the current list and mode. Both callbacks are held through weak
 * references, and clicks and page-index reports go out through them.
 */
package com.iqiyi.acg.comic.cpreview;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.acg.biz.cartoon.preview.comic.model.PreviewPageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 漫画预览图片列表适配器
 */

public class ComicPreviewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared with hasGeneralAuth and authStatus of the preview data to decide whether every page
     * is shown and whether the footer shows the charge state.
     */
    public static final int AUTH_GENERAL = 1;
    public static final int AUTH_STATUS_CHARGE = 3;
    public static final int PAGE_TYPE_NORMAL = 0;// 0表示正常
    public static final int PAGE_TYPE_LOAD_ERROR = 1;// 1表示加载失败，点击重试
    public static final int PAGE_TYPE_NETWORK_ERROR = 2;// 2表示网络异常
    public static final int PAGE_TYPE_LOADING = 3;// 3表示加载中
    /**
     * Non-zero values collapse the whole list to one row: LOADING maps to the loading row, and
     * LOAD_ERROR and NETWORK_ERROR both map to the error row.
     */
    private volatile int mPageType = PAGE_TYPE_NORMAL;
    
    private LayoutInflater mLayoutInflater;
    private List<PreviewPageBean> mPageBeanList;
    private PreviewDataBean mPreviewDataBean;
    /**
     * Page id for the hosting activity, sent as the ce field of collect pingbacks.
     */
    private String mCe = "";
    /**
     * Read by the footer to pick its collect icon, colour and text, and by the collect click to
     * send the opposite value.
     */
    private volatile boolean mIsCollected;
    /**
     * Receives onPageIndexChanged on every bind; the weak reference means the adapter never keeps
     * the listener alive.
     */
    private WeakReference<IPreviewCallback> mPreviewCallbackRef;
    
    private WeakReference<ViewClickCallback> mViewClkCallbackRef;

    /**
     * Row kinds; TYPE_DEFAULT appears only in normal mode with no pages, where the single row
     * renders the empty layout.
     */
    private static final int TYPE_DEFAULT    = 0;
    private static final int TYPE_IMAGE      = 1;
    private static final int TYPE_FOOTER     = 2;
    private static final int TYPE_ERROR      = 3;
    private static final int TYPE_LOADING    = 4;
    
    public ComicPreviewImageAdapter(@NonNull Activity activity) {
        mLayoutInflater = LayoutInflater.from(activity);
        mCe = PageInfoCache.getPageId(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 pages in normal mode, positions 0 to 2 are images and 3 is the footer;
        // with 0 pages, position 0 is neither and stays TYPE_DEFAULT.
        int retItemType = TYPE_DEFAULT;
        int pageNum = mPageBeanList == null ? 0 : mPageBeanList.size(); // 返回值中pictureList

        if (mPageType != PAGE_TYPE_NORMAL) {
            retItemType = mPageType == PAGE_TYPE_LOADING ? TYPE_LOADING : TYPE_ERROR;
        } else if (position == pageNum && pageNum > 0) {
            retItemType = TYPE_FOOTER;
        } else if (position >= 0 && position < pageNum) {
            retItemType = TYPE_IMAGE;
        }
        return retItemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseViewHolder2)) {
            return;
        }
        BaseViewHolder2 baseViewHolder2 = ((BaseViewHolder2) holder);
        // The type is computed here and passed to bind, so a holder can check it against a fresh
        // lookup and skip rows whose kind no longer matches.
        int itemType = getItemViewType(position);
        baseViewHolder2.bind(position, itemType);
        int pageIndex = 0;
        if (itemType == TYPE_IMAGE) {
            pageIndex = position;
        } else if (itemType == TYPE_FOOTER) {
            pageIndex = position - 1;
        }
        if (mPreviewCallbackRef != null) {
            IPreviewCallback previewCallback = mPreviewCallbackRef.get();
            if (previewCallback != null) {
                previewCallback.onPageIndexChanged(pageIndex);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        int pageNum = mPageBeanList == null ? 0 : mPageBeanList.size(); // 返回值中pictureList
        if (mPageType != 0) {
            return 1;
        } else {
            return pageNum + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder2;
        View itemView;
        switch (viewType) {
            case TYPE_IMAGE:
                itemView = mLayoutInflater.inflate(R.layout.comic_preview_page_image_layout, parent, false);
                viewHolder2 = new PageImageViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                itemView = mLayoutInflater.inflate(R.layout.comic_preview_page_footer_layout, parent, false);
                viewHolder2 = new FooterViewHolder2(itemView);
                break;
            case TYPE_ERROR:
                itemView = mLayoutInflater.inflate(R.layout.loading_layout_error, parent, false);
                viewHolder2 = new ErrorViewHolder(itemView);
                break;
            case TYPE_LOADING:
                itemView = mLayoutInflater.inflate(R.layout.loading_layout_loading, parent, false);
                viewHolder2 = new LoadingViewHolder(itemView);
                break;
            case TYPE_DEFAULT:
            default:
                itemView = mLayoutInflater.inflate(R.layout.comic_preview_page_empty_layout, parent, false);
                viewHolder2 = new EmptyViewHolder(itemView);
                break;
        }
        return viewHolder2;
    }

    /**
     * Returns the page bean only for image rows, where the position equals the page index; every
     * other row kind, the footer included, yields null.
     */
    private Object getItemByPosition(int position) {
        int itemType = getItemViewType(position);
        int pageIndex = 0;
        if (itemType == TYPE_IMAGE) {
            pageIndex = position;
        } else if (itemType == TYPE_FOOTER) {
            pageIndex = position - 1;
        }
        if (itemType == TYPE_IMAGE) {
            return mPageBeanList.get(pageIndex);
        }
        return null;
    }

    /**
     * In normal mode the last row is the footer whenever pages exist, so only that row is rebound.
     * In error or loading mode the flag is simply stored for the next full refresh.
     */
    public void resetCollectedStatus(boolean collected) {
        mIsCollected = collected;
        if (mPageType == PAGE_TYPE_NORMAL) {
            // item更新
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Replaces the shown pages and the mode, then rebinds every row. mPreviewDataBean is kept for
     * the footer and for pingbacks.
     */
    public void resetData(PreviewDataBean previewDataBean, int pageType) {
        
        mPreviewDataBean = previewDataBean;
        
        // The same list instance is reused and cleared on each call, so a null or empty
        // pictureList leaves it empty.
        if (mPageBeanList == null) {
            mPageBeanList = new ArrayList<>();
        }
        mPageBeanList.clear();

        if (previewDataBean != null && previewDataBean.pictureList != null && previewDataBean.pictureList.size() > 0) {
            if (previewDataBean.hasGeneralAuth == AUTH_GENERAL && UserInfoModule.isGeneralAuth()) {
                mPageBeanList.addAll(previewDataBean.pictureList);
            } else if (previewDataBean.authStatus == AUTH_STATUS_CHARGE) {

                // Example: 20 pictures with showSize 5 and no monthly free read keep only the
                // first 5. The subList view is copied into mPageBeanList by addAll.
                if (previewDataBean.pictureList.size() > previewDataBean.showSize
                        && previewDataBean.comicMonthlyMemberFreeRead != 1) {
                    mPageBeanList.addAll(previewDataBean.pictureList.subList(0, previewDataBean.showSize));
                } else {
                    mPageBeanList.addAll(previewDataBean.pictureList);
                }
            } else {
                mPageBeanList.addAll(previewDataBean.pictureList);
            }
        }
        // The mode is set after the list is rebuilt, so the refresh that follows sees the new list
        // and the new mode together.
        mPageType = pageType;
        notifyDataSetChanged();
    }
    
    public void setItemClickListener(@NonNull ViewClickCallback itemClickListener) {
        mViewClkCallbackRef = new WeakReference<>(itemClickListener);
    }
    
    public void setPreviewCallback(@NonNull IPreviewCallback previewCallback) {
        this.mPreviewCallbackRef = new WeakReference<>(previewCallback);
    }

    /**
     * Fresco decodes the image at about the requested size, with the bitmap capped at twice the
     * screen height. Passing the old controller lets a recycled view reuse its previous
     * controller.
     */
    private void loadImage(SimpleDraweeView imageView, String url, int reqWidth, int reqHeight, ControllerListener<ImageInfo> controllerListener) {
        // 按目标尺寸降采样
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(reqWidth, reqHeight, ScreenUtils.getScreenHeight() * 2));

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setControllerListener(controllerListener)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }
    
    /**
     * Holder for the empty normal-mode row; there is nothing to bind.
     */
    private class EmptyViewHolder extends BaseViewHolder2 {

        public EmptyViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        void bind(int position, int type) {
        }
    }
    
    /**
     * Holder with three overlapping states: a loading layout, the image (hidden through alpha
     * rather than visibility) and an error layout with a reload action.
     */
    private class PageImageViewHolder extends BaseViewHolder2 {
        
        private LinearLayout loadingLayout;
        private SimpleDraweeView pageImageView;
        private LinearLayout errorLayout;
        private TextView reloadText;
        
        public PageImageViewHolder(View rootView) {
            super(rootView);
            // The starting state is loading visible, image transparent and error hidden; bind
            // restores this before every new load.
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.comic_preview_page_image_loading);
            loadingLayout.setVisibility(View.VISIBLE);
            pageImageView = (SimpleDraweeView) rootView.findViewById(R.id.comic_preview_page_image);
            pageImageView.setAlpha(0);
            errorLayout = (LinearLayout) rootView.findViewById(R.id.comic_preview_page_image_error);
            errorLayout.setVisibility(View.GONE);
            reloadText = (TextView) rootView.findViewById(R.id.comic_preview_page_image_reload);
        }

        @Override
        void bind(int position, int itemType) {
            int curItemType = ComicPreviewImageAdapter.this.getItemViewType(position);
            // Skips the bind when the row kind changed since onBindViewHolder or this is not an
            // image row.
            if (curItemType != itemType || itemType != TYPE_IMAGE) {
                return;
            }

            Object item = getItemByPosition(position);
            if (!(item instanceof PreviewPageBean)) {
                return;
            }
            final PreviewPageBean pageBean = (PreviewPageBean) item;
            // Without positive dimensions the aspect ratio cannot be computed; such pages clear
            // the image and return before the loading state is reset.
            if (pageBean.height <= 0 || pageBean.width <= 0 || TextUtils.isEmpty(pageBean.imageUrl)) {
                pageImageView.setController(null);
                return;
            }
            
            // Reset because the holder may be recycled from a page that had finished loading or
            // failed.
            loadingLayout.setVisibility(View.VISIBLE);
            pageImageView.setAlpha(0);
            errorLayout.setVisibility(View.GONE);

            // The height keeps the page's aspect ratio at full screen width, e.g. a 800x1200 page
            // on a 1080-wide screen gives 1080*1200/800 = 1620.
            int reqWidth = ScreenUtils.getScreenWidth();
            int reqHeight = reqWidth * pageBean.height / pageBean.width;
            
            if (reqWidth <= 0 || reqHeight <= 0) {
                return;
            }

            // The row is sized before the load starts, so it already has its final height while
            // the loading layout shows.
            ViewGroup.LayoutParams params = pageImageView.getLayoutParams();
            params.width = reqWidth;
            params.height = reqHeight;
            pageImageView.setLayoutParams(params);
            
            // Success reveals the image and hides both overlays; failure hides the loading layout
            // and shows the error layout with the reload text.
            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    loadingLayout.setVisibility(View.GONE);
                    pageImageView.setAlpha(1);
                    errorLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    pageImageView.setAlpha(0);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            };

            loadImage(pageImageView, pageBean.imageUrl, reqWidth, reqHeight, listener);

            // Reload reuses the same URL, size and listener; with no network it only shows a toast
            // and does not request the image.
            reloadText.setOnClickListener(view -> {
                if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    loadImage(pageImageView, pageBean.imageUrl, reqWidth, reqHeight, listener);
                } else {
                    ToastHelper.showToast(AppGlobals.appContext, "网络未连接，请检查网络设置");
                }
            });
        }
    }
    
    /**
     * Footer after the last page. It shows whether the chapter is charged, lets the user collect
     * the comic and offers the next-episode action.
     */
    private class FooterViewHolder2 extends BaseViewHolder2 {
        
        private TextView tipText;
        private LinearLayout collectLayout;
        private ImageView collectImage;
        private TextView collectText;
        private LinearLayout continueLayout;
        private TextView continueText;
        
        public FooterViewHolder2(View rootView) {
            super(rootView);
            tipText = (TextView) rootView.findViewById(R.id.comic_preview_bottom_tip_txt);
            collectLayout = (LinearLayout) rootView.findViewById(R.id.comic_preview_bottom_collect_layout);
            collectImage = (ImageView) rootView.findViewById(R.id.comic_preview_bottom_collect_img);
            collectText = (TextView) rootView.findViewById(R.id.comic_preview_bottom_collect_txt);
            continueLayout = (LinearLayout) rootView.findViewById(R.id.comic_preview_bottom_continue_layout);
            continueText = (TextView) rootView.findViewById(R.id.comic_preview_bottom_continue_txt);
        }

        @Override
        void bind(int position, int itemType) {            
            // When the comic, episode or last episode is missing, the footer falls back to "last
            // chapter, not charged".
            boolean charge = false;
            boolean lastChapter = true;
            if (mPreviewDataBean == null || mPreviewDataBean.comic == null || mPreviewDataBean.episode == null
                    || mPreviewDataBean.lastEpisode == null) {
                lastChapter = true;
                charge = false;
            } else {
                if (mPreviewDataBean.episode.episodeOrder == mPreviewDataBean.lastEpisode.episodeOrder) {
                    lastChapter = true;
                } else {
                    lastChapter = false;
                }
                // Charged uses the same test as the trimming in resetData without the size check:
                // no general auth in effect, authStatus is charge, and no monthly free read.
                if ((mPreviewDataBean.hasGeneralAuth != AUTH_GENERAL || !UserInfoModule.isGeneralAuth())
                        && mPreviewDataBean.authStatus == AUTH_STATUS_CHARGE
                        && mPreviewDataBean.comicMonthlyMemberFreeRead != 1) {// 不可阅读
                    charge = true;
                } else {
                    charge = false;
                }
            }
            
            tipText.setVisibility(charge ? View.VISIBLE : View.GONE);
            
            // Each visual is switched on mIsCollected at bind time, so resetCollectedStatus has to
            // rebind this row to refresh it.
            collectLayout.setSelected(mIsCollected);
            collectImage.setImageResource(mIsCollected ? R.drawable.con_ic_collection_grey : R.drawable.con_ic_collection_green);
            collectText.setTextColor(rootView.getResources().getColor(
                    mIsCollected ? R.color.comic_preview_bottom_text_color_collected : R.color.comic_preview_bottom_text_color_collect));
            collectText.setText(rootView.getResources().getString(
                    mIsCollected ? R.string.detail_collected_comic : R.string.detail_collect_comic));
            
            // The continue text gives priority to the charge state, then to end versus next; the
            // layout is selected whenever there is somewhere to go or something to pay.
            continueLayout.setSelected(charge || !lastChapter);
            continueText.setText(rootView.getResources().getString(
                    charge ? R.string.comic_preview_bottom_tip_charge : (lastChapter ? R.string.comic_preview_bottom_tip_end : R.string.comic_preview_bottom_tip_next)));
            
            // Click listeners are attached only when the row is bound as a footer.
            if (itemType != TYPE_FOOTER) {
                return;
            }
            
            collectLayout.setOnClickListener(view -> {
                // A logged-in user who is offline gets a toast and nothing else; otherwise the
                // action is logged and the callback receives the toggled value with the source tag
                // cmprevend.
                if (UserInfoModule.isLogin() && !NetUtils.isNetworkAvailable(view.getContext())) {
                    ToastHelper.showToast(view.getContext(), "网络未连接");
                    return;
                }
                reportCollectAction(mIsCollected ? "un_collect_down" : "collect_down");
                if (mViewClkCallbackRef != null && mViewClkCallbackRef.get() != null) {
                    mViewClkCallbackRef.get().onToggleCollectStatus(!mIsCollected, "cmprevend");
                }
            });

            // These values are captured at bind time, so the click reports the state from the last
            // bind.
            final boolean chargeFinal = charge;
            final boolean lastChapterFinal = lastChapter;
            continueLayout.setOnClickListener(view -> {
                if (mViewClkCallbackRef != null && mViewClkCallbackRef.get() != null) {
                    mViewClkCallbackRef.get().onEnterNextEpisode(lastChapterFinal, chargeFinal);
                }
            });
        }

        /**
         * Sends a collect pingback tagged with the page id, the comic id and this row's adapter
         * position; it does nothing for an empty rseat or a missing episode.
         */
        private void reportCollectAction(String rseat) {
            if (TextUtils.isEmpty(rseat)) {
                return;
            }
            if (mPreviewDataBean == null || mPreviewDataBean.episode == null) {
                return;
            }
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
            pingbackBuilder.setRpage("cmprev");
            pingbackBuilder.setBlock("cmprevinfo");
            pingbackBuilder.setRseat(rseat);
            pingbackBuilder.setCe(mCe);
            pingbackBuilder.setComicId(mPreviewDataBean.episode.comicId);
            pingbackBuilder.setPosition(getAdapterPosition());
            pingbackBuilder.setAction("collect");
            pingbackBuilder.setType("20");
            pingbackBuilder.send();
        }
    }
    
    /**
     * Single row for both error modes; NETWORK_ERROR selects the no-network image and text, and
     * the other non-loading error mode selects the generic error ones.
     */
    private class ErrorViewHolder extends BaseViewHolder2 {
        private ImageView errorImage;
        private TextView errorText;
        private TextView actionText;

        public ErrorViewHolder(View rootView) {
            super(rootView);
            errorImage = (ImageView) rootView.findViewById(R.id.imageView);
            errorText = (TextView) rootView.findViewById(R.id.error_tv);
            actionText = (TextView) rootView.findViewById(R.id.tv_action_error);
        }

        @Override
        void bind(int position, int type) {
            boolean isNetworkError = mPageType == PAGE_TYPE_NETWORK_ERROR;
            errorImage.setImageResource(isNetworkError ?
                    com.iqiyi.acg.publicresources.R.drawable.empty_img_network_not_available :
                    com.iqiyi.acg.publicresources.R.drawable.empty_img_error_occurs);

            errorText.setText(rootView.getResources().getString(
                    isNetworkError?
                            com.iqiyi.acg.publicresources.R.string.loadingView_network_not_available:
                            com.iqiyi.acg.publicresources.R.string.loadingView_net_error));

            // The action text asks the callback to reload the data; this adapter does not change
            // its mode on its own.
            actionText.setOnClickListener(view -> {
                if (mViewClkCallbackRef != null) {
                    ViewClickCallback clickCallback = mViewClkCallbackRef.get();
                    if (clickCallback != null) {
                        clickCallback.onReloadData();
                    }
                }
            });

            // Touches are forwarded to the callback, and returning false leaves the event
            // unconsumed so normal handling continues.
            rootView.setOnTouchListener((view, motionEvent) -> {

                if (mViewClkCallbackRef != null) {
                    ViewClickCallback clickCallback = mViewClkCallbackRef.get();
                    if (clickCallback != null) {
                        clickCallback.onTouchView(view, motionEvent);
                    }
                }
                return false;
            });

            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the loading row. It hides the regular loading view, shows the weak variant and
     * starts that variant's frame animation.
     */
    private class LoadingViewHolder extends BaseViewHolder2 {
        private View loadingView;
        private View loadingViewWeak;
        private ImageView loadingImageWeak;

        public LoadingViewHolder(View rootView) {
            super(rootView);
            loadingView = rootView.findViewById(R.id.LoadingView);
            loadingViewWeak = rootView.findViewById(R.id.LoadingViewWeak);
            loadingImageWeak = (ImageView) rootView.findViewById(R.id.loading_iv_weak);
        }

        @Override
        void bind(int position, int type) {
            loadingView.setVisibility(View.GONE);
            loadingViewWeak.setVisibility(View.VISIBLE);
            ((AnimationDrawable)loadingImageWeak.getBackground()).start();
        }
    }

    /**
     * Base for every holder here; it keeps the root view for resource lookups, and bind receives
     * the position and the type computed by the adapter.
     */
    private static abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

        protected View rootView;

        public BaseViewHolder2(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        abstract void bind(int position, int type);
    }

    /**
     * Implemented by the adapter's owner and held weakly; it receives reload requests, collect
     * toggles, next-episode requests and touches on the error row.
     */
    interface ViewClickCallback{
        void onReloadData();
        void onToggleCollectStatus(boolean collect, String from);
        void onEnterNextEpisode(boolean isLastChapter, boolean isCharged);
        void onTouchView(View view, MotionEvent motionEvent);
    }
}
