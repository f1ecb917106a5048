/*
 * Shows the page bitmaps of a BmReaderCore layout in one RecyclerView list, followed by any added
 * extra views, and answers offset and progress queries from the pages' bitmap info. setReaderCore
 * reads the info array, empties the bitmap cache and refreshes the list. Each page holder then
 * fetches its bitmap on an RxJava io thread through a weak-reference cache, and sets it on the
 * main thread only if the holder still shows that page. Until a core and its info array are set,
 * the list is empty and the measuring methods throw ContentNotLoadedException.
 */
package com.iqiyi.lightning.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.lightning.kernel.BmReaderCore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaderContentAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ReaderContentAdapter";

    private BmReaderCore readerCore;
    private BmReaderCore.BitmapInfo[] bitmapInfos;
    /**
     * Despite the name, added views are placed after the last page, and each one gets its own view
     * type.
     */
    private List<View> headerViews = new LinkedList<>();
    /**
     * Weak references let bitmaps be collected when memory is short; the map is concurrent because
     * io threads fill it while setReaderCore clears it from another thread.
     */
    private Map<Integer, WeakReference<Bitmap>> bitmapCache = new ConcurrentHashMap<>();

    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    public void setReaderCore(BmReaderCore readerCore) {
        this.readerCore = readerCore;
        bitmapInfos = this.readerCore.getBitmapInfo();
        // Cached bitmaps belong to the previous layout, so they must not be reused by page index.
        bitmapCache.clear();
        notifyDataSetChanged();
    }

    public int getPageScrollOffset(int pageIndex, int viewTopOffset) throws ContentNotLoadedException {
        if (readerCore == null || bitmapInfos == null) {
            throw new ContentNotLoadedException();
        }
        // Positions past the last page belong to the added views and are reported as the full
        // content height.
        if (pageIndex >= bitmapInfos.length) {
            return getContentHeight();
        }
        // viewTopOffset is zero or negative, so a page at positionY 6000 whose top is at -250
        // gives 6250.
        return bitmapInfos[pageIndex].positionY - viewTopOffset;
    }

    static class ContentNotLoadedException extends Exception {
    }

    public int getContentHeight() throws ContentNotLoadedException {
        if (readerCore == null || bitmapInfos == null) {
            throw new ContentNotLoadedException();
        }
        // Content ends at the last page's bottom: a last page at 12000 with height 3000 gives
        // 15000.
        return bitmapInfos[bitmapInfos.length - 1].positionY
                + bitmapInfos[bitmapInfos.length - 1].height;
    }

    public int getPositionForProgress(Context context, int progress) throws ContentNotLoadedException {
        if (readerCore == null || bitmapInfos == null) {
            throw new ContentNotLoadedException();
        }
        // The target is the largest scroll offset scaled by progress/10000: content 15000, screen
        // 2000 and progress 5000 give 6500.
        int target = getContentHeight() - DisplayUtils.getScreenHeight(context);
        target = target * progress / 10000;
        int lastBannerHeight = -1;
        // lastBannerHeight trails one page behind, so this returns the first page whose top is at
        // or past the target: pages at 0, 6000 and 12000 with target 6500 return 2. A target past
        // every top returns the last page.
        for (int i = 0; i < bitmapInfos.length; i++) {
            if (lastBannerHeight < target && bitmapInfos[i].positionY >= target) {
                return i;
            }
            lastBannerHeight = bitmapInfos[i].positionY;
        }
        return bitmapInfos.length - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Pages share type 0, and the extra view at offset k after the pages gets type k+1, which
        // onCreateViewHolder maps back to headerViews.get(k); with 3 pages, position 4 gives type
        // 2 and view 1.
        return position < bitmapInfos.length ? 0 : position - bitmapInfos.length + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View pageItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ev, parent, false);
            return new PageViewHolder(pageItem);
        } else {
            return new PlainViewHolder(headerViews.get(viewType - 1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Extra views are already built, so only page holders are bound.
        if (holder instanceof PageViewHolder && position < bitmapInfos.length) {
            ((PageViewHolder) holder).bindPage(position);
        }
    }

    @Override
    public int getItemCount() {
        // Extra views also stay hidden until a non-empty layout exists, which guarantees
        // readerCore is set whenever holders are created.
        if (readerCore == null || bitmapInfos == null || bitmapInfos.length < 1) {
            return 0;
        }
        return bitmapInfos.length + headerViews.size();
    }

    /**
     * Runs on an io thread. It asks the core again when no reference was stored, the reference was
     * collected, or the bitmap was recycled, and caches the new result; a null result is fetched
     * again next time.
     */
    private Bitmap loadBitmap(int pageIndex) {
        Bitmap bitmap = null;
        if (bitmapCache.get(pageIndex) != null) {
            bitmap = bitmapCache.get(pageIndex).get();
        }
        if (bitmap == null) {
            bitmap = readerCore.getBitmap(pageIndex);
            bitmapCache.put(pageIndex, new WeakReference<>(bitmap));
        } else {
            if (bitmap.isRecycled()) {
                bitmap = readerCore.getBitmap(pageIndex);
                bitmapCache.put(pageIndex, new WeakReference<>(bitmap));
            }
        }
        return bitmap;
    }

    static class PlainViewHolder extends RecyclerView.ViewHolder {
        public PlainViewHolder(View itemView) {
            super(itemView);
        }
    }

    class PageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        /**
         * The page this holder was last bound to; async results for any other page are dropped.
         */
        private int currentIndex = -1;
        private int viewportWidth = 0;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.bm_img);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            int nowWidth = layoutParams.width;
            int nowHeight = layoutParams.height;
            // Only reached when getItemCount is positive, so readerCore is set; the image starts
            // at the core's bitmap size.
            int width = readerCore.getBitmapWidth();
            int height = readerCore.getBitmapHeight();
            if (nowWidth != width || nowHeight != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
        }

        private void bindPage(final int position) {
            if (bitmapInfos == null || position >= bitmapInfos.length) {
                return;
            }
            currentIndex = position;
            if (bitmapInfos[position] != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                int nowWidth = layoutParams.width;
                int nowHeight = layoutParams.height;
                if (viewportWidth == 0) {
                    // Screen width minus twice R.dimen.v9, computed once for each holder.
                    viewportWidth = DensityUtils.getScreenWidth(imageView.getContext()) - imageView.getResources().getDimensionPixelSize(R.dimen.v9) * 2;
                }
                scaleLayout(layoutParams, viewportWidth, bitmapInfos[position].width, bitmapInfos[position].height);
                if (layoutParams.width != nowWidth || layoutParams.height != nowHeight) {
                    imageView.setLayoutParams(layoutParams);
                }
            }
            if (readerCore == null) {
                return;
            }

            // The Disposable is not kept, so an earlier load for a rebound holder still finishes,
            // and currentIndex filters out its result. Errors are swallowed and leave the previous
            // image in place.
            Observable.create(emitter -> loadPageBitmap(position, emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            setBitmapResult((Bitmap) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        public void setBitmapResult(Bitmap bitmap) {
                            applyBitmap(bitmap, position);
                        }
                    });
        }

        private void loadPageBitmap(int position, ObservableEmitter emitter) throws Exception {
            Bitmap bitmap = loadBitmap(position);
            emitter.onNext(bitmap);
        }

        private void applyBitmap(Bitmap bitmap, final int position) {
            if (bitmap == null) {
                LogUtils.error(TAG, "set bitmap, but bitmap is null [idx]" + position);
                return;
            }
            if (bitmap.isRecycled()) {
                LogUtils.error(TAG, "set bitmap, but bitmap is recycled [idx]" + position);
                return;
            }
            if (position != currentIndex) {
                LogUtils.error(TAG, "set bitmap, but bitmap idx is not newest [idx]" + position + "  [newest idx]" + currentIndex);
                return;
            }

            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            // sameAs compares size, config and pixels, so an identical bitmap is not set again.
            if (bitmapDrawable == null || !bitmap.sameAs(bitmapDrawable.getBitmap())) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    private void scaleLayout(RelativeLayout.LayoutParams layoutParams, int viewportWidth, int width, int height) {
        // Wider bitmaps shrink to the viewport and keep their aspect ratio: a viewport of 1000 and
        // a 1200×1800 bitmap give a ratio of 0.833 and a size of 1000×1500. Narrower bitmaps keep
        // their own size.
        if (width > viewportWidth) {
            float ratio = 1f * viewportWidth / width;
            layoutParams.width = viewportWidth;
            layoutParams.height = (int) (height * ratio);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
