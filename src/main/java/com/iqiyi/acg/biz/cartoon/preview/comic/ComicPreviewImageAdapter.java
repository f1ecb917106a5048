/*
 * Shows a comic episode preview as a vertical list of page images followed by one footer row, or
 * as a single error row when the error flag is set. setData fills a private page list, cut to
 * showSize pages when the preview is locked, and then refreshes the whole list. getItemViewType
 * maps positions onto that list: positions 0 to n-1 are images and position n is the footer. Each
 * bind reports a page index to the preview view, and a footer tap reports its end and payment
 * flags to the action listener. Both listeners are held weakly, so their owners must keep them
 * alive.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic;

import android.app.Activity;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;

import com.iqiyi.acg.biz.cartoon.preview.comic.model.PreviewDataBean;
import com.iqiyi.acg.biz.cartoon.preview.comic.model.PreviewPageBean;
import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ComicPreviewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value it does not
     * match as EMPTY_VIEW.
     */
    private static final int EMPTY_VIEW = 0;
    private static final int IMAGE_VIEW = 1;
    private static final int FOOTER_VIEW = 2;
    private static final int ERROR_VIEW = 3;

    private LayoutInflater mLayoutInflater;

    private PreviewDataBean previewData;
    private List<PreviewPageBean> pageList;
    /**
     * When true, getItemCount returns 1 and every position maps to ERROR_VIEW, whatever pageList
     * holds.
     */
    private volatile boolean errorState;
    
    /**
     * Weak references keep this adapter from holding its listeners alive; once one is collected,
     * its callbacks are skipped without notice.
     */
    private WeakReference<PreviewActionListener> actionListenerRef;
    private WeakReference<ComicPreviewView> pageListenerRef;

    public ComicPreviewImageAdapter(@NonNull Activity activity) {
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public void setActionListener(@NonNull PreviewActionListener actionListener) {
        actionListenerRef = new WeakReference<>(actionListener);
    }

    public void setPageListener(@NonNull ComicPreviewView pageListener) {
        pageListenerRef = new WeakReference<>(pageListener);
    }

    /**
     * pageList is cleared on every call, so passing null data or an empty pictureList leaves only
     * the empty row (or the error row). Example: 10 pictures, showSize 3, hasGeneralAuth 0,
     * authStatus 3 gives 3 pages plus a footer, which makes 4 items.
     */
    public void setData(PreviewDataBean data, boolean isError) {
        previewData = data;
        if(pageList == null) {
            pageList = new ArrayList<>();
        }
        pageList.clear();
        if(data != null && data.pictureList != null && data.pictureList.size() > 0) {
            // Without general auth and with auth status 3, only the first showSize pages are shown
            if(data.hasGeneralAuth != 1 && data.authStatus == 3 && data.pictureList.size() > data.showSize) {
                // The size > showSize check keeps the subList end within range; addAll copies the
                // elements into pageList, so pageList does not share structure with pictureList.
                pageList.addAll(data.pictureList.subList(0, data.showSize));
            } else {
                pageList.addAll(data.pictureList);
            }
        }
        errorState = isError;
        // A full refresh is needed because both the item count and the view types can change at
        // once, for example when switching into or out of the error state.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        View view;
        switch (viewType) {
            case IMAGE_VIEW:
                view = mLayoutInflater.inflate(R.layout.comic_preview_page_image_layout, parent, false);
                holder = new ImageHolder(view);
                break;
            case FOOTER_VIEW:
                view = mLayoutInflater.inflate(R.layout.comic_preview_page_footer_layout, parent, false);
                holder = new FooterHolder(view);
                break;
            case ERROR_VIEW:
                view = mLayoutInflater.inflate(R.layout.comic_preview_page_error_layout, parent, false);
                holder = new ErrorHolder(view);
                break;
            default:
                view = mLayoutInflater.inflate(R.layout.comic_preview_page_empty_layout, parent, false);
                holder = new EmptyHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null) {
            return;
        }
        BaseHolder baseHolder = (BaseHolder)holder;
        int viewType = getItemViewType(position);
        baseHolder.bind(position, viewType);

        int index = position;
        if(viewType == IMAGE_VIEW) {
            index = position;
        } else if (viewType == FOOTER_VIEW) {
            // The footer sits one past the last page. Example: with 5 pages the footer is at
            // position 5 and reports page 4.
            index = position - 1;
        } else {
            index = 0;
        }
        if(pageListenerRef != null) {
            ComicPreviewView view = pageListenerRef.get();
            if(view != null) {
                view.onPageBound(index);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default implementation calls the two-argument version, so payload updates
        // still rebind the row in full.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        if(errorState) {
            return 1;
        }
        return (pageList == null ? 0 : pageList.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int imageListSize = pageList == null ? 0 : pageList.size();
        if(errorState) {
            return ERROR_VIEW;
        } else if(position == imageListSize && imageListSize > 0) {
            return FOOTER_VIEW;
        } else if(position >= 0 && position < imageListSize) {
            return IMAGE_VIEW;
        }
        return EMPTY_VIEW;
    }

    /**
     * Returns null for any position that is not an image row, so callers check the type before
     * using the result.
     */
    private Object getItemAt(int position) {
        Object object = null;
        int viewType = getItemViewType(position);
        if(viewType == IMAGE_VIEW) {
            object = pageList.get(position);
        }
        return object;
    }

    /**
     * Fresco decodes the image at about the view's size, with twice the screen height as the
     * maximum bitmap size. Passing the old controller lets Fresco reuse it when the view is
     * recycled.
     */
    private void loadImage(SimpleDraweeView draweeView, String url, int w, int h) {
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(w, h, ScreenMetrics.screenHeight * 2));
        DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build())
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(ctrl);
    }

    private class EmptyHolder extends BaseHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, int viewType) {

        }
    }

    private class ImageHolder extends BaseHolder {
        private SimpleDraweeView pageImage;

        public ImageHolder(View itemView) {
            super(itemView);
            pageImage = (SimpleDraweeView) mRootView.findViewById(R.id.comic_preview_page_image);
            setupHierarchy();
        }

        private void setupHierarchy() {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(pageImage.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            pageImage.setHierarchy(hierarchy);
        }

        @Override
        void bind(int position, int viewType) {
            // Checks again that the position is still an image row before reading pageList, so a
            // stale view type loads nothing.
            if (ComicPreviewImageAdapter.this.getItemViewType(position) == viewType && viewType == IMAGE_VIEW) {
                Object data = getItemAt(position);
                if (data instanceof PreviewPageBean) {
                    PreviewPageBean page = (PreviewPageBean) data;
                    // Rejects zero sizes before the division below. Such a page clears the image
                    // and returns.
                    if (page.height <= 0 || page.width <= 0 || TextUtils.isEmpty(page.imageUrl)) {
                        pageImage.setController(null);
                        return;
                    }

                    int screenWidth = com.iqiyi.acg.runtime.baseutils.DisplayUtils.getScreenWidth(mRootView.getContext());
                    // The height keeps the page's aspect ratio at full screen width. Example: an
                    // 800x1200 page on a 1080-pixel-wide screen gives 1200*1080/800 = 1620.
                    int screenHeight = page.height * screenWidth / page.width;
                    ViewGroup.LayoutParams lp = pageImage.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    pageImage.setLayoutParams(lp);

                    loadImage(pageImage, page.imageUrl, screenWidth, screenHeight);
                }
            }
        }
    }

    private class FooterHolder extends BaseHolder {
        private TextView tipText;
        private LinearLayout bottomButtonLayout;
        private TextView bottomButtonText;

        public FooterHolder(View itemView) {
            super(itemView);
            tipText = (TextView) mRootView.findViewById(R.id.comic_preview_bottom_tip_txt);
            bottomButtonLayout = (LinearLayout) mRootView.findViewById(R.id.comic_preview_bottom_btn_layout);
            bottomButtonText = (TextView) mRootView.findViewById(R.id.comic_preview_bottom_btn_txt);
        }

        @Override
        void bind(int position, int viewType) {
            // Without comic, episode and lastEpisode all present, the footer falls back to the
            // "end" state with no payment.
            boolean isEnd = true;
            boolean needPay = false;
            if(previewData != null && previewData.comic != null && previewData.episode != null && previewData.lastEpisode != null) {
                isEnd = (previewData.episode.episodeOrder == previewData.lastEpisode.episodeOrder);
                // This is the same lock condition that setData uses to cut the list to showSize.
                needPay = (previewData.hasGeneralAuth != 1 && previewData.authStatus == 3);
            }

            tipText.setVisibility(needPay ? View.VISIBLE : View.GONE);
            // The text goes by priority: charge when payment is needed, otherwise end on the last
            // episode, otherwise next. The button is shown selected in the charge and next cases.
            bottomButtonLayout.setSelected(needPay || !isEnd);
            bottomButtonText.setText(mRootView.getResources().getString(needPay ? R.string.comic_preview_bottom_tip_charge
                    : (isEnd ? R.string.comic_preview_bottom_tip_end : R.string.comic_preview_bottom_tip_next)));

            if(viewType == FOOTER_VIEW) {
                // The click listener captures the flags as they were at bind time, so a data
                // change needs a rebind, which setData's refresh provides.
                final boolean finalIsEnd = isEnd;
                final boolean finalNeedPay = needPay;
                bottomButtonLayout.setOnClickListener(v -> {
                    if(actionListenerRef != null) {
                        PreviewActionListener actionListener = actionListenerRef.get();
                        if(actionListener != null) {
                            actionListener.onFooterButtonClick(finalIsEnd, finalNeedPay);
                        }
                    }
                });
            }
        }
    }

    private class ErrorHolder extends BaseHolder {

        public ErrorHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, int viewType) {

        }
    }

    /**
     * Static base for all four holders; mRootView is the inflated item view that subclasses search
     * for their child views.
     */
    private abstract static class BaseHolder extends RecyclerView.ViewHolder {
        protected View mRootView;

        public BaseHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
        }

        abstract void bind(int position, int viewType);
    }

    /**
     * Callback for a footer tap. isEnd is true on the last episode (or when episode data is
     * missing), and needPay is true when the preview is locked.
     */
    interface PreviewActionListener {
        void onFooterButtonClick(boolean isEnd, boolean needPay);
    }
}
