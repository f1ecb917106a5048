/*
 * Shows each page bitmap rendered by a BmReaderCore as one RecyclerView row. update swaps in a
 * core and snapshots its bitmap infos, and getItemCount reads the page count from that core. Each
 * bind sizes the row's ImageView to fit the screen width minus the reader margins and clears the
 * old image. It then requests the page through an Observable, and the result reaches setBitmap.
 * Each holder keeps the index it last asked for, so a late result for a row that was rebound
 * meanwhile is dropped.
 */
package com.velreren.lightning.kernel.bm;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.velreren.acg.reader.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = BmAdapter.class.getSimpleName();


    /**
     * The constructor reads the core's bitmap size, so holders must only be created after update.
     * getItemCount returns 0 until then, which means none are created earlier.
     */
    class BitmapViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        /**
         * -1 means nothing has been requested yet.
         */
        private int mFetchingBitmapIndex = -1;

        public BitmapViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.bm_img);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = mReaderCore.getBitmapWidth();
            layoutParams.height = mReaderCore.getBitmapHeight();
            mImageView.setLayoutParams(layoutParams);
        }

        private void fetchBitmap(int index) {
            // Skips indexes missing from the snapshot, and skips everything when no snapshot
            // exists.
            if (mBitmapInfos == null || index >= mBitmapInfos.length) {
                return;
            }

            // Set before the asynchronous request so that setBitmap can tell whether its result is
            // still current.
            mFetchingBitmapIndex = index;

            //改变image view的尺寸
            if (mBitmapInfos[index] != null) {
                LogUtils.d(TAG, "fetch bitmap [idx]" + index + "  [w]" + mBitmapInfos[index].width + "  [h]" + mBitmapInfos[index].height, new Object[0]);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                // The usable width is the screen width minus reader_margin on both sides.
                int maxWidth = DensityUtils.getScreenWidth(mImageView.getContext()) - (mImageView.getResources().getDimensionPixelSize(R.dimen.reader_margin) * 2);
                setLayoutParams(layoutParams, maxWidth, mBitmapInfos[index].width, mBitmapInfos[index].height);
                mImageView.setLayoutParams(layoutParams);
            }

            if (mReaderCore != null) {
                // The row is cleared first so a failed fetch never leaves another index's image.
                mImageView.setImageDrawable(null);
                // getBitmap runs inside the emitter. Under RxJava 2, a null bitmap passed to
                // onNext ends in onError, where it is only logged. The Disposable is ignored, so
                // earlier requests are not cancelled, and the index check in setBitmap drops their
                // results instead.
                Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> emitter.onNext(getBitmap(index)))
                        .g(io.reactivex.a21AUx.a.aNM())
                        .f(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull Bitmap bitmap) {
                                setBitmap(bitmap, index);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                LogUtils.e(TAG, "fetch bitmap failed [idx]" + index + "  " + e, new Object[0]);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }

        private void setBitmap(Bitmap bitmap, int index) {
            if (bitmap == null) {
                LogUtils.e(TAG, "set bitmap, but bitmap is null [idx]" + index, new Object[0]);
                return;
            }

            if (bitmap.isRecycled()) {
                LogUtils.e(TAG, "set bitmap, but bitmap is recycled [idx]" + index, new Object[0]);
                return;
            }

            // Example: a row bound to index 3 is rebound to 7 before page 3 arrives.
            // mFetchingBitmapIndex is then 7, so page 3 is discarded.
            if (index != mFetchingBitmapIndex) {
                LogUtils.e(TAG, "set bitmap, but bitmap idx is not newest [idx]" + index + "  [newest idx]" + mFetchingBitmapIndex, new Object[0]);
                return;
            }

            mImageView.setImageBitmap(bitmap);
            LogUtils.d(TAG, "set bitmap [index]" + index, new Object[0]);
        }
    }

    private BmReaderCore mReaderCore;
    /**
     * Snapshot taken from the core in update. It is used for row sizing, not for the row count.
     */
    private BmReaderCore.BitmapInfo[] mBitmapInfos;

    public synchronized void update(BmReaderCore readerCore) {
        release();
        mReaderCore = readerCore;
        mBitmapInfos = mReaderCore.getBitmapInfo();
        // Rebinds every row so the new sizes and pages apply.
        notifyDataSetChanged();
    }

    public synchronized void release() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.bm_item, viewGroup,false);
        return new BitmapViewHolder(itemView);
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((BitmapViewHolder) viewHolder).fetchBitmap(i);
    }

    /**
     * Reads mReaderCore when the emitter runs, so a request still pending after update reads from
     * the new core.
     */
    private Bitmap getBitmap(int idx) {
        return mReaderCore.getBitmap(idx);
    }

    @Override
    public synchronized int getItemCount() {
        int size = 0;
        if (mReaderCore != null) {
            size = mReaderCore.getBitmapCount();
        }

        Log.d(TAG, "count: " + size);
        return size;
    }

    /**
     * Only shrinks, keeping the aspect ratio, and the height is truncated by the int cast.
     * Example: maxWidth 1000 with a 1250x2000 page gives ratio 0.8 and a 1000x1600 row, while an
     * 800x2000 page keeps its size.
     */
    private void setLayoutParams(RelativeLayout.LayoutParams longImageLayoutParams, int maxWidth, int width, int height) {
        int layoutWidth = 0;
        int layoutHeight = 0;
        if (width > maxWidth) {
            layoutWidth = maxWidth;
            float ratio = ((float) maxWidth) / ((float) width);
            layoutHeight = (int) (ratio * height);
        } else {
            layoutWidth = width;
            layoutHeight = height;
        }
        longImageLayoutParams.width = layoutWidth;
        longImageLayoutParams.height = layoutHeight;
    }
}
